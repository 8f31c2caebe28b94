/*
 * A bookmark list row that inflates the bookmark item layout, hides its star and shows a title, an
 * address and a favicon. The title and address setters ignore null, keep the full string for the
 * getters and display at most 80 characters. Position and id are plain stored values for the list
 * that owns the row.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

public class BookmarkItemView extends LinearLayout
{

    public BookmarkItemView(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bookmark_item, this);
        titleView = (TextView)findViewById(R.id.title);
        urlView = (TextView)findViewById(R.id.url);
        faviconView = (ImageView)findViewById(R.id.favicon);
        // The star is hidden once here and never shown again by this class.
        findViewById(R.id.star).setVisibility(View.GONE);
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setPosition(int i)
    {
        position = i;
    }

    /**
     * A null bitmap falls back to the default favicon, so a row reused for a page without an icon
     * does not keep the previous row's image.
     */
    public final void setFavicon(Bitmap bitmap)
    {
        if(bitmap != null)
            faviconView.setImageBitmap(bitmap);
        else
            faviconView.setImageResource(R.drawable.bookmark_ic_defaultfavicon);
    }

    public final void setTitle(String s)
    {
        if(s != null)
        {
            title = s;
            String s1 = s;
            // Only the shown text is cut. A 100-character title displays characters 0 to 79, while
            // getTitle still returns all 100.
            if(s.length() > 80)
                s1 = s.substring(0, 80);
            titleView.setText(s1);
        }
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String s)
    {
        if(s != null)
        {
            url = s;
            String s1 = s;
            if(s.length() > 80)
                s1 = s.substring(0, 80);
            urlView.setText(s1);
        }
    }

    public final int getPosition()
    {
        return position;
    }

    /**
     * getId and setId are overridden to use the id field alone, and setId does not call super, so
     * the View's own id is left unchanged.
     */
    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int i)
    {
        id = i;
    }

    protected TextView titleView;
    protected TextView urlView;
    protected ImageView faviconView;
    protected String title;
    protected String url;
    protected int position;
    protected int id;
}
