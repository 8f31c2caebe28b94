/*
 * Holds one title, as built by SearchShortcutDao.getTitlesByParent.
 */
package com.pelvolor.browsercommon.bookmark;

public final class TitleEntry {

    public String title;

    public TitleEntry(String title) {
        this.title = title;
    }
}
