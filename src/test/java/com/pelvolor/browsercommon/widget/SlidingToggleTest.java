/*
 * Robolectric tests of SlidingToggle driven by raw touch events on its horizontal scroll view: a
 * press on one half scrolls the thumb at once, the release sets the checked state and calls the
 * OnToggleListener, and a disabled toggle ignores presses. The second test sizes the toggle both
 * by layout attributes and by setSize and expects the same scroll.
 */
package com.pelvolor.browsercommon.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvolor.browsercn.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SlidingToggleTest {

	/**
	 * One event at x with y fixed at 10, down and event time both now and no meta state.
	 */
	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	/** A press on the far half slides the thumb over; the release settles the state and tells the listener. */
	@Test
	public void slidesAndTellsItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlidingToggle toggle = new SlidingToggle(activity);
		toggle.setSize(100, 34); // halves of 50, thumb 55: maxScroll 45, midpoint 22
		FrameLayout root = new FrameLayout(activity);
		root.addView(toggle);
		activity.setContentView(root);
		final List<Boolean> told = new ArrayList<Boolean>();
		toggle.setToggleListener(new OnToggleListener() {
			public void onToggled(boolean checked) { told.add(checked); }
		});
		// Checked puts the thumb at scroll 0; idling lets posted layout and scroll work run first.
		toggle.setChecked(true);
		ShadowLooper.idleMainLooper();
		View scroll = toggle.findViewById(R.id.slidingtoggle_horizontalScrollView);
		assertEquals(0, scroll.getScrollX());

		// x 10 is in the left half: the press alone scrolls to maxScroll 45, before any release.
		touch(scroll, MotionEvent.ACTION_DOWN, 10);
		assertEquals(45, scroll.getScrollX());
		// The release at that spot settles the state as unchecked.
		touch(scroll, MotionEvent.ACTION_UP, 10);
		assertFalse(toggle.isChecked());

		// x 80 is in the right half, so the toggle goes back to checked.
		touch(scroll, MotionEvent.ACTION_DOWN, 80);
		touch(scroll, MotionEvent.ACTION_UP, 80);
		assertTrue(toggle.isChecked());
		// The listener was told of each change, in order.
		assertEquals("[false, true]", told.toString());

		// disabled, a press moves nothing
		toggle.setEnabled(false);
		touch(scroll, MotionEvent.ACTION_DOWN, 10);
		touch(scroll, MotionEvent.ACTION_UP, 10);
		assertTrue(toggle.isChecked());
		assertEquals(2, told.size());
	}

	/** Sized in its layout and then by its caller to the same size, a press still slides it to off. */
	@Test
	public void slidesWhenSizedAlikeInItsLayoutAndByItsCaller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Attributes in px give the same 100 by 34 that setSize sets next, so the press must still
		// scroll to 45 as in the first test.
		SlidingToggle toggle = new SlidingToggle(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.toggleWidth, "100px").addAttribute(R.attr.toggleHeight, "34px").build());
		toggle.setSize(100, 34);
		FrameLayout root = new FrameLayout(activity);
		root.addView(toggle);
		activity.setContentView(root);
		toggle.setChecked(true);
		ShadowLooper.idleMainLooper();
		View scroll = toggle.findViewById(R.id.slidingtoggle_horizontalScrollView);
		touch(scroll, MotionEvent.ACTION_DOWN, 10);
		assertEquals(45, scroll.getScrollX());
	}
}
