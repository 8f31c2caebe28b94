/*
 * Stores the tapped folder row in the activity's selectedFolderPosition and moves the selected
 * highlight to that row alone.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

final class FolderSelectListener implements AdapterView.OnItemClickListener {

	final AddBookmarkActivity activity;
	
	FolderSelectListener(AddBookmarkActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectedFolderPosition = position;
        // Only child views currently attached to the list are cleared, because the list holds
        // views only for the rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }
}
