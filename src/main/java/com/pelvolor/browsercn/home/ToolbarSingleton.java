/*
 * Keeps one ToolBar per activity. getInstance releases the held instance when the inherited
 * activity differs from the given context, then builds a new toolbar if none is held, so each
 * activity gets a toolbar built for itself.
 */
package com.pelvolor.browsercn.home;

import android.content.Context;

import com.pelvolor.browsercommon.ui.ToolBar;

public final class ToolbarSingleton extends ToolBar{
	
	private ToolbarSingleton(Context context){
		super(context);
	}

	public static ToolBar getInstance(Context context){
		if(instance != null && !activity.equals(context)){
			release();
		}
		if(instance == null){
			instance = new ToolbarSingleton(context);
		}
		return instance;
	}
}
