package com.pelvolor.browsercommon;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Share list item view model
 */
final class ShareItemViewHolder {
    /**
     * Filled once when a row is inflated, then reused through the row's tag.
     */
    TextView label;
    ImageView icon;
}
