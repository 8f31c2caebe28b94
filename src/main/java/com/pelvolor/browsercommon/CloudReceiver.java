/*
 * Handles three broadcasts after making sure the app's one-time startup has run: an extension
 * registering itself as a tool, an extension updating its message count, and a system locale
 * change. Registration reads every field from the intent extras and stores them through ToolKit.
 */
package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.util.Locale;

public class CloudReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((BrowserApp) BrowserApp.app).initOnce();
		if (intent.getAction().equals("com.pelvolor.REGISTER_REQUEST")) {
			Bundle b = intent.getExtras();
			// Bundle lookups of absent keys give 0 for ints and null for strings and byte arrays.
			String package_name	= b.getString("extension_package_name");
			String title = b.getString("extension_title");
			byte[] icon	 = b.getByteArray("extension_icon");
			int row	= b.getInt("extension_preferred_order");

			int toolCount = ToolKit.getToolCount(context);
			// The preferred order is clamped to the range -1 to toolCount, so with 5 tools a row
			// of 9 becomes 5 and a row of -3 becomes -1.
			if ( row < -1) {
				row = -1;
			} else if ( row >= toolCount) {
				 row = toolCount; 
			}
			
			int msgcnt = b.getInt("extension_msg_count");
			String callback = b.getString("extension_callback");
			int version = b.getInt("extension_version");
			String accept_data = b.getString("extension_accept_data");
			String description = b.getString("extension_description");
			boolean showInMenu = b.getBoolean("extension_show_in_menu", false);
			boolean showInQA = b.getBoolean("extension_show_in_qa", false);
			byte[] menu_enabled_icon = b.getByteArray("extension_menu_enabled_icon");
			byte[] menu_disabled_icon = b.getByteArray("extension_menu_disabled_icon");
			String menu_label = b.getString("extension_menu_label");
			String abbreviation = b.getString("extension_abbreviation");
			ToolKit.addToolKitUrl(context, package_name, title, icon, row, msgcnt, 
					callback, version, accept_data, description, showInMenu, 
					showInQA, menu_enabled_icon, menu_disabled_icon, menu_label, abbreviation);
		} else if (intent.getAction().equals("com.pelvolor.ACTION_EXTENSION_UPDATE_COUNT")) {
			Bundle b = intent.getExtras();
			String package_name	= b.getString("extension_package_name");
			int count = b.getInt("extension_msg_count");
			ToolKit.setToolMsgCount(context, package_name, count);
		} else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			// The navigation page version is reset to 0 and the preset links restored only when
			// navigation is localized. Tools and user agents are reloaded on every locale change.
			if (BrowserConfig.localizedNavigation) {
				BrowserSettings.getInstance().setNavigationPageVersion(0);
				QuickAccessManager.resetPresetLinks(context);
			}
			ToolKit.reloadToolInBackground(context, Locale.getDefault().toString());
			// User agents receive the lower-cased locale string, so a default locale of "en_US" is
			// passed as "en_us".
			BrowserSettings.updateUserAgents(Locale.getDefault().toString().toLowerCase());
		}
	}
}
