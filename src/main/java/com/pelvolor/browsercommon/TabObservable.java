/*
 * Observable tied to a TabView that passes a TabStateInfo to its observers. notifyTabChanged sets
 * the changed flag first, because notifyObservers does nothing unless that flag is set.
 */
package com.pelvolor.browsercommon;

import java.util.Observable;

public final class TabObservable extends Observable{
	final TabView owner;
	public TabObservable(TabView owner){
		this.owner = owner;
	}
	final void notifyTabChanged(TabStateInfo tabInfo){
		this.setChanged();
		this.notifyObservers(tabInfo);
	}
}
