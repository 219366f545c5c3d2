/*
 * Each public method builds a map of string values and sends it as one named event through
 * MobclickAgentUtil.onEventValue. Register and login carry just the user id, and recharge carries
 * just the amount. The sign-up and order events share courseEvent, so both carry the same keys.
 */
package com.gallaren.common.analytics;

import android.content.Context;

import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.HashMap;

/**
 * The account, enrollment and payment events, counted by the Umeng statistics (through
 * MobclickAgentUtil) next to the events AnalyticsEvents reports.
 */
public class AnalyticsTracker {

    public static void trackRegister(Context context, String userId) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The id is stored as given, so a null id becomes a null value. The course fields differ:
        // they go through String.valueOf.
        map.put("userId", userId);
        MobclickAgentUtil.onEventValue(context, "register", map);
    }

    public static void trackLogin(Context context, String userId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        MobclickAgentUtil.onEventValue(context, "login", map);
    }

    public static void trackCourseSignUp(Context context, MasterCourseDetailBean course, String source,
                                         int discount, String payment, int totalPrice, String succeeded,
                                         String enrollSource, boolean isBasic) {
        MobclickAgentUtil.onEventValue(context, "course_sign_up",
                courseEvent(course, source, discount, payment, totalPrice, succeeded, enrollSource, isBasic));
    }

    public static void trackCourseOrder(Context context, MasterCourseDetailBean course, String source,
                                        int discount, String payment, int totalPrice, String succeeded,
                                        String enrollSource, boolean isBasic) {
        MobclickAgentUtil.onEventValue(context, "course_order",
                courseEvent(course, source, discount, payment, totalPrice, succeeded, enrollSource, isBasic));
    }

    /**
     * A top-up, with its amount in yuan.
     */
    public static void trackRecharge(Context context, int amount) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Sent as text, like every value here, since the map holds only strings.
        map.put("amount", String.valueOf(amount));
        MobclickAgentUtil.onEventValue(context, "recharge", map);
    }

    /**
     * Every argument is turned into text with String.valueOf, so null strings arrive as the text
     * "null" rather than being left out. For example, payment null and totalPrice 1999 give
     * payment="null" and total="1999".
     */
    private static HashMap<String, String> courseEvent(MasterCourseDetailBean course, String source,
                                                       int discount, String payment, int totalPrice,
                                                       String succeeded, String enrollSource, boolean isBasic) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Without a course, the id, title and price keys are left out and only the seven order
        // fields are sent.
        if (course != null) {
            map.put("courseId", String.valueOf(course.id));
            map.put("courseTitle", String.valueOf(course.title));
            map.put("price", String.valueOf(course.price));
        }
        // isBasic picks between the two type labels; no other type value is sent.
        map.put("courseType", isBasic ? "basic" : "master");
        map.put("source", String.valueOf(source));
        map.put("discount", String.valueOf(discount));
        map.put("payment", String.valueOf(payment));
        map.put("total", String.valueOf(totalPrice));
        map.put("succeeded", String.valueOf(succeeded));
        map.put("enrollSource", String.valueOf(enrollSource));
        return map;
    }
}
