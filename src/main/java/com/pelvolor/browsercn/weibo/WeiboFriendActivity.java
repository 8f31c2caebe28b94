/*
 * Friend picker for the logged-in "sina" account. The rows come from SnsContactDao through a
 * cursor adapter, with a side-bar letter index, a floating letter overlay and avatars loaded for
 * visible rows. When no contacts are stored, onCreate starts a network fetch at once; otherwise it
 * shows the stored contact date and the update button. startUpdate and requestFriends send a fetch
 * and set isLoading. clearLoading resets the flag, and showUpdateControls restores the controls
 * hidden by startUpdate. Avatars load when scrolling stops, or during a touch scroll if
 * shouldReload is set.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.imageloader.AsyncImageLoader;
import com.pelvolor.browsercn.weibo.ui.SearchSideBar;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeiboFriendActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Static, so one loader and one scrolling flag are shared by every instance and outlive it.
	 */
	static AsyncImageLoader imageLoader = new AsyncImageLoader();
	static boolean isScrolling = false;
	private ListView friendListView;
	Button updateButton;
	Button backButton;
	private FrameLayout backFrame;
	private FrameLayout updateFrame;
	ProgressBar loadingProgress;
	TextView dateText;
	/**
	 * Released in onDestroy; the list rows come from friendCursor, not from here.
	 */
	ArrayList friendItems = new ArrayList();
	Handler handler = new Handler();
	boolean isLoading = false;
	boolean shouldReload = false;
	/**
	 * Both are sent to fetchFriends as text.
	 */
	String pageSize = "200";
	String cursorPosition = "0";
	private int lastFirstVisible = 0;
	/**
	 * Listeners and handlers get this activity at construction.
	 */
	JsonResponseHandler friendsCallback = new FriendListHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new FriendSelectListener(this);
	private View.OnTouchListener touchListener = new FriendTouchListener(this);
	private View.OnClickListener buttonClickListener = new FriendToolbarClickListener(this);
	View.OnClickListener updateClickListener = new FinishActivityListener(this);
	View.OnClickListener frameClickListener = new FriendUpdateClickListener(this);
	FriendListAdapter friendAdapter;
	SearchSideBar sideBar;
	private WindowManager windowManager;
	private TextView letterOverlay;
	int sourceIndex;
	String userId;
	Cursor friendCursor;
	String nextCursor;

	/**
	 * i indexes visible child views and start + i the adapter's rows. Start 10 with count 6
	 * covers rows 10..15 in children 0..5. Rows past the adapter's count are skipped. A tagged
	 * image is skipped, so each view requests its avatar at most once until its tag is cleared.
	 */
	private void loadVisibleAvatars(int start, int count, AbsListView listView) {
		for (int i = 0; i < count; i++) {
			if ((start + i) < friendAdapter.getCount()) {
				ImageView image = (ImageView) listView.getChildAt(i).findViewById(R.id.friend_item_image);
				if (image.getTag() == null) {
					// the row's own friend: the list shows the table's cursor, not friendItems
					Cursor ci = (Cursor) friendAdapter.getItem(start + i);
					// The tag is set before loading, so a repeat scroll over the same view sends
					// no second request.
					String url = ci.getString(ci.getColumnIndex("url"));
					image.setTag(url);
					Drawable cacheImage = imageLoader.loadImage(url, image,
							new FriendAvatarLoadCallback(this, listView));
					// A non-null return is shown at once; a null return leaves the view's current
					// image.
					if (cacheImage != null) {
						image.setImageDrawable(cacheImage);
					}
				}
			}
		}
	}

	static void clearLoading(WeiboFriendActivity activity) {
		activity.isLoading = false;
	}

	/**
	 * Formats the time as year-month-day hour:minute in the default time zone and appends it to
	 * the weibo_date string.
	 */
	static void showContactDate(WeiboFriendActivity activity, long time) {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		activity.dateText.setText(activity.getResources().getString(R.string.weibo_date) + date);
	}

	/**
	 * Hides the update button with its exit animation and hides the side bar while the progress
	 * bar shows.
	 */
	final void startUpdate() {
		updateButton.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.friend_update_exit));
		updateButton.setVisibility(View.GONE);
		sideBar.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.VISIBLE);

		// every refresh pages from the first page on
		cursorPosition = "0";
		RequestSender.fetchFriends(this, friendsCallback, userId, "", pageSize,cursorPosition);
		isLoading = true;
	}

	static void showUpdateControls(WeiboFriendActivity activity) {
		activity.loadingProgress.setVisibility(View.GONE);
		activity.sideBar.setVisibility(View.VISIBLE);
		activity.updateButton.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.friend_update_enter));
		activity.updateButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike startUpdate, this keeps the current cursorPosition, so it fetches from whatever page
	 * that field holds.
	 */
	static void requestFriends(WeiboFriendActivity activity) {
		RequestSender.fetchFriends(activity, activity.friendsCallback, activity.userId, "",
				activity.pageSize, activity.cursorPosition);
		activity.isLoading = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_friend);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		sideBar = (SearchSideBar) findViewById(R.id.search_side_bar);
		backButton = (Button) findViewById(R.id.weibo_select_back);
		updateButton = (Button) findViewById(R.id.weibo_select_update);
		backFrame = (FrameLayout) findViewById(R.id.back_frame);
		updateFrame = (FrameLayout) findViewById(R.id.update_frame);
		loadingProgress = (ProgressBar) findViewById(R.id.weibo_load_friend);
		friendListView = (ListView) findViewById(R.id.select_friend_list_view);

		dateText = (TextView) findViewById(R.id.weibo_select_date);

		friendListView.setBackgroundColor(Color.parseColor("#00000000"));
		friendListView.setCacheColorHint(Color.parseColor("#00000000"));
		friendListView.setVerticalFadingEdgeEnabled(false);
		backButton.setOnClickListener(buttonClickListener);
		backFrame.setOnClickListener(buttonClickListener);
		updateButton.setOnClickListener(buttonClickListener);
		updateFrame.setOnClickListener(buttonClickListener);
		friendListView.setOnItemClickListener(itemClickListener);
		friendListView.setOnScrollListener(this);
		friendListView.setOnTouchListener(touchListener);

		// A negative index means no login row; userId then stays null, but contacts are still
		// queried with that index.
		sourceIndex = SnsContactDao.getLoginRowId("sina");
		if (sourceIndex >= 0) {
			userId = SnsContactDao.getUidById(sourceIndex);
		}
		friendCursor = SnsContactDao.getContactsByParent(sourceIndex);
		// The activity manages this cursor's lifecycle.
		startManagingCursor(friendCursor);

		// With no stored contacts it fetches at once and posts the list runnable; otherwise it
		// posts the stored contact date from the first row and shows the update button.
		if (friendCursor.getCount() <= 0) {
			startUpdate();
			handler.post(new ShowFriendListRunnable(this));
		} else {
			Cursor cursor = SnsContactDao.getContactDateById(sourceIndex);
			startManagingCursor(cursor);
			if (cursor != null && cursor.moveToFirst()) {
				long date = cursor.getLong(cursor.getColumnIndex("contact_date"));
				handler.post(new FriendLoadTask(this, date));
			}
			updateButton.setVisibility(View.VISIBLE);
		}

		// The "name" column fills each row's title.
		friendAdapter = new FriendListAdapter(this, this, friendCursor,new String[] { "name" },
				new int[] { R.id.friend_item_title }, friendListView);
		friendListView.setAdapter(friendAdapter);

		sideBar.setListView(friendListView);
		letterOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.friend_list_position, null);
		letterOverlay.setVisibility(View.INVISIBLE);

		// floating overlay that shows the letter picked on the side bar
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// Added to the window here and removed in onDestroy; both steps must stay paired.
		windowManager.addView(letterOverlay, lp);
		sideBar.setHintView(letterOverlay);
		sideBar.setTextSizeFromContext(this);
	}

	@Override
	protected void onDestroy() {
		CursorUtils.releaseList(friendItems);
		windowManager.removeView(letterOverlay);
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The top row selects "#" on the side bar.
		if (firstVisibleItem == 0) {
			sideBar.selectLetter("#");
		}
		// The first letter of the "letter" column is compared with a neighbor row. When the first
		// visible index falls, the row below is used; when it rises, the row above is used. A
		// different letter means a group boundary, so that letter is selected. Moving from 4 to 5
		// with rows "A…" and "B…" selects "B".
		if (firstVisibleItem > 0) {
			Cursor firstVisible = (Cursor) view.getAdapter().getItem(firstVisibleItem);
			String Letter = firstVisible.getString(firstVisible.getColumnIndex("letter")).substring(0, 1);
			boolean firstLetterChanged;
			if (lastFirstVisible > firstVisibleItem) {
				Cursor currentItem = (Cursor) view.getAdapter().getItem(firstVisibleItem + 1);
				firstLetterChanged = !Letter.equals(currentItem.getString(currentItem.getColumnIndex("letter")).substring(0, 1));
				if (firstLetterChanged) {
					sideBar.selectLetter(Letter);
				}
			}
			if (lastFirstVisible < firstVisibleItem) {
				Cursor cu = (Cursor) view.getAdapter().getItem(firstVisibleItem - 1);
				firstLetterChanged = !Letter.equals(cu.getString(cu.getColumnIndex("letter")).substring(0, 1));
				if (firstLetterChanged) {
					sideBar.selectLetter(Letter);
				}
			}

		}
		// Kept so the next call can tell the scroll direction.
		lastFirstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling loads nothing. A touch scroll loads visible avatars only while shouldReload is
		// set. Stopping always loads the visible rows.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (shouldReload) {
				isScrolling = false;
				loadVisibleAvatars(view.getFirstVisiblePosition(),
						view.getChildCount(), view);
			} else {
				isScrolling = true;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			loadVisibleAvatars(view.getFirstVisiblePosition(),
					view.getChildCount(), view);
			break;
		}
	}
}
