package com.gallaren.common.utils;

import java.util.ArrayList;

/**
 * Screens showing a locked lesson register here and are told to reload once the user's access
 * to lessons changes (for example after a purchase). Like ListenerManager, every listener is told
 * once and then forgotten.
 */
public class LessonAccessManager {

    public interface Listener {
        void refreshData();
    }

    private static LessonAccessManager instance;
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static LessonAccessManager getInstance() {
        if (instance == null) {
            instance = new LessonAccessManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.refreshData();
        }
        listeners.clear();
    }
}
