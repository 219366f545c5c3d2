/*
 * Keeps one AudioPlayer inside a Service so that it outlives the activities using it. Clients
 * bind, cast the returned NBBinder and call getService() to reach this instance, then call
 * getPlayer(). getPlayer() recreates the player lazily after releasePlayer() has cleared it.
 */
package com.gallaren.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gallaren.common.player.AudioPlayer;
import com.gallaren.common.util.Logger;

public class NBService extends Service {
    boolean destroyed = false;
    Thread worker = null;
    public NBBinder binder = null;

    AudioPlayer player = null;

    public class NBBinder extends Binder {
        public NBService getService() {
            return NBService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        player = new AudioPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("onBind");
        // Every bind creates a new binder, and each one returns this same service instance.
        binder = new NBBinder();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // Marks the service as finished and interrupts the worker thread if one has been assigned.
        destroyed = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public AudioPlayer getPlayer() {
        if (player == null) {
            Logger.debug("new audio player");
            player = new AudioPlayer();
        }
        return player;
    }
}
