/*
 * The callback that ReadingItemView.notifyListeners invokes on each registered listener.
 */
package com.pelvolor.browsercommon.ui;

public interface ItemListener
{

    public abstract void onItemChanged();
}
