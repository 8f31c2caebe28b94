package com.pelvolor.browsercommon;

/**
 * Bookmarks adapter item holder
 */
public final class ItemHolder {
    /**
     * view type
     */
    protected int viewType;
}
