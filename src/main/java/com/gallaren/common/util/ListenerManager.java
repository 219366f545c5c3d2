/*
 * Keeps one process-wide list of one-shot listeners. notifyListeners calls onChanged on each
 * non-null entry in the order they were added, then empties the list, so a listener must register
 * again to hear the next change.
 */
package com.gallaren.common.util;

import java.util.ArrayList;

public class ListenerManager {

	private static ListenerManager instance = null;
	private ArrayList<Listener> listeners = new ArrayList<Listener>();

	public static ListenerManager getInstance() {
		if (instance == null) {
			instance = new ListenerManager();
		}
		return instance;
	}
	
	public void addListener(Listener listener){
		Logger.debug("add listener");
		// Duplicates are allowed: a listener added twice is called twice, and each remove drops
		// one occurrence.
		listeners.add(listener);
		Logger.debug("listeners counts:" + listeners.size());
	}
	
	public void removeListener(Listener listener){
		Logger.debug("remove listener");
		listeners.remove(listener);
		Logger.debug("listeners counts:" + listeners.size());
	}
	
	public void notifyListeners(){
		for(Listener listener : listeners){
			if(listener == null)
				continue;
			listener.onChanged();
		}
		listeners.clear();
	}
	

	/** Implement This Interface */
	public interface Listener {
		public void onChanged();
	}
}
