/*
 * A plain holder of per-row state and view references for a list item, with no behavior. Callers
 * set and read its fields directly.
 */
package com.pelvolor.browsercommon.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder
{

    protected int state;
    public int count;
    public boolean selected;
    public boolean visible;
    protected TextView labelView;
    protected ImageView iconView;
    protected ImageView actionIconView;
    public String primaryText;
    public String secondaryText;
}
