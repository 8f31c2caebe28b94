/*
 * Supplies list rows for bookmark entries, choosing one of four row kinds from each entry's type
 * string. The list passed to the constructor is the backing data, and every accessor casts its
 * element to BookmarkEntry. getView asks getItemViewType for the row kind, then builds or reuses a
 * view for it. It fills the view from the entry and tags it with an ItemHolder that records the
 * kind. Other accessors decode stored favicon and thumbnail bytes into bitmaps, or pack the title,
 * url and favicon into a Bundle.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.ui.BookmarkEntry;
import com.pelvolor.browsercommon.ui.BookmarkItemView;
import com.pelvolor.browsercommon.ui.ReadingItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the bookmark list.
 */
public final class BookmarkAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so later changes to
     * that list are what the adapter reads.
     */
    private ArrayList items = new ArrayList();
    private Context context;


    public BookmarkAdapter(Context context, ArrayList list) {
        this.context = context;
        items = list;
    }

    /**
     * Returns null for entries with no stored image; otherwise it decodes the whole array, and
     * BitmapFactory returns null if the bytes are not a decodable image.
     */
    private static Bitmap decodeBitmap(byte[] array) {
        if (array == null)
            return null;
        else
            return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    public String getUrl(int position) {
        return ((BookmarkEntry)items.get(position)).getUrl();
    }

    public String getTitle(int position) {
        return ((BookmarkEntry)items.get(position)).getTitle();
    }

    public Bitmap getFavicon(int position) {
        return decodeBitmap(((BookmarkEntry)items.get(position)).getFavicon());
    }

    public Bitmap getThumbnail(int position) {
        return decodeBitmap(((BookmarkEntry)items.get(position)).getThumbnail());
    }

    /**
     * Deletes the bookmark by url through BookmarkHistory; this method does not itself change the
     * items list.
     */
    public void removeItem(int position) {
        String url = ((BookmarkEntry)items.get(position)).getUrl();
        String title = ((BookmarkEntry)items.get(position)).getTitle();

        BookmarkHistory.removeBookmark(url);
    }

    /**
     * The keys "title" and "url" are always set, and "favicon" only when the entry has favicon
     * bytes; a Bitmap is Parcelable, so it can be carried in the Bundle.
     */
    public Bundle getItemBundle(int position) {
        Bundle args = new Bundle();
        args.putString("title", ((BookmarkEntry)items.get(position)).getTitle());
        args.putString("url", ((BookmarkEntry)items.get(position)).getUrl());
        byte[] data = ((BookmarkEntry)items.get(position)).getFavicon();
        if (data != null) {
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            args.putParcelable("favicon", b);
        }
        return args;
    }

    // 0 = bookmark, 1 = folder, 2 = reading list, 3 = parent folder
    @Override
    public int getItemViewType(int position) {
        // Any type string other than the three checked, such as "bookmark", keeps the default 0.
        // getType must not return null, because equals is called on it.
        int result = 0;
        BookmarkEntry entry = (BookmarkEntry) items.get(position);
        if(entry.getType().equals("folder")) {
            result = 1;
        } else if(entry.getType().equals("readinglist")) {
            result = 2;
        } else if(entry.getType().equals("upfolder")) {
            result = 3;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, 0 to 3, because the
        // list hands recycled views back by type.
        return 4;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (BookmarkEntry) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so an id does not stay with an entry if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkEntry bm = (BookmarkEntry) items.get(position);
        View v = convertView;
        ItemHolder holder = null;  
        int type = getItemViewType(position); 
        // A fresh view is built per kind; kinds 1 and 3 share the folder_item layout and differ
        // only in how they are filled below.
        if(convertView == null) {
            holder = new ItemHolder();  
            holder.viewType = type; 
            switch(type) { 
                case 0:  
                    v = new BookmarkItemView(context);  
                    break;  
                case 1:  
                    v = LayoutInflater.from(context).inflate(R.layout.folder_item, null);  
                    break;
                case 2:
                    v = new ReadingItemView(context);
                    break;
                case 3:
                    v = LayoutInflater.from(context).inflate(R.layout.folder_item, null);
                    break;
            } 
        } else {
            switch(type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // The list passes back only a convertView of the same view type, which keeps
                    // the casts below valid. A new holder is made only if the view carries no tag.
                    holder = (ItemHolder) v.getTag();
                    if(holder == null) {
                        holder = new ItemHolder();
                        holder.viewType = type;
                    }
                    break;
            }
        }

        switch(type) {
            case 0:
                ((BookmarkItemView)v).setTitle(bm.getTitle());
                String url = bm.getUrl();
                ((BookmarkItemView)v).setUrl(url);
                break;

            case 1:
                TextView tvFolderTitle = (TextView)v.findViewById(R.id.folder_title);
                tvFolderTitle.setText(bm.getTitle());
                ImageView imgFolderImg = (ImageView) v.findViewById(R.id.folder_image);
                // The folder row at position 0 gets the reading-list icon instead of the plain
                // folder icon.
                if(position == 0) {
                    imgFolderImg.setBackgroundResource(R.drawable.filemgr_ic_readinglist);
                } else {
                    imgFolderImg.setBackgroundResource(R.drawable.filemgr_ic_folder);
                }
                break;

            case 2:
                ((ReadingItemView)v).setPosition(bm.getPosition());
                ((ReadingItemView)v).setTitle(bm.getTitle());
                ((ReadingItemView)v).setUrl(bm.getUrl());
                // getDate is taken as milliseconds since the epoch; SimpleDateFormat with no
                // pattern uses the default locale's short date and time style.
                Date d = new Date(bm.getDate());
                SimpleDateFormat formater = new SimpleDateFormat();
                ((ReadingItemView)v).setDate(formater.format(d));
                break;

            case 3:
                TextView tvUpFolderTitle = (TextView)v.findViewById(R.id.folder_title);
                ImageView imgUpFolderImg = (ImageView)v.findViewById(R.id.folder_image);
                imgUpFolderImg.setBackgroundResource(R.drawable.filemgr_ic_upfolder);
                // The parent-folder row ignores the entry's title and shows a fixed string
                // resource.
                tvUpFolderTitle.setText(context.getResources().getString(R.string.bookmark_back_parent));
                break;

        }
        // The tag is set on every call so the next reuse of this view finds its holder.
        v.setTag(holder);

        return v;
    }

}
