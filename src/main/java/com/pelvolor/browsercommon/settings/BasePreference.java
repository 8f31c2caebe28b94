/*
 * Lays out one settings row from the preference_base layout, with an icon, a title, a gray summary
 * and a background. The constructor reads the icon and background resources from styled
 * attributes. onBindView applies them together with text sizes and dp margins kept in protected
 * fields that subclasses can set before binding. The bound views are kept in fields so that
 * subclasses and setItemBackground can reach them after binding.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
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
 * preference 基类
 * 
 */
public class BasePreference extends Preference {
	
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
	 * list item 取消显示后
	 * 相关的布局,提供给子类来设置 相关属性
	 */
	protected RelativeLayout listItemLayout;
	/**
	 * Set to the bound row at the end of onBindView; null until the first bind.
	 */
	protected LinearLayout rootLayout;
	protected TextView summaryView;
	protected TextView titleView;
	
	/**
	 * Resource ids read from styled attributes; 0 when the attribute is absent.
	 */
	private int iconResId;
	private int backgroundResId;

	public BasePreference(Context context) {
		this(context, null);
	}

	public BasePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * getIndex returns a position in ResourceIds.dividerIds, not an attribute id, so case 0 takes
	 * the first attribute there and case 1 the second; other positions are ignored. The TypedArray
	 * is recycled once it has been read.
	 */
	public BasePreference(Context context, AttributeSet attributeSet, int paramInt) {
		super(context, attributeSet, paramInt);

		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.dividerIds,paramInt, 0);
		int count = typedArray.getIndexCount();

		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr){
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

	/**
	 * The id is stored for the next bind, and a row that is already bound is updated at once.
	 */
	public final void setItemBackground(int backgroundResId) {
		this.backgroundResId = backgroundResId;
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(backgroundResId);
		}
	}

	@Override
	protected boolean callChangeListener(Object paramObject) {
		return super.callChangeListener(paramObject);
	}

	@Override
	protected void onBindView(View paramView) {
		// The icon is applied as a background, so a zero iconResId leaves it blank.
		ImageView preferenceIcon = ((ImageView) paramView.findViewById(android.R.id.icon));
		preferenceIcon.setBackgroundResource(iconResId);
		
		titleView = (TextView) paramView.findViewById(android.R.id.title);
		titleView.setText(getTitle());

		summaryView = (TextView) paramView.findViewById(android.R.id.summary);
		// An empty or null summary hides the view with GONE, so it takes no space.
		if (TextUtils.isEmpty(getSummary())) {
			if (summaryView.getVisibility() != View.GONE) {
				summaryView.setVisibility(View.GONE);
			}
		} else {
			summaryView.setText(getSummary());
			summaryView.setTextColor(Color.GRAY);
			summaryView.setVisibility(View.VISIBLE);
		}
		
		// These casts require the summary to sit in a RelativeLayout, the item layout in a
		// LinearLayout, and the root view to be a LinearLayout; margins are given in dp and
		// converted to pixels, and sizes are in sp.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) summaryView.getLayoutParams();
		layoutParams.leftMargin = DisplayUtil.dipToPx(this.summaryLeftMargin);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.summaryTextSize);

		listItemLayout = (RelativeLayout) paramView.findViewById(R.id.preference_list_item);
		
		android.widget.LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) listItemLayout
				.getLayoutParams();
		layoutParams2.leftMargin = DisplayUtil.dipToPx(this.titleLeftMargin);
		paramView.setBackgroundResource(backgroundResId);
		
		// Kept so that setItemBackground can restyle the row after binding.
		rootLayout = (LinearLayout) paramView;
	}

	@Override
	protected View onCreateView(ViewGroup paramViewGroup) {
		// Inflated without attaching to the parent; the list adds the returned row itself.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		return inflater.inflate(R.layout.preference_base, paramViewGroup, false);
	}
}
