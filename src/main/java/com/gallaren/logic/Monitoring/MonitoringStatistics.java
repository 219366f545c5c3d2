/*
 * Collects one usage event (where, which event, who, when and what content) in a shared request
 * object and posts it as JSON to a monitoring service. Each setter fills one part of that object,
 * and setUserId, recordStartTime and the content setters each build a new sub-object for their
 * part. Call the setters and recordStartTime first, because sendStatistics serializes only what
 * has been set by then.
 */
package com.gallaren.logic.Monitoring;

import android.content.Context;

import com.gallaren.logic.http.ContactListJson;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.models.request.RequestMonitoringStatistics;
import com.gallaren.models.request.RequestMonitoringStatistics.MonitoringContent;
import com.gallaren.models.request.RequestMonitoringStatistics.MonitoringTime;
import com.gallaren.models.request.RequestMonitoringStatistics.MonitoringUser;
import com.gallaren.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**  
 * 基础数据采集  
 */
public class MonitoringStatistics {
	public static final String TEACH_VIDEO_EVENT = "TeachVideo";
	public static final String STUDIO_SONG_EVENT = "StudioSong";
	public static final String PLAY_CLICK_EVENT = "Play_Click";
	public static final String DOWNLOAD_CLICK_EVENT = "Download_Click";

	Context context = null;
	RequestMonitoringStatistics statistics = new RequestMonitoringStatistics();
	public MonitoringStatistics(Context context){
		this.context = context;
	}
	public void setWhere(String where){
		statistics.setWhere(where);
	}
	public void setEvent(String event){
		statistics.setEvent(event);
	}
	public void setUserId(String userId){
		MonitoringUser user = new MonitoringUser();
		user.setUserID(userId);
		statistics.setWho(user);
	}
	
	private String formatCurrentTime(){
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe, so no
		// instance is shared between callers.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}
	public void recordStartTime(){
		MonitoringTime time = new MonitoringTime();
		time.setStartTime(formatCurrentTime());
		statistics.setWhen(time);
	}
	
	public void setContentId(String id){
		MonitoringContent content = new MonitoringContent();
		content.setID(id);
		statistics.setContent(content);
	}

	/**
	 * Unlike setContentId, this also sets a value, and each of the two calls replaces the content
	 * the other set.
	 */
	public void setContent(String id, String value){
		MonitoringContent content = new MonitoringContent();
		content.setID(id);
		content.setContentValue(value);
		statistics.setContent(content);
	}
	
	/**
	 * sendStatistics:(向服务器发送统计数据)
	 */
	public void sendStatistics(){
		// The whole JSON document travels as a single form field named Content.
		String postContent = ContactListJson.toJson(statistics);
		RequestParams param = new RequestParams();
		param.put("Content", postContent);
		LogUtil.d("monitoring statistics post data = " + postContent);
		RequestManager.post("http://203.0.113.10:9888/MobileService.svc/BurialSiteMonitoring", context, param, new StatisticsPostListener(this));
	}
}
