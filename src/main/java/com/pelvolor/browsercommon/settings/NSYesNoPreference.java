/*
 * Base preference row that replaces the framework layout with R.layout.preference_base and fills
 * it with an icon, a title, an optional summary and a background resource. onCreateView lets the
 * parent class build its view and then moves that view's widget children into the custom layout's
 * widget frame. onBindView later finds views by id in that layout, so the layout must keep those
 * ids. The icon and background ids come from the styled attributes read in the constructor, and
 * the protected sizes and margins are applied on every bind, so subclasses can change them before
 * binding.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import com.android.internal.preference.YesNoPreference;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.ResourceIds;
import com.pelvolor.browsercommon.util.DisplayUtil;

public class NSYesNoPreference extends YesNoPreference {
    //整个布局
    protected RelativeLayout listItemLayout;
    //设置偏好标题的内容布局
    protected TextView titleView;
    //设置偏好介绍的内容布局
    protected TextView summaryView;
    //设置偏好标题的字体大小
    protected int titleTextSize = 18;
    //设置偏好介绍的字体(summary)大小
    protected int summaryTextSize = 14;
    //设置偏好布局的左边偏移
    protected int listItemLeftMargin = 0;
    //设置介绍的左边偏移
    protected int summaryLeftMargin = 0;

    /**
     * Stays 0 when the first ResourceIds.dividerIds attribute is absent, because the loop below
     * visits only attributes that are actually set.
     */
    private int iconResId;

    private int backgroundResId;

    public NSYesNoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化styleable值
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.dividerIds);
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            // getIndex returns a position within ResourceIds.dividerIds, so case 0 is that array's
            // first attribute and case 1 is its second.
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    iconResId = a.getResourceId(0,
                            R.drawable.icon);
                    break;
                case 1:
                    backgroundResId = a.getResourceId(1, 0);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    public NSYesNoPreference(Context context) {
        this(context, null);
    }

    public NSYesNoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.yesNoPreferenceStyle);
    }

    /**
     * 生成对应的view的内容
     */
    protected void onBindView(View view) {
        // 设置图标
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        icon.setBackgroundResource(iconResId);
        //设置标题
        titleView = (TextView) view.findViewById(android.R.id.title);
        titleView.setText(getTitle());
        //设置介绍内容
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (TextUtils.isEmpty(getSummary())) {
            // A null or empty summary hides the text view so it takes no space in the row; the
            // check avoids setting GONE again on a view that is already gone.
            if (summaryView.getVisibility() != View.GONE) {
                summaryView.setVisibility(View.GONE);
            }
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(getSummary());
            summaryView.setTextColor(Color.GRAY);
        }
        // The cast expects the summary's parent in preference_base to be a RelativeLayout, and
        // summaryLeftMargin goes through DisplayUtil.toPixels before use.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) summaryView.getLayoutParams();
        layoutParams.leftMargin = DisplayUtil.toPixels(summaryLeftMargin);
        //设置字体大小
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize);
        listItemLayout = (RelativeLayout) view.findViewById(R.id.preference_list_item);
        // The cast expects the list item's parent to be a LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) listItemLayout.getLayoutParams();
        ll.leftMargin = DisplayUtil.toPixels(listItemLeftMargin);
        // 处理分割线的资源
        LinearLayout background = (LinearLayout) view.findViewById(android.R.id.background);
        background.setBackgroundResource(backgroundResId);

    }

    /**
     * 重写父类的onCreateView
     */
    @Override
    protected View onCreateView(ViewGroup parent) {

        View view = super.onCreateView(parent);
        View wl = view.findViewById(android.R.id.widget_frame);
        LinearLayout ll = (LinearLayout) wl;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The parent's view is used only as a source of widget children; the view returned is the
        // newly inflated one.
        view = layoutInflater.inflate(R.layout.preference_base, parent, false);
        LinearLayout newFrame = (LinearLayout) view.findViewById(android.R.id.widget_frame);
        int count = ll.getChildCount();
        for (int i = 0; i < count; i++) {
            // Always takes child 0 because each removal shifts the rest down, and count is read
            // before the loop: with children A and B, the first pass moves A and the second moves
            // B. Each view is removed first because a view can have only one parent.
            View v = ll.getChildAt(0);
            ll.removeView(v);
            newFrame.addView(v);
        }
        return view;
    }

}
