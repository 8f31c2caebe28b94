/*
 * Checks BrowserSettings end to end. Mode setters must notify SettingsListener callbacks in call
 * order, push changes into registered WebSettings and persist to the default shared preferences. A
 * new instance made by CnSettings.init must read those values back. resetToDefaults must report
 * the full-screen change once. AppCacheQuota must derive its allocated quota from StorageInfo and
 * CacheSizeSource.
 */
package com.pelvolor.browsercommon.settings;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvolor.browsercn.settings.CnSettings;
import com.pelvolor.browsercommon.provider.DataTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsTest {

	@Test
	public void modesPersistNotifyAndReachWebSettings() throws Exception {
		Application app = DataTest.freshApp();
		BrowserSettings settings = BrowserSettings.getInstance();
		final List<String> heard = new ArrayList<String>();
		// Only these two callbacks are overridden, so heard shows exactly which mode changes were
		// reported and in what order.
		settings.addListener(new SettingsListener() {
			@Override
			public void onLowCarbonModeChanged(boolean on) {
				heard.add("lowcarbon " + on);
			}

			@Override
			public void onPrivacyModeChanged(boolean on) {
				heard.add("privacy " + on);
			}
		});
		WebSettings web = new WebView(app).getSettings();
		// After this registration, setters act on this WebView's settings directly, without any
		// page being loaded.
		settings.addWebSettings(web);
		settings.setLowCarbonMode(true);
		settings.setPrivateMode(true);
		assertFalse(web.getLoadsImagesAutomatically());
		// Private mode gives LOAD_NO_CACHE; turning it off again must restore LOAD_DEFAULT, as
		// checked after the next batch of setters.
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getCacheMode());
		assertEquals("[lowcarbon true, privacy true]", heard.toString());
		settings.setMobileMode(true);
		settings.setNightMode(true);
		settings.setLockScreenMode(0);
		settings.setPrivateMode(false);
		assertEquals(WebSettings.LOAD_DEFAULT, web.getCacheMode());
		// The low-carbon flag is stored under low_carbon_mode in the default preferences, which
		// the rebuilt instance below reads.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("low_carbon_mode", false));

		// a settings object built anew loads what was persisted
		CnSettings.init(new ContextWrapper(app));
		BrowserSettings loaded = BrowserSettings.getInstance();
		// Proves init replaced the singleton rather than reusing it, so the checks that follow
		// come from persisted values, not memory.
		assertNotSame(settings, loaded);
		assertTrue(loaded.isLowCarbonMode() && loaded.isMobileMode() && loaded.isNightMode());
		assertFalse(loaded.isPrivateMode());
		assertEquals(0, loaded.getLockScreenMode());
	}

	@Test
	public void resetToDefaultsTellsListenersOfTheFullScreenChange() throws Exception {
		Application app = DataTest.freshApp();
		// commit writes synchronously before init reads it, so the new settings start in full
		// screen and the reset has a change to report.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("full_screen_mode", true).commit();
		CnSettings.init(new ContextWrapper(app));
		BrowserSettings settings = BrowserSettings.getInstance();
		final List<Boolean> heard = new ArrayList<Boolean>();
		settings.addListener(new SettingsListener() {
			@Override
			public void onFullScreenModeChanged(boolean on) {
				heard.add(on);
			}
		});
		settings.resetToDefaults();
		assertEquals("[false]", heard.toString());
	}

	@Test
	public void appCacheQuotaGrantsFromAvailableSpace() {
		// Shifting by 20 gives MiB: 1000 MiB total, 500 MiB available and a cache size of 0. The
		// expected value works out to (63 << 20) / 4 = 66060288 / 4 = 16515072 bytes.
		StorageInfo disk = new StorageInfo() {
			public long getTotalBytes() {
				return 1000L << 20;
			}

			public long getAvailableBytes() {
				return 500L << 20;
			}
		};
		AppCacheQuota quota = new AppCacheQuota(disk, new CacheSizeSource() {
			public long getSize() {
				return 0;
			}
		});
		// 500 MiB free: a quota of 63 MiB, a quarter of it allocated at start
		assertEquals((63L << 20) / 4, quota.getAllocatedQuota());
	}
}
