/*
 * Binds a list of HotLink entries to the dashboard's navigation grid as titled cells, giving each
 * cell a click listener that carries its position. The owner's navigationGrid and inflater are
 * read here, so the Dashboard must have both ready before construction.
 */
package com.pelvolor.browsercn.home;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.HotLink;

import java.util.List;

/**
 * Adapter over HotLink items. Its constructor sizes the grid height to fit every row.
 */
final class NavigationAdapter extends ArrayAdapter {

	/**
	 * Holds the row count the constructor computes: three links per row in landscape, two in
	 * portrait, rounding up; it stays 0 for any other orientation.
	 */
	public int columnCount = 0;
	private int itemLayout = R.layout.dashboard_navigation;
	final Dashboard owner;
	
	@SuppressWarnings("unchecked")
	public NavigationAdapter(Dashboard owner, Context context, List objects) {
		super(context, R.layout.dashboard_navigation, objects);
		this.owner = owner;
		// The cast requires the grid's layout params to be LinearLayout params; anything else
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) owner.navigationGrid
				.getLayoutParams();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Seven links in landscape give (7+2)/3 = 3 rows; in portrait (7+1)/2 = 4 rows, so the
			// height becomes 4 × gridview_height.
			columnCount = (getCount() + 2) / 3;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			columnCount = (getCount() + 1) / 2;
		}
		// An empty list or an unmatched orientation leaves the count at 0, and the grid keeps its
		// current height.
		if (columnCount > 0) {
			params.height = (int) owner.getResources().getDimension(
					R.dimen.gridview_height)
					* columnCount;
			owner.navigationGrid.setLayoutParams(params);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NavigationViewHolder holder;
		final View v;
		// A fresh view gets the selector background and a holder; a recycled view with no tag also
		// gets a new holder.
		if (convertView == null) {
			v = owner.inflater.inflate(itemLayout, null);
			v.setBackgroundDrawable(owner.getResources().getDrawable(
					R.drawable.navigation_btn_selector));
			holder = new NavigationViewHolder(owner);
			holder.titleView = (TextView) v.findViewById(R.id.navigation_title);
			holder.url = "";
			v.setTag(holder);

		} else {
			v = convertView;
			holder = (NavigationViewHolder) v.getTag();
			if (holder == null) {
				holder = new NavigationViewHolder(owner);
				holder.titleView = (TextView) v
						.findViewById(R.id.navigation_title);
				holder.url = "";
				v.setTag(holder);
			}
		}
		HotLink item = (HotLink) getItem(position);
		holder.titleView.setText(item.title);
		holder.url = item.url;
		v.setTag(holder);
		// A new listener is attached on every bind so that the logged position matches the item
		// now shown.
		v.setOnClickListener(new NavigationItemClickListener(this, position));
		return v;
	}

}
