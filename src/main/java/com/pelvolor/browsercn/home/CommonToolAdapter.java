/*
 * Feeds the home-board grid of common tools from one shared instance. The constructor binds to the
 * application context, registers the adapter through ToolKit.setListener and fills the tools
 * vector from ToolKit. When refresh is called, the vector is reloaded on the calling thread and
 * the data-change notice is posted to the handler, which belongs to the thread that built the
 * adapter. getView turns each LinkItem into a row with a title, an icon and a visit badge.
 */
package com.pelvolor.browsercn.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.LinkItem;
import com.pelvolor.browsercommon.bookmark.Refreshable;
import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.util.Logger;

import java.util.Vector;

/**常用工具适配器
 */
public final class CommonToolAdapter extends BaseAdapter implements Refreshable {

	private Context context;
	/**UI 操作
	 */
	private Handler handler = new Handler();
	/**
	 * Created on the first getInstance call and then reused by every board that asks for it.
	 */
	private static CommonToolAdapter instance;
	/**
	 * Raw Vector of LinkItem objects; reloadTools clears and refills it, and getCount, getItem and
	 * getView read it.
	 */
	private Vector tools = new Vector();
	private LayoutInflater inflater;

	/**构造器
	 */
	private CommonToolAdapter() {
		Logger.debug("CommonToolAdapter", "CommonToolAdapter constructor = ");
		// The application context outlives any activity, so the singleton does not keep an
		// activity alive.
		this.context =  BrowserApp.app.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		/**注册监听
		 */
		ToolKit.setListener(this);
		// Fills the vector before the first getCount, so a new adapter already holds whatever
		// ToolKit returns.
		reloadTools();
		Logger.debug("CommonToolAdapter", "CommonToolAdapter constructor = exit");
	}

	/**
	 * No lock is taken here. The adapter is built once and handed out on every later call.
	 */
	public static CommonToolAdapter getInstance() {
		if (instance == null) {
			instance = new CommonToolAdapter();
		}
		return instance;
	}
	/**重新载入常用工具
	 */
	private void reloadTools() {
		Logger.debug("CommonToolAdapter", "load...");
		// The vector is emptied first so it holds only what this load of ToolKit items puts in.
		tools.clear();
		ToolKit.getAllToolKitItems(context,tools);
	}

	@Override
	public final void refresh() {
		reloadTools();
		// The list is already reloaded at this point; notifyDataSetChanged is posted so the grid
		// redraws on the handler's thread, not on the caller's.
		handler.post(new AdapterRefreshRunnable(this));
	}

	@Override
	public final int getCount() {
		return tools.size();
	}

	@Override
	public final Object getItem(int position) {
		return tools.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id stays tied to a slot only while the order stays the
		// same.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug("CommonToolAdapter", "dashboard get tool item[" + position + "]=0000");
		//Toolkit
		LinkItem item = null;
		// A position outside the vector is logged and leaves item null. The row then shows an
		// empty title and the default icon.
		try {
			item =  (LinkItem)tools.get(position);
		}catch(Exception e) {
			Logger.error("CommonToolAdapter","getView mToolKitList.get(position)",e);
		
		}
		ToolViewHolder holder;
		// Holder pattern: a new row is inflated and its three child views are cached in its tag,
		// while a recycled row reuses the cached views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commontool_board_item, null);
			holder = new ToolViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.commontool_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.commontool_img);
			holder.superscript = (TextView) convertView.findViewById(R.id.commontool_superscript);
			convertView.setTag(holder);
		} else {
			holder = (ToolViewHolder) convertView.getTag();
		}
		// 显示title
		if (holder.title != null) {
			// The title text is the item's url field.
			holder.title.setText(item == null ? "" : item.url);
		}
		// 显示小图标
		Logger.debug("CommonToolAdapter", "dashboard get tool item[" + position + "]=0001");
		if (holder.icon != null) {
			// When there is no item or no bitmap, the default favicon is shown.
			if (item == null || item.icon == null) {
				holder.icon.setImageResource(R.drawable.bookmark_ic_defaultfavicon);
			} else {
				holder.icon.setImageBitmap(item.icon);
			}
		}
		Logger.debug("CommonToolAdapter", "dashboard get tool item[" + position + "]=0002");
		// 显示角标
		if (item != null && holder.superscript != null) {
			// Only movable items get a badge; the badge is hidden for all other items.
			if (item.movable) {
				int visits = item.visits;
				// Visibility is first set from visits alone, then the branches below set the text
				// or hide the badge. For example, -1 shows "new", 150 shows "99+" and 42 shows
				// "42". A value of 0 stays hidden, and any other negative value such as -3 is made
				// visible here, then hidden by the last else.
				holder.superscript.setVisibility(visits == 0 ? View.GONE : View.VISIBLE);
				if (visits == -1) {
					holder.superscript.setText("new");
				} else if (visits >= 100) {
					holder.superscript.setText("99+");
				} else if (visits <= 99 && visits > 0) {
					holder.superscript.setText(String.valueOf(visits));
				} else {
					holder.superscript.setVisibility(View.GONE);
				}
			} else {
				holder.superscript.setVisibility(View.GONE);
			}
		}
		Logger.debug("CommonToolAdapter", "dashboard get tool item[" + position + "]=" + holder.title + "0003");

		return convertView;
	}
}
