/*
 * Posted through a Handler by IconUpdateRunnable; when run, it calls
 * QuickAccessManager.notifyListeners on the handler's thread.
 */
package com.pelvolor.browsercommon.bookmark;

final class ReloadRunnable implements Runnable {
	final IconUpdateRunnable owner;
    
    ReloadRunnable(IconUpdateRunnable owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        QuickAccessManager.notifyListeners();
    }
}
