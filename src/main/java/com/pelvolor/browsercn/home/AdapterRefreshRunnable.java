/*
 * Tells the shared tool adapter that its data changed. CommonToolAdapter.refresh posts it to the
 * adapter's handler.
 */
package com.pelvolor.browsercn.home;

final class AdapterRefreshRunnable implements Runnable{

	final CommonToolAdapter adapter;

	AdapterRefreshRunnable(CommonToolAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
