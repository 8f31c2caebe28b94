/*
 * Pairs a manage-space check box with its SpaceAction and is built through the byte constructor.
 */
package com.pelvolor.browsercommon;

import android.widget.CheckBox;

final class ManageSpaceViewHolder {
    public CheckBox checkBox;
    public SpaceAction action;

    private ManageSpaceViewHolder() {
    }

    ManageSpaceViewHolder(byte unused) {
        this();
    }
}
