/*
 * Keeps one TitleView per activity. getInstance releases the held instance when the inherited
 * activity differs from the given context, then builds a new board if none is held, so a caller
 * from another activity never gets a board built for the old one.
 */
package com.pelvolor.browsercn.home;

import android.content.Context;

import com.pelvolor.browsercommon.TitleView;

public final class BoardSingleton extends TitleView{
	
	private BoardSingleton(Context context){
		super(context);
	}

	public static TitleView getInstance(Context context){
		if(instance != null && !activity.equals(context)){
			release();
		}
		if(instance == null){
			instance = new BoardSingleton(context);
		}
		return instance;
	}
}
