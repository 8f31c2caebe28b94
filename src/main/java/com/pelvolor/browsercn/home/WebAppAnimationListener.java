/*
 * Completes the add cell's edit-mode fade-out: it makes the view gone and sets
 * adapter.hideAddItem, so the next binds skip the animation; the start and repeat callbacks do
 * nothing.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.view.animation.Animation;

final class WebAppAnimationListener implements Animation.AnimationListener {

	final WebAppAdapter adapter;
	private final View view;
	
	WebAppAnimationListener(WebAppAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		adapter.hideAddItem = true;
	}

}
