/*
 * A LinearLayout item made of an icon view and a text label, with setters that write each value
 * into a child view and keep a copy in a field. It must come from a layout whose children carry
 * the quickaction_icon and quickaction_text ids, either through create or by a caller inflating it
 * directly. Every setter looks those children up again on each call, and each text setter also
 * fixes the label colour at that moment.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

public class QuickActionItem extends LinearLayout {

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static QuickActionItem create(Context context,int iconResId,int textResId,OnClickListener clickListener){
		LayoutInflater inflater=LayoutInflater.from(context);
		// Inflated with no parent, so the item has no layout params until a container adds it.
		QuickActionItem quickActionItem=(QuickActionItem) inflater.inflate(R.layout.quickaction_item_1, null);
		quickActionItem.setIconResId(iconResId);
		quickActionItem.setTextResId(textResId);
		// Storing the listener in the field is what lets getClickListener return it; a listener
		// set only through setOnClickListener leaves that field null.
		quickActionItem.clickListener=clickListener;
		quickActionItem.setOnClickListener(clickListener);
		return quickActionItem;
	}

	/**
	 * 图标资源ID
	 */
	private int			iconResId;
	/**
	 * 图片
	 */
	private Drawable	icon;
	/**
	 * 显示文本的资源ID
	 */
	private int			textResId;
	/**
	 * 显示文本
	 */
	private String		text;
	/**
	 * 单击响应函数
	 */
	private OnClickListener clickListener;

	/**
	 * @return 图标资源ID
	 */
	public final int getIconResId() {
		// Returns 0 unless setIconResId was called, because setIcon stores only the drawable.
		return iconResId;
	}

	/**
	 * @param iconResId 设置图标资源ID
	 */
	public final void setIconResId(int iconResId) {
		this.iconResId = iconResId;
		((ImageView) findViewById(R.id.quickaction_icon)).setImageResource(iconResId);
	}

	/**
	 * @param icon 设置图片
	 */
	public final void setIcon(Drawable icon) {
		this.icon = icon;
		((ImageView) findViewById(R.id.quickaction_icon)).setImageDrawable(icon);
	}

	/**
	 * 设置单击响应函数
	 * @param clickListener
	 */
	public final void setClickListener(OnClickListener clickListener) {
		// Stores the field and registers the listener with the view.
		this.clickListener = clickListener;
		setOnClickListener(clickListener);
	}


	/**
	 * @param text 设置显示文本
	 */
	public final void setText(String text) {
		this.text = text;
		((TextView) findViewById(R.id.quickaction_text)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.quickaction_text)).setText(text);
	}

	/**
	 * 获取显示文本资源ID
	 * @return
	 */
	public final int getTextResId() {
		return textResId;
	}

	/**
	 * 设置显示文本资源ID
	 * @param textResId
	 */
	public final void setTextResId(int textResId) {
		this.textResId = textResId;
		// The colour is chosen from the enabled state at call time; enabling or disabling the item
		// later does not recolour the label.
		if (this.isEnabled()) {
			((TextView) findViewById(R.id.quickaction_text)).setTextColor(Color.WHITE);
		}
		else {
			((TextView) findViewById(R.id.quickaction_text)).setTextColor(Color.GRAY);
		}
		((TextView) findViewById(R.id.quickaction_text)).setText(textResId);
	}

	/**
	 * 设置深色显示文本
	 * @param text
	 */
	public final void setDarkText(String text) {
		// Works like setText but with black text; QuickAction uses it for compact items.
		this.text = text;
		((TextView) findViewById(R.id.quickaction_text)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.quickaction_text)).setText(text);
	}

	/**
	 * 获取单击响应函数
	 * @return
	 */
	public final OnClickListener getClickListener() {
		return clickListener;
	}

}
