/*
 * Feeds the friend list from a Cursor with "name", "url" and "letter" columns. getView binds each
 * row through a FriendItemHolder, starts an avatar load unless WeiboFriendActivity.isScrolling is
 * set, and shows the catalog letter only where it changes. getPositionForSection lets a section
 * index jump to the first row of a letter. All rows share one cursor that getItem repositions, so
 * a row's values must be read before moving to another row.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;

import com.pelvolor.browsercn.R;

final class FriendListAdapter
  extends SimpleCursorAdapter
  implements SectionIndexer
{
  final WeiboFriendActivity activity;
  private Cursor cursor;
  ListView listView;
  private LayoutInflater inflater;
  
  public FriendListAdapter(WeiboFriendActivity paramWeiboFriendActivity, Context paramContext, Cursor paramCursor, String[] paramArrayOfString, int[] paramArrayOfInt, ListView paramListView)
  {
    super(paramContext, R.layout.friend_list_item, paramCursor, paramArrayOfString, paramArrayOfInt);
    this.activity = paramWeiboFriendActivity;
    this.cursor = paramCursor;
    this.listView = paramListView;
    this.inflater = LayoutInflater.from(paramContext);
  }
  
  @Override
  public final int getPositionForSection(int paramInt)
  {
    // Linear scan from row 0 that compares the section as a char code with the uppercased first
    // letter: section 66 ('B') matches the first row whose letter starts with "b" or "B", and no
    // match returns -1. Every letter value needs at least one character, because substring(0, 1)
    // throws on an empty one.
    for (int i = 0;; i++)
    {
      if (i < this.cursor.getCount())
      {
        Cursor localCursor = (Cursor)getItem(i);
        String str = localCursor.getString(localCursor.getColumnIndex("letter")).substring(0, 1).toUpperCase();
        if (str.charAt(0) == paramInt) {
          return i;
        }
      }
      else
      {
        return -1;
      }
    }
  }
  
  @Override
  public final int getSectionForPosition(int paramInt)
  {
    return 0;
  }
  
  @Override
  public final Object[] getSections()
  {
    return null;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Cursor localCursor1 = (Cursor)getItem(paramInt);
    String str1 = localCursor1.getString(localCursor1.getColumnIndex("url"));
    FriendItemHolder localFriendItemHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.friend_list_item, null);
      localFriendItemHolder = new FriendItemHolder(this.activity, paramView);
      paramView.setTag(localFriendItemHolder);
    }
    else
    {
      localFriendItemHolder = (FriendItemHolder)paramView.getTag();
    }
    localFriendItemHolder.getTitleView().setText(localCursor1.getString(localCursor1.getColumnIndex("name")));
    // While scrolling, no load starts: the default image is shown and the tag is cleared to null,
    // so a pending callback for the old URL finds no view.
    if (!WeiboFriendActivity.isScrolling)
    {
      // The tag must be set before loadImage, because FriendAvatarAdapterCallback finds this view
      // by the URL.
      localFriendItemHolder.getImageView().setTag(str1);
      Drawable localDrawable = WeiboFriendActivity.imageLoader.loadImage(str1, localFriendItemHolder.getImageView(), new FriendAvatarAdapterCallback(this));
      if (localDrawable != null) {
        localFriendItemHolder.getImageView().setImageDrawable(localDrawable);
      } else {
        localFriendItemHolder.getImageView().setImageResource(R.drawable.weibo_bg_defaultprofile);
      }
    }
    else
    {
      localFriendItemHolder.getImageView().setImageResource(R.drawable.weibo_bg_defaultprofile);
      localFriendItemHolder.getImageView().setTag(null);
    }
    String str5 = localCursor1.getString(localCursor1.getColumnIndex("letter")).substring(0, 1);
    // the catalog letter is shown only on the first item of each letter group
    if (paramInt != 0)
    {
      // str5 was read first because getItem(paramInt - 1) moves the same cursor that localCursor1
      // refers to. Letter values "A", "A", "B" show A on row 0, nothing on row 1 and B on row 2.
      // The comparison is case-sensitive here, unlike getPositionForSection.
      Cursor localCursor2 = (Cursor)getItem(paramInt - 1);
      if (str5.equals(localCursor2.getString(localCursor2.getColumnIndex("letter")).substring(0, 1)))
      {
        localFriendItemHolder.getCatalogView().setVisibility(View.GONE);
        return paramView;
      }
    }
    // Visibility is set on both paths because a recycled row may arrive in the other state.
    localFriendItemHolder.getCatalogView().setVisibility(View.VISIBLE);
    localFriendItemHolder.getCatalogView().setText(str5);
    return paramView;
  }
}
