/*
 * Singleton adapter for an eight-cell quick-access grid. load pulls the link list from
 * QuickAccessManager and decodes one thumbnail per entry into a parallel array. It then posts
 * NotifyDataChangedTask to its Handler so the grid refreshes on that handler's thread. getView
 * chooses between a shortcut cell and an add-shortcut cell for each position. When a thumbnail
 * cannot be produced, load sets QuickAccessManager.needsIconRefresh and hands QuickAccessLoadTask
 * to ProgressUtils.post. onUrlVisit never changes the list; it only sets
 * QuickAccessManager.syncPending when the stored entries look stale.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.QuickAccessItem;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class QuickAccessAdapter extends BaseAdapter {

  private ArrayList items;
  /**
   * Thumbnails are indexed like items, one per grid cell. Each load rewrites only the first
   * items.size() slots.
   */
  private Bitmap[] thumbnails = new Bitmap[8];
  private LayoutInflater inflater;
  Handler handler;
  private Runnable loadTask;
  private static QuickAccessAdapter instance;
  Context context;
  /**
   * load does nothing while this is false, and load clears it before doing any work. A failed load
   * is therefore not retried until something sets it back to true.
   */
  public static boolean needsReload = true;

  private QuickAccessAdapter() {
    handler = new Handler();
    loadTask = new QuickAccessLoadTask(this);
    context = BrowserApp.app.getApplicationContext();
    inflater = LayoutInflater.from(context);
  }

  /**
   * The first call must come from a thread with a Looper, because the constructor creates a
   * Handler.
   */
  public static QuickAccessAdapter getInstance() {
    if(instance == null)
      instance = new QuickAccessAdapter();
    return instance;
  }

  public final ArrayList getItems() {
    // Before the first load this queries the manager afresh. Afterwards it returns a shallow copy,
    // so callers can reorder that list without changing the adapter's own.
    return items == null ? QuickAccessManager.getLinksOfType(context, 1001) : (ArrayList)items.clone();
  }

  public final void onUrlVisit(int visits) {
    Logger.debug("QuickAccessAdapter", (new StringBuilder("%%%onUrlVisit ..................... visits=")).append(visits).toString());
    // An empty or unloaded list cannot be compared, so a sync is requested at once.
    if(items == null || items.size() == 0) {
      QuickAccessManager.syncPending = true;
      return;
    }
    // The loop walks from the last entry down to index 1, so index 0 is never inspected. A null
    // entry or empty URL requests a sync. So does a fixed entry with fewer visits than the
    // argument: visits=5 and a fixed item at index 3 with 2 visits set syncPending and stop the
    // loop.
    for(int i = items.size() - 1; i > 0; i--)
      try {
        QuickAccessItem quickaccessitem = (QuickAccessItem)items.get(i);
        if(quickaccessitem == null || TextUtils.isEmpty(quickaccessitem.url)) {
          QuickAccessManager.syncPending = true;
          return;
        }
        if(quickaccessitem.fixed && quickaccessitem.visits < visits) {
          QuickAccessManager.syncPending = true;
          return;
        }
      } catch(ArrayIndexOutOfBoundsException e) {
        Logger.error("QuickAccessAdapter", "onUrlVisit", e);
        break;
      }
  }

  public final void load() {
    if(!needsReload)
      return;
    
    needsReload = false;
    Logger.debug("QuickAccessAdapter", "%%%load ..................... enter");
    items = QuickAccessManager.getLinksOfType(context, 1001);
    // A null list, or one longer than the eight thumbnail slots, aborts before any decoding. items
    // still holds that list, and no data-changed notification is posted.
    if(items == null || items.size() > 8) {
      Logger.debug("QuickAccessAdapter", "load failed.................... exit");
      return;
    }
    
    int i = items.size();
    QuickAccessItem quickaccessitem = null;
    for(int j = 0; j < i; j++) {
      try {
        quickaccessitem = (QuickAccessItem) items.get(j);
      }catch(ArrayIndexOutOfBoundsException e) {
        Logger.error("QuickAccessAdapter", "load", e);
      }
      if(quickaccessitem != null) {
        // Entries with an empty URL get the add-speed-dial drawable instead of a page icon.
        if(TextUtils.isEmpty(quickaccessitem.url)) {
          thumbnails[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dashboard_ic_addspeeddial);
        } else {
          try {
            thumbnails[j] = getBitmapByUrl(quickaccessitem.iconPath, quickaccessitem.url);
          } catch(IOException ioexception) {
            Logger.error("QuickAccessAdapter", "load", ioexception);
          }
        }
        // When a slot has no bitmap, its stored icon path is cleared and icons are marked for
        // refresh, which schedules loadTask below.
        if(thumbnails[j] == null) {
          QuickAccessManager.needsIconRefresh = true;
          Logger.debug("QuickAccessAdapter", (new StringBuilder("cannot load bmp by path=")).append(quickaccessitem.iconPath).toString());
          QuickAccessManager.clearIconPath(context, j);
        }
      }
    }
 
    if(QuickAccessManager.needsIconRefresh)
      ProgressUtils.post(loadTask);
    // Posting to the handler makes the notification run on the thread whose Looper the handler was
    // built on, whichever thread called load.
    handler.post(new NotifyDataChangedTask(this));
    Logger.debug("QuickAccessAdapter", "load .......................... exit");
  }

  // Loads the stored icon file, falling back to the thumbnail cached for the url.
  private static Bitmap getBitmapByUrl(String path, String url) throws IOException {
    Logger.debug("QuickAccessAdapter", "getBitmapByUrl path=" + path + " url = " + url);
    Bitmap bitmap;
    boolean loaded;
    // A file that exists at path wins even if decoding it yields null, because loaded depends only
    // on the file existing. The thumbnail cached under the URL's key is tried only when path is
    // empty or names no file.
    if(!TextUtils.isEmpty(path) && new File(path).exists()) {
      bitmap = BitmapFactory.decodeFile(path);
      loaded = true;
    } else {
      loaded = false;
      bitmap = null;
    }
    if(!loaded && !TextUtils.isEmpty(url)) {
      String thumbnailPath = UrlUtils.getThumbnailPath(UrlUtils.toKey(url));
      if(new File(thumbnailPath).exists()) {
        bitmap = BitmapFactory.decodeFile(thumbnailPath);
      }
    }
    return bitmap;
  }

  @Override
  public final int getCount() {
    // The grid always has eight cells, matching the size of the thumbnails array.
    return 8;
  }

  @Override
  public final Object getItem(int position) {
    return items == null ? null : (QuickAccessItem)items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final int getItemViewType(int position) {
    // Type 0 is a real shortcut with a non-empty URL. A null entry, an empty URL and an empty list
    // all give type 1, the add-shortcut cell.
    return items != null && items.size() > 0 && items.get(position) != null && ((QuickAccessItem)items.get(position)).url != null && !((QuickAccessItem)items.get(position)).url.equals("") ? 0 : 1;
  }

  @Override
  public final int getViewTypeCount() {
    return 2;
  }
  

  @Override
  public final View getView(int position, View view, ViewGroup viewgroup) {
    Logger.debug("QuickAccessAdapter", (new StringBuilder("getView at position=")).append(position).toString());
    ItemHolder itemholder = null;
    int type = getItemViewType(position);
    View viewCache = null;
    // A recycled view is reused only when its ItemHolder was built for the same view type.
    // Otherwise a fresh layout is inflated, because the two layouts hold different child views.
    if(view != null) {
      Object obj = view.getTag();
      viewCache = view;
      if(obj != null && ((ItemHolder)view.getTag()).state == type){
    	  itemholder = (ItemHolder)view.getTag();
      }else{
    	  viewCache = null;
      }
    }
    if(viewCache == null) {
      itemholder = new ItemHolder();
      // Type 1 holders keep null view references, so the binding below runs only for type 0.
      if(type == 0) {
        viewCache = inflater.inflate(R.layout.dashboard_shortcut, null);
        itemholder.labelView = (TextView)viewCache.findViewById(R.id.label);
        itemholder.iconView = (ImageView)viewCache.findViewById(R.id.thumb);
        itemholder.actionIconView = (ImageView)viewCache.findViewById(R.id.pin);
        itemholder.state = 0;
        itemholder.selected = true;
        itemholder.visible = false;
      } else {
        viewCache = inflater.inflate(R.layout.dashboard_add_shortcut, null);
        itemholder.state = 1;
      }
      viewCache.setTag(itemholder);
    }
    itemholder.count = position;
    // With no loaded items, each cell is returned as inflated, with no item data bound.
    if(items == null || items.size() == 0)
      return viewCache;
    QuickAccessItem quickaccessitem = (QuickAccessItem)items.get(position);
    if(quickaccessitem != null && type == 0) {
      View container = viewCache.findViewById(R.id.container);
      if(itemholder.iconView != null) {
        // A missing thumbnail shows a centred placeholder icon on the empty-page background. A
        // loaded thumbnail is stretched to fill the cell.
        if(thumbnails[position] == null) {
          Logger.debug("QuickAccessAdapter","");
          itemholder.iconView.setImageResource(R.drawable.urlbar_ic_searchcategoryurl);
          itemholder.iconView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
          container.setBackgroundResource(R.drawable.dashboard_shortcut_emptypage_selector);
        } else {
          itemholder.iconView.setImageBitmap(thumbnails[position]);
          itemholder.iconView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
          container.setBackgroundResource(R.drawable.dashboard_shortcut_selector);
        }
      }
      Logger.debug("QuickAccessAdapter", (new StringBuilder("ITEM_TYPE_QUICKACCESS title=")).append(quickaccessitem.title).append(" url=").append(quickaccessitem.url).toString());
      // A null or blank title falls back to the URL: title "  " with url "a.com" labels the cell
      // a.com.
      itemholder.labelView.setText(quickaccessitem.title == null || "".equals(quickaccessitem.title.trim()) ? quickaccessitem.url : quickaccessitem.title);
      itemholder.primaryText = quickaccessitem.url;
      itemholder.secondaryText = quickaccessitem.title;
      // The pin icon is hidden for fixed entries.
      itemholder.actionIconView.setVisibility(quickaccessitem.fixed ? View.INVISIBLE : View.VISIBLE);
      itemholder.selected = quickaccessitem.fixed;
      itemholder.count = position;
      itemholder.visible = quickaccessitem.visible;
      viewCache.setTag(itemholder);
    }
    return viewCache;
  }
}
