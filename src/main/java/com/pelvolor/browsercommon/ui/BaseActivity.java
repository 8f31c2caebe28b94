/*
 * Base Activity that, on creation, names its log tag, runs one-time app initialisation, applies
 * the night-mode brightness and locks orientation from BrowserSettings. onResume turns system
 * auto-brightness off in night mode and records this in the shared AutoBrightnessHelper. onPause
 * turns it back on only when that flag says this app disabled it. Lifecycle callbacks are also
 * forwarded to Logger and PerfLogger.
 */
package com.pelvolor.browsercommon.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.AutoBrightnessHelper;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;
import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Activity基类
 * 
 * 功能：实现了日志关联;实现设置方向、设置亮度
 * 
 */
public class BaseActivity extends Activity
{
	/**Activity类名，用作日志标签*/
	public String tag;

	/**请求的显示方向*/
	protected int requestedOrientation = -1;

	/**
	 * 设置亮度<br/>
	 * 功能： 从偏好设置中读取亮度等级以设置当前界面的亮度
	 */
	public final void applyBrightnessSetting()
	{
		int brightness;

		// Outside night mode, -255 is passed instead of a stored level; how that value is handled
		// is left to AutoBrightnessHelper.
		if (BrowserSettings.getInstance().isNightMode())
			//获取偏好设置的亮度值
			brightness = BrowserSettings.getInstance().getBrightness();
		else
			brightness = -255;

		setBrightness(brightness);
	}

	/**
     * 显示Toast的消息（显示较长时间）<br/>
     * 功能： 展示一个轻量级的消息浮层提示
     * @param message 要展示的消息
     */
	public final void showToast(CharSequence message)
	{
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
     * 设置系统亮度<br/>
     * 功能： 调用系统设置的亮度
     * @param brightness 设置的亮度
     */
	public final void setBrightness(int brightness)
	{
		AutoBrightnessHelper.getInstance();
		AutoBrightnessHelper.setBrightness(this, brightness);
		Logger.debug(this.tag, "setBrightness:" + brightness);
	}

	/**
     * 从资源中加载字符显示<br/>
     * 功能 从文件中加载字符串显示到Toast
     * @param resId 在资源文件中的id
     */
	public final void showToastById(int resId)
	{
		showToast(getText(resId));
	}

	/**
     * 配置更新时调用<br/>
     * 功能 配置更新的响应
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
     * Activity被创建时调用<br/>
     * 功能 设定Activity名称,调用browserApp的初始化,设置亮度,请求屏幕方向
     */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The tag must be set first, because applyBrightnessSetting below logs with it.
		this.tag = getClass().getSimpleName();
		PerfLogger.start(getClass().getSimpleName() + " start time");

		// App initialisation runs once, before any BrowserSettings read in this method.
		if (!BrowserApp.initialized)
		{
			BrowserApp app = (BrowserApp) getApplicationContext();
			app.initOnce();
		}
		// Brightness is applied before super.onCreate and before any content is shown.
		applyBrightnessSetting();

		super.onCreate(savedInstanceState);
		// This goes through the override below, so an unchanged orientation is not applied twice.
		setRequestedOrientation(BrowserSettings.getInstance().getLockScreenMode());
	}

	/**
     * 调用另一个Activity时调用<br/>
     * 功能 屏幕亮度相关设置
     */
	@Override
	protected void onPause()
	{
		super.onPause();
		AutoBrightnessHelper helper = AutoBrightnessHelper.getInstance();
		ContentResolver resolver = getContentResolver();
		// The flag lives in the AutoBrightnessHelper singleton, so it is restored only if an
		// activity of this app switched it off, and it is cleared so the restore happens only
		// once.
		if(helper.wasAutoBrightnessDisabled())
		{
			AutoBrightnessHelper.restoreAutoBrightness(resolver);
			helper.setAutoBrightnessDisabled(false);
		}
		Logger.onActivityPaused(this);
	}

	/**
     * 调用此Activity时被调用<br/>
     * 功能 屏幕亮度相关设置
     */
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.onActivityResumed(this);
		AutoBrightnessHelper helper = AutoBrightnessHelper.getInstance();
		ContentResolver resolver = getContentResolver();
		// Disables auto-brightness only when it is currently enabled, so onPause never turns on a
		// setting the user had off.
		if(BrowserSettings.getInstance().isNightMode() && AutoBrightnessHelper.isAutoBrightnessEnabled(resolver))
		{
			helper.setAutoBrightnessDisabled(true);
			AutoBrightnessHelper.disableAutoBrightness(resolver);
		}
		PerfLogger.end(getClass().getSimpleName() + " end time");
	}

	/**
     * 开始Activity时被调用<br/>
     * 功能 通知日志记录
     */
	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.onActivityStarted();
	}

	/**
     * 终止Activity时被调用<br/>
     * 功能 通知日志记录
     */
	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.onActivityStopped();
	}

	/**
     * 设置屏幕方向<br/>
     * 功能 如果要设置的屏幕方向与上次请求的方向不同则更新之
     *      如果进行了更新则记录日志
     * @param requestedOrientation 要设置的方向
     */
	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		// The field starts at -1, which is SCREEN_ORIENTATION_UNSPECIFIED, so a first request of
		// -1 is skipped, and repeated values are neither applied nor logged.
		if (requestedOrientation != this.requestedOrientation)
		{
			this.requestedOrientation = requestedOrientation;
			super.setRequestedOrientation(requestedOrientation);
			Logger.debug(BaseActivity.this.tag,
					"setRequestedOrientation:" + requestedOrientation);
		}
	}
}
