package com.gallaren.utils;

import android.content.Context;

import com.gallaren.app.NBConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Map;

/**
 * Umeng友盟分析统计类，为了方便进行统一管理
 * （1）用于控制
 *         即当请求是false时，调用umeng方法不会被真正的执行
 * （2）将umeng方法封装到该类
 *         将来如果需要变更umeng，只需要改动此类即可
 */
public class MobclickAgentUtil {
	
	//在NBConfig类中定义，是否使用友盟统计功能
	public static boolean isMobclickAgent = NBConfig.isMobclickAgent;

	/**
	 * 友盟功能，更新在线参数
	 * @param context 上下文
	 */
	public static void updateOnlineConfig(Context context) {
		if (isMobclickAgent)
			OnlineConfigAgent.getInstance().updateOnlineConfig(context);
	}

	/**
	 * 当程序主动kill进程时，调用umeng方法
	 * @param context 上下文
	 */
	public static void onKillProcess(Context context) {
		if (isMobclickAgent)
			MobclickAgent.onKillProcess(context);
	}

	/**
	 * 对Activity页面计时进行管理
	 * @param enable 是否被允许
	 */
	public static void openActivityDurationTrack(boolean enable) {
		if (isMobclickAgent)
			MobclickAgent.openActivityDurationTrack(enable);
	}

	/**
	 * Activity页面计时器，开始计时
	 * @param context 上下文
	 */
	public static void onResumeDuration(Context context) {
		if (isMobclickAgent)
			MobclickAgent.onResume(context);
	}

	/**
	 * Activity页面计时器，停止计时
	 * @param context 上下文
	 */
	public static void onPauseDuration(Context context) {
		if (isMobclickAgent)
			MobclickAgent.onPause(context);
	}
	
	/**
	 * 页面计时的开始，供fragment使用
	 * @param clsName 类名称
	 */
	public static void onPageStart(String clsName) {
		if (isMobclickAgent)
			MobclickAgent.onPageStart(clsName);
	}

	/**
	 * 页面计时的结束，供fragment使用
	 * @param clsName 类名称
	 */
	public static void onPageEnd(String clsName) {
		if (isMobclickAgent)
			MobclickAgent.onPageEnd(clsName);
	}

	/**
	 * 对程序事件进行统计
	 * @param context 上下文
	 * @param id id
	 */
	public static void onEvent(Context context,String id){
		if (isMobclickAgent){
			MobclickAgent.onEvent(context,id);
		}
	}
	/**
	 * 对程序事件进行统计，并附带属性数据
	 * @param context 上下文
	 * @param id id
	 * @param map  HashMap 数据
	 */
	public static void onEventValue(Context context,String id,Map<String,String> map){
		if (isMobclickAgent){
			MobclickAgent.onEvent(context,id,map);
		}
	}
	/**
	 * 是否允许使用友盟统计，供外部调用
	 * @param enable 是否被允许
	 */
	public static void setMobclickAgent(boolean enable) {
		isMobclickAgent = enable;

	}

}
