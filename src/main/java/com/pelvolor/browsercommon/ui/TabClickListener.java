/*
 * Click handler for the tab at a fixed index, which passes clicks to the widget's
 * tabSelectionListener. The byte-taking constructor ignores its extra argument.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

final class TabClickListener implements android.view.View.OnClickListener {
	final NSTabWidget widget;
	private final int index;

  private TabClickListener(NSTabWidget nstabwidget, int i) {
    widget = nstabwidget;
    index = i;
  }

  TabClickListener(NSTabWidget nstabwidget, int i, byte b) {
    this(nstabwidget, i);
  }

	@Override
	public final void onClick(View view) {
		widget.tabSelectionListener.onTabSelected(index);
	}
}
