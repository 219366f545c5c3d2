/*
 * Gives network screens one shared NetManager, a main-thread Handler and a list of NetTask objects
 * they register their requests in. preliminary builds these three before calling setupViews and
 * initialized, so both can already use them. onPause and onDestroy each empty the list before
 * handing on to the superclass, marking tasks stopped as they go.
 */
package com.gallaren.ui.base;

import android.os.Bundle;
import android.os.Handler;

import com.gallaren.logic.net.NetManager;
import com.gallaren.logic.net.NetTask;
import com.gallaren.utils.LogUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends this class to implement the network request and data process.
 */
public abstract class NetBaseActivity extends BaseActivity {

	private static final String TAG = "NetBaseActivity";

	/**
	 * net manager
	 */
	protected NetManager netManager;
	/**
	 * runnable list
	 */
	protected List<NetTask> netTasks;
	/**
	 * handler
	 */
	protected Handler handler;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see com.gallaren.ui.base.BaseActivity#preliminary()
	 */
	@Override
	protected void preliminary() {
		handler = new Handler();
		netTasks = new ArrayList<NetTask>();
		netManager = NetManager.getInstance();

		this.setupViews();
		this.initialized();
	}

	public List<NetTask> getTasks() {
		return netTasks;
	}

	public Handler getHandler() {
		return handler;
	}

	public NetManager getNetManager() {
		return netManager;
	}

	@Override
	protected void onPause() {
		this.cancelAllTasks();

		super.onPause();
	}


	@Override
	protected void onDestroy() {
		this.cancelAllTasks();

		super.onDestroy();
	}

	/**
	 * 取消所有正在运行的任务
	 */
	private void cancelAllTasks() {
		if(netTasks != null && netTasks.size() > 0) {
			try {
				NetTask task = null;
				int size = netTasks.size();
				// Each removal shifts the next task into the current slot, so i is stepped back
				// and the size re-read; with three tasks i stays at 0 while size goes 3, 2, 1, 0.
				for (int i = 0; i < size; size = netTasks.size(), i++) {
					task = netTasks.get(i);

					if (new Thread(task).isAlive() || !Thread.interrupted()) {
						task.setStopped(true);
					}
					HttpURLConnection conn = task.getConnection();
					if(conn != null) LogUtil.i(TAG, "onDestroy disconnect URL: " + conn.getURL());
					netTasks.remove(task);
					// the next task has moved into the removed slot
					i--;
				}
			} catch (Exception e) {
				// An exception ends the loop early, leaving the tasks not yet reached in the list.
				LogUtil.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
