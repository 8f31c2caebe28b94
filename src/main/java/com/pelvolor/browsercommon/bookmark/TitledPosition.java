/*
 * Pairs a position with its title, as built by SearchShortcutDao.getTopSites.
 */
package com.pelvolor.browsercommon.bookmark;

public final class TitledPosition {

    public int position;
    public String title;

    public TitledPosition(int position, String title) {
        this.position = position;
        this.title = title;
    }
}
