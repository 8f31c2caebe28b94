/*
 * Tab selection handler that makes the chosen tab current in the host, then asks the host's pager
 * for focus.
 */
package com.pelvolor.browsercommon.ui;

final class TabSelectionForwarder implements TabSelectionListener {
	final NSTabHost host;

	TabSelectionForwarder(NSTabHost nstabhost) {
		host = nstabhost;
	}

	@Override
	public final void onTabSelected(int i) {
		this.host.setCurrentTab(i);
		this.host.pager.requestFocus(2);
	}
}
