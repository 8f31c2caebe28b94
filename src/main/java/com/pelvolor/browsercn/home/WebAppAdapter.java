/*
 * Binds a cursor of web apps to grid cells, each with a title, an icon from assets, a file or a
 * default drawable, and a close button. In edit mode only the "addapp" cell keeps its holder tag
 * and click listeners, and manageable cells show a close button that opens a removal dialog. The
 * "addapp" cell then fades out through an animation and stays hidden through hideAddItem.
 * setEditMode flips the mode, sets hideAddItem and redraws. The click, long-click, remove and
 * animation listeners all read back into this adapter's fields.
 */
package com.pelvolor.browsercn.home;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.cloud.ServerConfig;

import java.io.InputStream;

public final class WebAppAdapter extends SimpleCursorAdapter {

	/**
	 * Column indexes are looked up by name once, in the constructor; getColumnIndex returns -1 for
	 * a column the cursor lacks.
	 */
	int tagColumn;
	private int embeddedColumn;
	int titleColumn;
    private int urlColumn;
    private int manageableColumn;
    private int iconPathColumn;
    
    private Animation addAnimation;
	/**
	 * Set by WebAppAnimationListener when the add cell's fade-out ends, so later binds hide that
	 * cell at once instead of animating it again.
	 */
	boolean hideAddItem = false;
    Context context;
    boolean editMode;
	/**
	 * Created on the constructing thread; WebAppClickListener posts the delayed end of editing on
	 * it.
	 */
	Handler handler = new Handler();
	
    public WebAppAdapter(Context context, Cursor c, String[] from, int[] to,boolean editMode) {
        super(context, R.layout.web_application_item, c, from, to);
        this.context = context;
        this.editMode = editMode;
        
        urlColumn = c.getColumnIndex("url");
        tagColumn = c.getColumnIndex("tag");
        embeddedColumn = c.getColumnIndex("embedded");
        titleColumn = c.getColumnIndex("title");
        manageableColumn = c.getColumnIndex("manageable");
        iconPathColumn = c.getColumnIndex("iconpath");
        
        addAnimation = AnimationUtils.loadAnimation(this.context, R.anim.webapp_add_disappear);
    }
    
    /**
     * The URL is the web-apps base with query parameters myapps (the stored app tags) and channel;
     * the context must be a BrowserActivity.
     */
    public final void openMyApps() {
    	BrowserActivity activity = (BrowserActivity)context;
    	activity.loadUrl(ServerConfig.webAppsUrl + "?myapps=" + QuickAccessManager.getWebAppTags(context)+ "&channel=" + BrowserConfig.channel);
    }
    
    public final void setEditMode(boolean editMode) {
    	// Only a real change redraws. Entering edit mode clears hideAddItem so the add cell fades
    	// out once; leaving sets it true.
    	if(this.editMode != editMode) {
    		this.editMode = editMode; 
    		hideAddItem = !this.editMode;
    		this.notifyDataSetChanged();
    	}
    } ;

    @Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		// SimpleCursorAdapter.getItem returns the cursor moved to this position.
		Cursor c = (Cursor) getItem(position);
		WebAppViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.web_application_item, null);
			holder = new WebAppViewHolder(this);
		} else {
			holder = (WebAppViewHolder) view.getTag();
			if (holder == null) {
				holder = new WebAppViewHolder(this);
			}
		}
		ImageView anchor = (ImageView) view.findViewById(R.id.application_imageview);
		holder.title = c.getString(titleColumn);
		holder.url = c.getString(urlColumn);
		holder.tag = c.getString(tagColumn);
		holder.embedded = c.getInt(embeddedColumn);
		//在编辑模式下为addapp加上tag，其他的暂时不加
		if (editMode && !c.getString(tagColumn).equals("addapp")) {
			view.setTag(null);
		} else {
			view.setTag(holder);
		}
		((TextView)view.findViewById(R.id.application_textview)).setText(c.getString(titleColumn));
		// The close button appears only for rows whose manageable column is 1; the listener keeps
		// the cursor and position so the dialog can read that row later.
		if (editMode && c.getInt(manageableColumn) == 1) {
			ImageView closeView = (ImageView) view.findViewById(R.id.colse);
			closeView.setVisibility(View.VISIBLE);
			closeView.setOnClickListener(new WebAppRemoveListener(this, c, position));
		} else {
			ImageView closeView = (ImageView) view.findViewById(R.id.colse);
			closeView.setVisibility(View.INVISIBLE);
		}
		//编辑模式去掉点击监听事件也就是removeapp中的编辑模式中的点击事件
		if (editMode && !c.getString(tagColumn).equals("addapp")) {
			view.setOnClickListener(null);
		} else {
			view.setOnClickListener(new WebAppClickListener(this));
			view.setOnLongClickListener(new WebAppLongClickListener(this));
		}
		Bitmap bitmap = null; 
        String iconPath = c.getString(iconPathColumn);
        String tag = c.getString(tagColumn);
        // A path containing "asset/" is opened from the app assets with that prefix removed; for
        // example, "asset/icons/a.png" opens "icons/a.png". Other non-empty paths are decoded from
        // the file system, and a null or empty path leaves the bitmap null.
        if (iconPath != null && !iconPath.equals("")) {
            if (iconPath.contains("asset/")) {
                try {
                	if(iconPath.contains("asset/"))
                	{
                		InputStream in = context.getAssets().open (iconPath.replace("asset/", "")); 
                	    bitmap = BitmapFactory.decodeStream(in);
                	    if(in != null){
                	    	in.close();
                	    }
                	}
                } catch (Exception e) {
                	Logger.logError("WebApplicationAdapter","getView", e);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(iconPath);
            }
        }
        //根据tag设置添加图标和默认图标
        if (bitmap != null) {
        	anchor.setImageBitmap(bitmap);
        } else if (bitmap == null && tag.equals("addapp")) {
        	anchor.setImageDrawable(context.getResources().getDrawable(R.drawable.webapp_ic_add));
        } else {
        	anchor.setImageDrawable(context.getResources().getDrawable(R.drawable.webapp_ic_default));
        }
        
    	// Outside edit mode, or for any cell but the add cell, the view is visible. In edit mode
    	// the add cell is gone once hidden, or else it starts the fade-out whose listener hides
    	// it.
    	if (!editMode || !c.getString(tagColumn).equals("addapp")) {
    		view.setVisibility(View.VISIBLE);
		} else if (hideAddItem) {
			view.setVisibility(View.GONE);
		} else {
			addAnimation.setAnimationListener(new WebAppAnimationListener(this, view));
			view.startAnimation(addAnimation);
		}
        
        return view;
	}
	
}
