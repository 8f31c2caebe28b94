/*
 * Shared base for the settings screens. On creation it runs one-time app initialisation, applies
 * night-mode brightness, locks orientation, sets fullscreen flags for landscape, loads the
 * subclass's preference XML and styles the list. Its helpers map stored setting values to display
 * labels through parallel resource arrays and rebuild groups of preferences. onPause and onResume
 * share the same auto-brightness flag in AutoBrightnessHelper as the other base activities.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.WindowManager;
import android.widget.ListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.AutoBrightnessHelper;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;
import com.pelvolor.browsercommon.settings.BasePreference;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.util.Iterator;
import java.util.List;

/**
 * 设置项界面基类
 * 
 * 功能：针对各设置界面的相同内容进行初始化处理
 *
 */
public class BasePreferenceActivity extends PreferenceActivity
{
	/** 组件视图资源*/
	protected int preferenceXmlRes = 0;

	/** 请求的显示方向*/
	protected int requestedOrientation = -1;

	/** 模块名*/
	protected String tag;

	/** 更新窗口标签，横屏时全屏显示，竖屏时取消全屏*/
	private void updateWindowFlags()
	{
		// 2 is Configuration.ORIENTATION_LANDSCAPE; landscape gets FLAG_FULLSCREEN (1024) plus
		// FLAG_LAYOUT_NO_LIMITS (512).
		if (2 == getResources().getConfiguration().orientation)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    getWindow().setFlags(512, 512);
		}
		else
		{
			// In portrait both flags are cleared: clearFlags drops 1024, and setFlags(0, 512)
			// unsets the 512 bit.
			getWindow().clearFlags(1024);
			getWindow().setFlags(0, 512);
		}
	}

	/**
	 * 构造一个文字大小显示名称<br/>
     * 功能 从资源文件中加载文字大小相关设定
     * @param value 文字大小数值
     */
	protected final CharSequence getTextSizeLabel(String value)
	{
		// labels[i] is the display text for values[i]. If the arrays differ in length, or no value
		// matches, the result is an empty string.
		CharSequence labels[] = getResources().getTextArray(R.array.pref_text_size_choices);
		CharSequence values[] = getResources().getTextArray(R.array.pref_text_size_values);
		if(labels.length != values.length)
			return "";
		for(int i = 0; i < values.length; i++)
		{
			if(values[i].equals(value))
			{
				return labels[i];
			}
		}
		return "";
	}

	/**
	 * 更新组<br/>
     * 功能 更新偏好设置Preference组中的内容
     * @param single 是否只显示该preference
     * @param preference 待更新的preference
     * @param otherPreferences 待更新的preference集合
     */
	protected final void updatePreferenceGroup(boolean single, Preference preference, List otherPreferences)
	{
		// Nothing changes when there is no lead preference or no other preferences to handle.
		if(preference == null || otherPreferences == null || otherPreferences.isEmpty()) 
			return;
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		// Every other preference is removed first, so re-adding them below cannot leave duplicates
		// on the screen.
		for(Iterator it = otherPreferences.iterator(); it.hasNext();)
		{
			Preference p = (Preference) it.next();
			if(p != null)
				preferenceScreen.removePreference(p);
		}
		
		if(single)
		{
			// The lead preference must be a BasePreference, or the cast throws. Shown alone it
			// uses the single-item background; with the group it becomes the top item.
			BasePreference bp = (BasePreference) preference;
			bp.setItemBackground(R.drawable.grouplist_bg_single);
		}
		else 
		{
			for(Iterator it = otherPreferences.iterator(); it.hasNext();)
			{
				Preference p = (Preference) it.next();
				if(p != null)
					preferenceScreen.addPreference(p);
			}
			BasePreference bp = (BasePreference) preference;
			bp.setItemBackground(R.drawable.grouplist_bg_top);
		}
	}

	/**
	 * 获取编码名称<br/>
     * 功能 从资源文件加载编码选项，取出括号中的编码名
     */
	public final CharSequence[] getEncodingNames()
	{
		CharSequence[] strs = getResources().getTextArray(R.array.pref_default_text_encoding_choices);
		int len = strs.length;
		CharSequence[] codings =new CharSequence[len];
		int start, end;
		for(int i = 0; i < len; i++)
		{
			String s = strs[i].toString();
			// Keeps the text between the first "(" and the first ")"; for example, "Label (X)"
			// gives "X". Each entry needs both brackets in that order, or subSequence throws.
			start = s.indexOf("(");
			end = s.indexOf(")");
			codings[i] = s.subSequence(start + 1, end);
		}
		return codings;
	}

	/**
  	 * 从偏好设置相关资源配置文件中获取当前setting的名称,用于setSummary显示缩放
     * @param value 当前setting对应的value
     * @return setting对应的显示名
     */
	protected final CharSequence getZoomLabel(String value)
	{
		CharSequence labels[] = getResources().getTextArray(R.array.pref_default_zoom_choices);
		CharSequence values[] = getResources().getTextArray(R.array.pref_default_zoom_values);
		if(labels.length != values.length)
			return "";
		for(int i = 0; i < values.length; i++)
		{
			if(values[i].equals(value))
			{
				return labels[i];
			}
		}
		return "";
	}

	/**
  	 * 从偏好设置相关资源配置文件中获取当前setting的名称,用于setSummary显示编码方式
     * @param value 当前setting对应的value
     * @return setting对应的显示名
     */
	protected final CharSequence getEncodingLabel(String value)
	{
		CharSequence labels[] = getResources().getTextArray(R.array.pref_default_text_encoding_choices);
		// Values are the bracketed names taken from the same choices array, so an encoding name
		// maps back to its full choice text.
		CharSequence values[] = getEncodingNames();
		if(labels.length != values.length)
			return "";
		for(int i = 0; i < values.length; i++)
		{
			if(values[i].equals(value))
			{
				return labels[i];
			}
		}
		return "";
	}

	/**
  	 * 从偏好设置相关资源配置文件中获取当前setting的名称,用于setSummary显示UA
     * @param ua 当前setting对应的value
     * @return setting对应的显示名
     */
	protected final CharSequence getUserAgentLabel(String ua) 
	{
		CharSequence[] labels = getResources().getTextArray(R.array.pref_development_ua_choices);
		CharSequence[] values = getResources().getTextArray(R.array.pref_development_ua_values);
		if(labels.length != values.length) 
			return "";
		for(int i = 0; i < values.length; i++) 
		{
			if(values[i].equals(ua)) 
			{
				return labels[i];
			}
		}
		return "";
	}

	/**
     * 配置更新时调用<br/>
     * 功能 配置更新的响应
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		updateWindowFlags();
	}

	/**
	 * Activity正在被创建时调用<br/>
     * 功能 设置窗口风格并动态加载preference
     */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The tag is set before the brightness log line below uses it.
		this.tag = getClass().getSimpleName();
		PerfLogger.start(getClass().getSimpleName() + " start time");
		if(!BrowserApp.initialized)
		{
			BrowserApp app = (BrowserApp)getApplicationContext();
			app.initOnce();
		}

		// Same brightness rule as BaseActivity.applyBrightnessSetting: the stored level in night
		// mode, -255 otherwise.
		int brightness;
		if(BrowserSettings.getInstance().isNightMode())
			brightness = BrowserSettings.getInstance().getBrightness();
		else
			brightness = -255;

		AutoBrightnessHelper.getInstance();
		AutoBrightnessHelper.setBrightness(this, brightness);
		Logger.debug(this.tag, "setBrightness:" + brightness);

		super.onCreate(savedInstanceState);
		// Goes through the override below, so an unchanged orientation is skipped.
		setRequestedOrientation(BrowserSettings.getInstance().getLockScreenMode());
		updateWindowFlags();
		// Subclasses must set preferenceXmlRes before calling super.onCreate; if it is left at 0,
		// no preferences are loaded here.
		if(this.preferenceXmlRes != 0)
			addPreferencesFromResource(this.preferenceXmlRes);

		ListView listView = getListView();
		// The background and cache colour hint use the same colour, so scrolling does not flash a
		// different fill; the divider is hidden and a transparent selector removes the press
		// highlight.
		listView.setBackgroundColor(Color.parseColor("#FFDEE6EE"));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.parseColor("#FFDEE6EE"));
		listView.setScrollbarFadingEnabled(true);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setVerticalFadingEdgeEnabled(false);//去除渐变阴影
	}

	/**
	 * Activity被暂停事件调用<br/>
     * 功能 设置亮度，并记录日志
     */
	@Override
	protected void onPause()
	{
		super.onPause();
		AutoBrightnessHelper helper = AutoBrightnessHelper.getInstance();
		ContentResolver resolver = getContentResolver();
		// Restores auto-brightness only if one of this app's activities turned it off, then clears
		// the shared flag.
		if(helper.wasAutoBrightnessDisabled())
		{
			AutoBrightnessHelper.restoreAutoBrightness(resolver);
			helper.setAutoBrightnessDisabled(false);
		}
		Logger.onActivityPaused(this);
	}

	/**
	 * Activity被重新调用时被调用<br/>
     * 功能 设置亮度，并记录日志
     */
	@Override
	protected void onResume()
	{
		super.onResume();
		AutoBrightnessHelper helper = AutoBrightnessHelper.getInstance();
		ContentResolver resolver = getContentResolver();
		// Night mode switches auto-brightness off only when it is on, and records that so onPause
		// can undo it.
		if(BrowserSettings.getInstance().isNightMode() && AutoBrightnessHelper.isAutoBrightnessEnabled(resolver))
		{
			helper.setAutoBrightnessDisabled(true);
			AutoBrightnessHelper.disableAutoBrightness(resolver);
		}
		Logger.onActivityResumed(this);
		PerfLogger.end(getClass().getSimpleName() + " end time");
	}

	/**
	 * 记录日志<br/>
     * 功能 设置切转方向，记录Log
     * @param requestedOrientation 方向设置
     */
	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		// Starts at -1 (unspecified), so repeated requests for the same value are neither applied
		// nor logged.
		if (requestedOrientation != this.requestedOrientation)
		{
			this.requestedOrientation = requestedOrientation;
			super.setRequestedOrientation(requestedOrientation);
			Logger.debug(BasePreferenceActivity.this.tag,
					"setRequestedOrientation:" + requestedOrientation);
		}
	}
}
