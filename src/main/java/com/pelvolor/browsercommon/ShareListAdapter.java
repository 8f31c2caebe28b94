/*
 * Supplies the rows of the share dialog: one per label in ShareHelper.shareLabelIds, each with a
 * text and an icon. Labels and icons come from two parallel arrays chosen by the same weibo flag,
 * so position 0 is the weibo entry only when weibo is enabled.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

/**
 * Share list view adapter
 */
final class ShareListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    public ShareListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public final int getCount() {
        return ShareHelper.shareLabelIds.length;
    }

    @Override
    public final Object getItem(int position) {
        // Items carry no data beyond their position, which ShareItemClickListener maps to an
        // action.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShareItemViewHolder holder;
        // Row views are inflated once and then reused, with their child views cached in a
        // ShareItemViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_list_item, null);
            holder = new ShareItemViewHolder();
            holder.label = ((TextView) convertView.findViewById(R.id.text));
            holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
            convertView.setTag(holder);
        } else {
            holder = (ShareItemViewHolder) convertView.getTag();
        }
        holder.label.setText(context.getText(ShareHelper.shareLabelIds[position]).toString());

        // This array must match shareLabelIds in length and order, or the lookup below would index
        // past the end or pair the wrong icon.
        int[] resIds = BrowserConfig.weiboEnabled
                ? new int[]{R.drawable.ic_sinaweibo, R.drawable.ic_more} :
                new int[]{R.drawable.ic_more};

        Drawable drawable = context.getResources().getDrawable(resIds[position]);
        holder.icon.setImageDrawable(drawable);

        return convertView;
    }
}
