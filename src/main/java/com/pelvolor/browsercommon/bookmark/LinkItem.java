/*
 * Plain holder for one link row, with public mutable fields. The no-argument constructor leaves
 * every field at its Java default, and two constructors fill most fields in one call.
 */
package com.pelvolor.browsercommon.bookmark;

import android.graphics.Bitmap;

public final class LinkItem {    
    public int rowId;
    public String title;
    public String url;
    /**
     * Only the first full constructor sets this Bitmap; the second stores raw bytes in iconData
     * instead.
     */
    public Bitmap icon;
    public int position;
    public int type;
    public int visits;
    public String iconUrl;
    public int flags;
    public String tag;
    public String iconPath;
    public boolean manageable;
    public boolean embedded;
    public byte[] thumbnail;
    public byte[] favicon;
    public String label;
    public String extra;
    public boolean movable;
    public byte[] iconData;
    
    public LinkItem() {
        
    }
    
    /**
     * Fills every field except rowId and iconData, which stay 0 and null; the Bitmap goes into
     * icon.
     */
    public LinkItem(String title, String url, Bitmap bmp, int position, int type,
            int visits, String iconUrl, int flags, String tag, String iconPath,
            boolean manageable, boolean embedded, byte[] thumbnail, byte[] favicon,
            String label, String extra, boolean movable) {
        this.title = title;
        this.url = url;
        this.icon = bmp;
        this.position = position;
        this.type = type;
        this.visits = visits;
        this.iconUrl = iconUrl;
        this.flags = flags;
        this.tag = tag;
        this.iconPath = iconPath;
        this.manageable = manageable;
        this.embedded = embedded;
        this.thumbnail = thumbnail;
        this.favicon = favicon;
        this.label = label;
        this.extra = extra;
        this.movable = movable;
    }
    
    /**
     * Builds a type-5 item from raw icon bytes. Visits and flags are 0, the boolean flags are
     * false, thumbnail and favicon are null, and rowId and icon keep their defaults.
     */
    public LinkItem(String title, String url, byte[] iconData, int position,
            String iconUrl, String tag, String iconPath,
            String label, String extra) {    
        this.title = title;
        this.url = url;
        this.iconData = iconData;
        this.position = position;        
        this.type = 5;
        this.visits = 0;
        this.iconUrl = iconUrl;
        this.flags = 0;
        this.tag = tag;
        this.iconPath = iconPath;
        this.manageable = false;
        this.embedded = false;
        this.thumbnail = null;
        this.favicon = null;
        this.label = label;
        this.extra = extra;
        this.movable = false;
    }
    
}
