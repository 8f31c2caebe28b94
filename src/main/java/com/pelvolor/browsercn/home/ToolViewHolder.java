/*
 * Caches a tool row's icon, title and badge views in the row's tag so a recycled row skips
 * findViewById. Any of them may be null, and getView checks each one.
 */
package com.pelvolor.browsercn.home;

import android.widget.ImageView;
import android.widget.TextView;

final class ToolViewHolder {
	protected ImageView icon;
	protected TextView  title;
	protected TextView  superscript;
}
