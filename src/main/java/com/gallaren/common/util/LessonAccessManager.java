package com.gallaren.common.util;

import java.util.ArrayList;

/**
 * Screens offering an unpaid course register here and are told to reload the course once the
 * user's access to it changes (for example after an order). Like ListenerManager, every listener
 * is told once and then forgotten.
 */
public class LessonAccessManager {

    public interface Listener {
        void onDialogConfirm();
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
            listener.onDialogConfirm();
        }
        listeners.clear();
    }
}
