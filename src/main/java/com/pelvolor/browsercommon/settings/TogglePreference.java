package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.widget.OnToggleListener;
import com.pelvolor.browsercommon.widget.SlidingToggle;

/**
 * On/off preference: a BasePreference holding a boolean, shown and changed with a SlidingToggle in
 * the widget frame. A change the change listener refuses slides the toggle back.
 */
public class TogglePreference extends BasePreference implements OnToggleListener {

	private boolean checked;
	private SlidingToggle toggle;

	public TogglePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getBoolean(index, false);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		checked = restoreValue ? getPersistedBoolean(checked) : (Boolean) defaultValue;
		if (!restoreValue) {
			persistBoolean(checked);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		SlidingToggle slidingToggle = new SlidingToggle(getContext());
		// Sized before it is added, so the frame turns the plain layout params into its own.
		slidingToggle.setSize(DisplayUtil.dipToPx(80), DisplayUtil.dipToPx(30));
		((LinearLayout) view.findViewById(android.R.id.widget_frame)).addView(slidingToggle);
		return view;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		toggle = (SlidingToggle) ((ViewGroup) view.findViewById(android.R.id.widget_frame)).getChildAt(0);
		toggle.setToggleListener(this);
		toggle.setChecked(checked);
	}

	@Override
	public void onToggled(boolean isChecked) {
		if (callChangeListener(isChecked)) {
			checked = isChecked;
			persistBoolean(isChecked);
		} else {
			toggle.setChecked(checked);
		}
	}
}
