/*
 * Wraps the Umeng PushAgent behind the static isPushAgent switch, which starts false. While it is
 * off, getPushAgent returns null, enable, disable and onAppStart do nothing, isEnabled reports
 * false and the device token is empty. Callers obtain an agent from getPushAgent and pass it back
 * into enable, disable or isEnabled, which also ignore a null agent.
 */
package com.gallaren.utils;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 友盟推送管理类
 * （1）主要功能：获取实例，开启，关闭
 * （2）设备标识
 *
 */
public class PushAgentUtil {

    //是否使用友盟的推送平台
    public static boolean isPushAgent = false;

    /**
     * 根据上下文获取PushAgent实例，未启用推送时返回null
     * @param context 上下文
     */
    public static PushAgent getPushAgent(Context context) {
        if (isPushAgent) {
            PushAgent pushAgent = PushAgent.getInstance(context);
            return pushAgent;
        } else {
            return null;
        }
    }

    /**
     * 开启Push服务
     * @param pushAgent PushAgent实例
     */
    public static void enable(PushAgent pushAgent) {
        if (isPushAgent) {
            // A null agent, as getPushAgent hands out while push is off, is skipped rather than
            // dereferenced.
            if (pushAgent != null) {
                pushAgent.enable();
            }
        }
    }

    /**
     * 停止推送
     * @param pushAgent PushAgent实例
     */
    public static void disable(PushAgent pushAgent) {
        if (isPushAgent) {
            if (pushAgent != null) {
                pushAgent.disable();
            }
        }
    }

    /**
     * 检查开启状态
     * @param pushAgent PushAgent实例
     * @return 是否开启
     */
    public static boolean isEnabled(PushAgent pushAgent) {
        if (isPushAgent) {
            if (pushAgent != null) {
                return pushAgent.isEnabled();
            }
        }
        return false;
    }

    /**
     * App启动时调用PushAgent的onAppStart()方法
     * @param context 上下文
     */
    public static void onAppStart(Context context) {
        // Unlike enable and disable, this fetches the instance from the context itself instead of
        // taking one.
        if (isPushAgent)
            PushAgent.getInstance(context).onAppStart();
    }

    /**
     * 获取友盟推送的设备标识，未启用推送时返回空字符串
     * @param context 上下文
     * @return 标示
     */
    public static String getPushDeviceToken(Context context) {
        if (isPushAgent)
            return UmengRegistrar.getRegistrationId(context);
        return "";
    }

}
