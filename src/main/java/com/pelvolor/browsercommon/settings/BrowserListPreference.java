/*
 * Gives list-choice settings the same row look as BasePreference while keeping ListPreference's
 * dialog behaviour. onCreateView builds the framework row, moves the children of its widget frame
 * into a preference_base row, and returns that row. onBindView then fills the row with the icon,
 * title, gray summary, text sizes, margins and background taken from the fields and the styled
 * attributes.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.ResourceIds;
import com.pelvolor.browsercommon.util.DisplayUtil;

/**
 * 浏览器ListPreference基类
 * 
 */
public class BrowserListPreference extends ListPreference {
	/**
	 * title 字体大小
	 */
	protected int titleTextSize = 18;
	/**
	 * summary 字体大小
	 */
	protected int summaryTextSize = 14;
	/**
	 * title左边边距
	 */
	protected int titleLeftMargin = 0;
	/**
	 * summary左边边距
	 */
	protected int summaryLeftMargin = 0;
	/**
	 * list item 取消显示后 相关的布局,提供给子类来设置 相关属性
	 */
	protected RelativeLayout listItemLayout;
	protected TextView summaryView;
	protected TextView titleView;

	private int iconResId;
	private int backgroundResId;

	public BrowserListPreference(Context context) {
		this(context, null);
	}

	/**
	 * Attributes are read without a default style; getIndex gives positions in
	 * ResourceIds.dividerIds, so position 0 feeds iconResId and position 1 feeds backgroundResId.
	 */
	public BrowserListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,ResourceIds.dividerIds);
		int count = typedArray.getIndexCount();

		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0:
				iconResId = typedArray.getResourceId(0, 0);
				break;
			case 1:
				backgroundResId = typedArray.getResourceId(1, 0);
				break;
			default:
				break;
			}
		}

		typedArray.recycle();
	}

	@Override
	protected boolean callChangeListener(Object paramObject) {
		return super.callChangeListener(paramObject);
	}

	@Override
	protected void onBindView(View paramView) {
		ImageView preferenceIcon = ((ImageView) paramView

		.findViewById(android.R.id.icon));
		preferenceIcon.setBackgroundResource(iconResId);

		titleView = (TextView) paramView.findViewById(android.R.id.title);
		titleView.setText(getTitle());

		summaryView = (TextView) paramView.findViewById(android.R.id.summary);
		if (TextUtils.isEmpty(getSummary())) {
			if (summaryView.getVisibility() != View.GONE) {
				summaryView.setVisibility(View.GONE);
			}
		} else {
			summaryView.setText(getSummary());
			summaryView.setTextColor(Color.GRAY);
			summaryView.setVisibility(View.VISIBLE);
		}

		// Same layout rules as BasePreference: the summary sits inside a RelativeLayout and the
		// item layout inside a LinearLayout; margins in dp are converted to pixels, and sizes are
		// in sp.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) summaryView.getLayoutParams();
		layoutParams.leftMargin = DisplayUtil.dipToPx(this.summaryLeftMargin);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.summaryTextSize);

		listItemLayout = (RelativeLayout) paramView
				.findViewById(R.id.preference_list_item);

		android.widget.LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) listItemLayout
				.getLayoutParams();
		layoutParams2.leftMargin = DisplayUtil.dipToPx(this.titleLeftMargin);
		// The background goes on the child with id android.R.id.background, which must be a
		// LinearLayout, not on the row root; no reference to the row is kept.
		LinearLayout background = ((LinearLayout) paramView

		.findViewById(android.R.id.background));
		background.setBackgroundResource(backgroundResId);
	}

	@Override
	protected View onCreateView(ViewGroup paramViewGroup) {
		// The framework row is built only to supply its widget frame contents and is then
		// discarded.
		View listView = super.onCreateView(paramViewGroup);
		LinearLayout frame = ((LinearLayout) listView
				.findViewById(android.R.id.widget_frame));

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View baseView = inflater.inflate(R.layout.preference_base,	paramViewGroup, false);

		// preference_base must contain a LinearLayout with id widget_frame to receive the moved
		// children.
		LinearLayout newFrame = (LinearLayout) baseView.findViewById(android.R.id.widget_frame);

		// The count is read once and child 0 is taken on every pass, because each removal shifts
		// the rest down: with children A and B, the first pass moves A, then B becomes child 0 and
		// moves on the second pass.
		int childCount = frame.getChildCount();
		View child;
		for (int i = 0; i < childCount; i++) {
			child = frame.getChildAt(0);
			frame.removeView(child);
			newFrame.addView(child);
		}
		return baseView;
	}
}
