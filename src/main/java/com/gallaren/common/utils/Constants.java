package com.gallaren.common.utils;

import com.gallaren.common.util.Keys;

/**
 * The intent extra and preference keys of the ad, course detail and tourist screens. They are the
 * keys of Keys under other names: the course detail screen opens the payment preview and the
 * batch download screen with COURSE / FLAG / DATA and COURSE_DETAIL where those read
 * Keys.IntentKeys, and the tourist dialog stores the same login preferences as the login screens.
 */
public class Constants {

    public static class ExtraKeys {
        public static final String DATA = Keys.IntentKeys.keyString;
        public static final String COURSE_DETAIL = DATA;
        /** The teacher's user id, which the course screen sends to the personal page as DATA. */
        public static final String USER_ID = DATA;
        public static final String COURSE = Keys.IntentKeys.COURSE;
        public static final String COURSE_ID = Keys.IntentKeys.courseId;
        public static final String FLAG = Keys.IntentKeys.keyBoolean;
        /** Read by the bind-mobile screen as its "opened from the login flow" flag. */
        public static final String FROM_AD = Keys.IntentKeys.keyBoolean;
        public static final String ARG_FLAG = "argFlag";
        public static final String AD_BANNER = "adBanner";
        public static final String AD_TYPE = "adType";
    }

    public static class PrefKeys {
        public static final String USER_ID = Keys.PrefKeys.userId;
        public static final String API_KEY = Keys.PrefKeys.apiKey;
        public static final String IS_LOGIN = Keys.PrefKeys.hasLogined;
        public static final String MOBILE = Keys.PrefKeys.account;
        /** Cleared after a first login so the coupon guide shows again, as the login screen does. */
        public static final String FIRST_LOGIN_FLAG = Keys.PrefKeys.guideCoupon;
        public static final String FIRST_LAUNCH = "firstLaunch";
    }
}
