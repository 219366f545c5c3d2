/*
 * Runs each NetTask on a fixed pool of three threads shared by the whole process; tasks past the
 * third wait in the pool's queue until a thread frees up.
 */
package com.gallaren.logic.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link NetTask}s on a small pool of worker threads.
 */
public class NetManager {

    private static NetManager instance;

    private final ExecutorService workers = Executors.newFixedThreadPool(3);

    private NetManager() {
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public void execute(NetTask task) {
        workers.execute(task);
    }
}
