/*
 * Runnable that QuickAccessAdapter.load posts to its Handler so notifyDataSetChanged runs on that
 * handler's thread.
 */
package com.pelvolor.browsercommon.ui;

final class NotifyDataChangedTask implements Runnable {
  final QuickAccessAdapter adapter;

  NotifyDataChangedTask(QuickAccessAdapter quickaccessadapter) {
    adapter = quickaccessadapter;
  }

  @Override
  public final void run() {
    adapter.notifyDataSetChanged();
  }
}
