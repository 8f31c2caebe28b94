/*
 * Runnable that asks QuickAccessManager to refresh quick-access icons with the adapter's context.
 * load schedules it whenever an icon was missing.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;

final class QuickAccessLoadTask implements Runnable {
  final QuickAccessAdapter adapter;

  QuickAccessLoadTask(QuickAccessAdapter quickaccessadapter) {
    adapter = quickaccessadapter;
  }

  @Override
  public final void run() {
    QuickAccessManager.refreshIconsFromCloud(adapter.context);
  }
}
