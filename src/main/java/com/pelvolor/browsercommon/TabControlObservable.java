/*
 * Delivers each TabChangeInfo that TabControl produces to the observers registered through it.
 */
package com.pelvolor.browsercommon;

import java.util.Observable;

/**
 * TabControl 类的构造方法中创建的观察者对象
 */
final class TabControlObservable extends Observable {
	TabControlObservable(TabControl tabControl) {
		this.tabControl = tabControl;
	}

	final TabControl tabControl; //所属的TabControl

	final void notifyChange(TabChangeInfo changeInfo) {
		// Observable.notifyObservers does nothing while the changed flag is clear, so the flag is
		// set first for every notification.
		setChanged();
		notifyObservers(changeInfo);
	}
}
