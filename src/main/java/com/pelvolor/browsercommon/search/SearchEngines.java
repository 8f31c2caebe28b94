/*
 * Keeps the selected search engine in static state and drives the toolbar search button and the
 * engine picker popup. setCurrentEngine loads currentEngine from SearchShortcutDao, and
 * getSearchUrl and refreshButton read it. The icon helpers read engine icons from the app's
 * private files and fall back to the default search drawable. showPopup lists the static engines
 * list, wires each row to an EngineClickListener and starts an IconDownloadThread for engines
 * without icons; loadEngines parses the bundled engines XML asset into a flat list.
 */
package com.pelvolor.browsercommon.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.view.View;
import android.widget.ImageButton;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.SearchEngine;
import com.pelvolor.browsercommon.bookmark.SearchEngineInfo;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.widget.QuickAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class SearchEngines {

	/**
	 * Shared with IconSaveTask and read by getSearchUrl; null until setCurrentEngine assigns it.
	 */
	static SearchEngineInfo currentEngine;
	/**
	 * Must be assigned before showPopup runs, since showPopup iterates it by index.
	 */
	public static List engines;

	QuickAction popup;

	/**
	 * Maps each popup row index to its view, so EngineClickListener can set the selection across
	 * all rows.
	 */
	HashMap engineViews = new HashMap();

	public boolean showSelection = false;
	private IconDownloadThread iconThread;
	private Context context;

	public SearchEngines() {
		context = BrowserApp.app.getApplicationContext();
	}

	/*
	 * 设置当前搜索引擎
	 */
	public static void setCurrentEngine(int positin) {
		currentEngine = SearchShortcutDao.getDefaultEntry(positin);
	}

	/** The address searching text with the current engine, or null while there is none. */
	public static String getSearchUrl(String text) {
		return currentEngine == null ? null : currentEngine.url + UrlUtils.encode(text);
	}

	/* 获取搜索引擎图标 */
	static Drawable loadEngineIcon(SearchEngineInfo sEngineInfo) {
		// Returns null when the engine is null or its icon file cannot be opened; callers take
		// null as the cue to show the default icon or download one.
		Drawable drawable = null;
		if (sEngineInfo != null) {
			InputStream input = null;
			try {
				input = BrowserApp.app.getApplicationContext().openFileInput(sEngineInfo.iconFileName);
				drawable = Drawable.createFromStream(input,sEngineInfo.iconFileName);
			} catch (IOException e) {
				Logger.error("NSSearchEngine", "getDrawableByIndex", e);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						Logger.error("NSSearchEngine", "close", e);
					}
				}
			}
		}
		return drawable;
	}

	/**
	 * Parses searchengines/engines.xml into one flat list in document order, adding each category
	 * and each engine when its end tag is seen. Returns null if the asset cannot be opened, and
	 * the list built so far if parsing fails later.
	 */
	public static ArrayList loadEngines() {
		// 存储对象
		SearchEngine engine = null;
		SearchEngine category = null;
		// 返回值：存储一个搜索分类列表、多个搜索列表
		ArrayList scnlList = null;
		// 输入流用于读取xml文件
		InputStream input = null;
		try {
			// 创建一个xml解析器
			XmlPullParser parser = Xml.newPullParser();
			// 获得xml资源
			input = BrowserApp.app.getApplicationContext().getResources().getAssets().open("searchengines/engines.xml");
			// 初始化xml
			parser.setInput(input, "utf-8");

			int eventType = parser.getEventType();

			int categoryOrder = 0;
			int engineOrder = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					/*
					 * 文档开始事件,可以进行数据初始化处理
					 */
					scnlList = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					/*
					 * 开始元素事件,获取相关元素的属性值或开启解析
					 */
					parser.getName().equals("category");
					if (parser.getName().equals("engine")) {
						engine = new SearchEngine();
					}
					if (parser.getName().equals("name")) {
						category = new SearchEngine();
						category.title = parser.nextText();
					} else if (parser.getName().equals("title")) {
						engine = new SearchEngine();
						engine.title = parser.nextText();
					} else if (parser.getName().equals("prefix")) {
						engine.url = parser.nextText();
					} else if (parser.getName().equals("icon")) {
						engine.icon = engine.iconName = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					/*
					 * 结束元素事件,填充实体
					 */
					if (parser.getName().equals("category")) {
						category.position = categoryOrder;
						category.type = 1;
						scnlList.add(category);
						categoryOrder++;
						engineOrder = 0;
					}
					if (parser.getName().equals("engine")) {
						engine.position = engineOrder;
						// The first engine of each category is flagged with defult 1, and the rest
						// with 0.
						if (engineOrder == 0) {
							engine.defult = 1;
						} else {
							engine.defult = 0;
						}
						// categoryOrder counts the categories closed so far, so engines nested in
						// the second category get parent 1.
						engine.parent = categoryOrder;
						engine.type = 2;
						engineOrder++;
						scnlList.add(engine);

					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			Logger.error("NSSearchEngine", "readEngineInfoFromXml ", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

		return scnlList;
	}

	/**
	 * When no icon file exists, the default search drawable is shown at once, and IconSaveTask
	 * downloads the icon and replaces it later.
	 */
	public static void refreshButton(ImageButton imgButton) {
		Drawable drawable = loadEngineIcon(currentEngine);
		if (drawable == null) {
			new IconSaveTask(imgButton).start();
		}
		setButtonDrawable(imgButton, drawable);
	}

	/* 设置工具条上的搜索图标 */
	static void setButtonDrawable(ImageButton imgButton, Drawable drawable) {
		// A non-null drawable must be a BitmapDrawable or the cast throws; its bitmap is scaled to
		// a 20dp square.
		if (drawable == null) {
			imgButton.setImageResource(R.drawable.urlbar_ic_search);
		} else {
			BrowserApp.app.getApplicationContext();
			int side = DisplayUtil.dpToPx(20.0F);
			Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) (drawable)).getBitmap(),side,side, false);
			imgButton.setImageBitmap(bitmap);
		}
	}

	private boolean isPopupShowing() {
		if (popup != null) {
			return popup.isShowing();
		} else {
			return false;
		}
	}

	public final void dismissPopup() {
		if (isPopupShowing()) {
			popup.dismiss();
		}
	}

	public final void showPopup(ImageButton imgButton) {

		// A popup already on screen is left as it is rather than rebuilt.
		if (isPopupShowing()) {
			return;
		}

		popup = new QuickAction(context, true);
		popup.setup();

		// 没有图标的
		List enginesNoIcon = new ArrayList(8);
		for (int i = 0; i < engines.size(); i++) {

			final SearchEngineInfo mEntry = (SearchEngineInfo) engines.get(i);
			Drawable iconDrawable = loadEngineIcon(mEntry);
			if (iconDrawable == null) {
				enginesNoIcon.add(mEntry);
				iconDrawable = BrowserApp.app.getApplicationContext().getResources().getDrawable(R.drawable.urlbar_ic_search);
			}

			View convertView = popup.addItem(iconDrawable, mEntry.name,new EngineClickListener(this, imgButton, iconDrawable, mEntry),true);
			// EngineClickListener reads this index tag to tell which row was clicked.
			convertView.setTag(i);
			engineViews.put(i, convertView);

			if (showSelection) {
				if (mEntry.defaultFlag == 1) {
					convertView.setSelected(true);
				}
			}
		}

		// 开图标下载线程，下载没有图标的引擎图标
		if (enginesNoIcon.size() >= 0) {
			// Only one download thread is kept: a running one is asked to stop between downloads
			// before the new one starts.
			if (iconThread != null) {
				if (iconThread.isRunning()) {
					iconThread.cancel();
				}
			}
			iconThread = new IconDownloadThread(this, enginesNoIcon);
			iconThread.start();
		}

		popup.show(imgButton);
	}
}
