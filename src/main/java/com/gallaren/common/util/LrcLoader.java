/*
 * Fetches a lyric file to a local path derived from its URL, parses it and hands the lines to an
 * LrcView. downloadLrc runs the FileDownloader on a new thread, with this loader as its
 * DownloadListener. onFinished then reads the file, parses it with LrcParser, sets the view's
 * lines and schedules the refresh timer. Positions arrive from outside through seekTo and
 * resetPosition.
 */
package com.gallaren.common.util;

import android.app.Activity;

import com.gallaren.common.widgets.LrcWidget.LrcCallbacks.LrcSeekListener;
import com.gallaren.common.widgets.LrcWidget.LrcLine;
import com.gallaren.common.widgets.LrcWidget.LrcParser;
import com.gallaren.ui.widgets.LrcView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LrcLoader implements DownloadListener{
	
	LrcView lrcView;		
	String lrcFilePath;		
	Activity activity;					
	boolean downloaded = false;	
	LrcSeekListener lrcListener;
	
	boolean suspended = false;
	boolean timerDisabled = false;
	
	private int refreshInterval = 1000;	//1 second
	private Timer timer;				//lrc refresh timer	
	LrcRefreshTask refreshTask;		
	FileDownloader downloader;			//download lyrics file
	String lyricUrl;					//lyrics file url	
	
	public LrcLoader(Activity act, LrcView mLrcView, String url){
		this.lrcView = mLrcView;
		this.lyricUrl = url;
		activity = act;
		this.downloader = new FileDownloader(act);
		this.downloader.setListener(this);
		// The file name is a hash of the lyric URL, so the same URL always maps to the same local
		// file.
		lrcFilePath = StorageUtils.getMusicPath() + File.separator + UrlHashUtil.hash(lyricUrl) + ".lrc";	//calculate lyrics file location
		if(!timerDisabled){
			this.refreshTask = new LrcRefreshTask();
			this.timer = new Timer();
		}
	}
	
	public void setDisplayLines(int display){
		this.lrcView.setDisplayLrcLines(display);
	}

	public void setHasBackground(boolean value){
		this.lrcView.setHasBackgroundColor(value);
	}
	
	public void downloadLrc(){
		new Thread(new Runnable(){
			public void run(){
				// The download runs off the calling thread; its results come back through this
				// loader's DownloadListener methods.
				downloader.download(lyricUrl, lrcFilePath);
			}
		}).start();
	}

	private void scheduleRefresh(){
		if(this.timer == null){
			this.timer = new Timer();
		}
		// A TimerTask can be scheduled only once, and this always schedules the same task, so
		// loadLrc, which calls this, must run only once per loader.
		this.timer.scheduleAtFixedRate(refreshTask, 0,this.refreshInterval);
	}

	public void setTimerDisabled(boolean value){
		this.timerDisabled = value;
	}	



	public void setLrcListener(LrcSeekListener listener){
		this.lrcListener = listener;
		// The same listener is given to the view, which reports seek and stop events to it.
		this.lrcView.setListener(listener);
	}

	class LrcRefreshTask extends TimerTask {
		
		long startTime = -1;

		public LrcRefreshTask() {
		}

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (suspended)
							return;
					}
				});
		}
	}

	
	@Override
	public void onProgress(long progress, long length) {
		Logger.debug("lrc download progresschange");
	}

	@Override
	public void onFailed(Throwable t) {
		t.printStackTrace();
		Logger.debug("lrc download error");
	}

	@Override
	public void onFinished(String path) {
		Logger.debug("lrc download finish , path:"+ path);
		downloaded = true;
		// Parsing waits for the download to finish, because loadLrc reads from the local file.
		loadLrc();
	}

	@Override
	public void onConnected(long current, long length) {
		Logger.debug("lrc download connected");
	}
	
	public void resetPosition(){
		lrcView.seekTo(0L);
	}
	
	public void seekTo(long time){
		lrcView.seekTo(time);
	}
	
	public void  loadLrc(){
		String lrcStr = readLrcFile();
		LrcParser lrcLoad = new LrcParser();
		List<LrcLine> lrcLines = lrcLoad.parse(lrcStr);
		this.lrcView.setLrc(lrcLines);
		scheduleRefresh();
	}
	
	private String readLrcFile(){
		String lrcStr = "";
		try {
			File f = new File(this.lrcFilePath);
			InputStreamReader inputReader = new InputStreamReader(new FileInputStream(f));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null){
				// Blank lines are dropped and each kept line gets a CRLF ending, so a lyric line
				// followed by an empty line yields that line plus CRLF and nothing more.
				if(!line.trim().equals(""))
					lrcStr += line + "\r\n";
			}
		} catch (Exception e) {
			// On any error the text read so far, possibly empty, is returned and parsed as usual.
			e.printStackTrace();
		}
		return lrcStr;	
	}
	
}
