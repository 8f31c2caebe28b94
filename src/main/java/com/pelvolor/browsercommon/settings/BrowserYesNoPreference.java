/*
 * A yes/no confirmation preference that clears stored browsing data or downloads when the user
 * confirms, chosen by the preference key; any other key, or a negative answer, only closes the
 * dialog through the parent class.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 修改后的YesNoPreference
 */
public class BrowserYesNoPreference extends NSYesNoPreference{

	public BrowserYesNoPreference(Context context) {
		this(context, null);
	}

	public BrowserYesNoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.yesNoPreferenceStyle);
	}

	public BrowserYesNoPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
        // Clearing runs before the parent handles the close; the key must be set, since getKey is
        // compared on a confirmed result.
        if(positiveResult){
        	if(getKey().equals("clear_browser_data")){
        		BrowserSettings.getInstance();
        		BrowserSettings.clearAllBrowsingData();
        	}else if(getKey().equals("clear_download_data")){
        		BrowserSettings.getInstance();
        		BrowserSettings.clearDownloads();
        	}
        }
        
		super.onDialogClosed(positiveResult);
	}
	
	

}
