/*
 * Shows the looked-up location on the send screen. It stops the spinner, fills the location label
 * and inserts a tag at the cursor: the location message followed by #shareText#.
 */
package com.pelvolor.browsercn.weibo;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.pelvolor.browsercn.R;

final class ShowLocationRunnable implements Runnable
{
    final WeiboSendActivity activity;

    ShowLocationRunnable(WeiboSendActivity weibosendactivity)
    {
        activity = weibosendactivity;
    }

    public final void run()
    {
        // An empty address only hides the spinner; no label is shown and no tag is inserted.
        if(TextUtils.isEmpty(activity.shareText))
        {
            activity.locationProgress.setVisibility(View.GONE);
        } else
        {
            activity.locationProgress.setVisibility(View.GONE);
            activity.locationView.setVisibility(View.VISIBLE);
            activity.locationView.setText(activity.shareText);
            int i = activity.contentEdit.getSelectionStart();
            int j = activity.contentEdit.getText().length();
            Editable editable = activity.contentEdit.getEditableText();
            String s = (new StringBuilder(String.valueOf(activity.getString(R.string.weibo_location_message)))).append("#").append(activity.shareText).append("#").toString();
            // A cursor inside the text gets the tag at that point, while a cursor at the end or a
            // missing one (-1) appends it. For example, with 10 characters and the cursor at 4, a
            // 6-character tag goes in at 4 and the cursor moves to 10.
            if(i >= 0 && i < j)
            {
                editable.insert(i, s);
                activity.contentEdit.setSelection(i + s.length());
            } else
            {
                editable.append(s);
                activity.contentEdit.setSelection(j + s.length());
            }
        }
    }
}
