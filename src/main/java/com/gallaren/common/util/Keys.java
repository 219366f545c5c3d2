package com.gallaren.common.util;

/**
 * Intent extra keys and SharedPreferences keys of the course app.
 *
 * Where one screen puts an extra under one name and the screen it opens reads it under another,
 * both names hold the same key: the payment preview reads COURSE, SOURCE and SHOW_EXPIRY that
 * the course screens put as courseBean / keyCourseDetail / previewCourse, keyString and
 * keyBoolean; the record screen reads keyPracticeMusic and keyRecordInfo that the match and
 * preview screens put as object0 / PRACTICE_MUSIC and object1 / RECORD_INFO; the upload screen
 * reads music, work and object1 that the preview screen puts as PRACTICE_MUSIC, MIXED_FILE and
 * RECORD_INFO; the work and theme lists put keyObject where keyWorks and keyTheme are read, and
 * so on. Preference names that mean one setting (userId / user_id, hasLogined / LOGGED_IN) share
 * one key too.
 */
public class Keys {

    public static class IntentKeys {
        /** The one object or text an intent carries. */
        public static final String keyString = "data";
        public static final String SOURCE = keyString;
        public static final String keyObject = keyString;
        public static final String keyTheme = keyString;
        public static final String keyWorks = keyString;
        public static final String object0 = keyString;
        public static final String keyMatch = keyString;
        public static final String keyPracticeMusic = keyString;
        public static final String PRACTICE_MUSIC = keyString;
        public static final String music = keyString;

        /** The second object an intent carries. */
        public static final String object1 = "object1";
        public static final String keyRecordInfo = object1;
        public static final String RECORD_INFO = object1;
        public static final String subject = object1;
        public static final String keySubject = object1;

        public static final String keyBoolean = "flag";
        public static final String SHOW_EXPIRY = keyBoolean;

        public static final String course = "course";
        public static final String COURSE = course;
        public static final String courseBean = course;
        public static final String keyCourseDetail = course;
        public static final String previewCourse = course;
        public static final String courseDetail = course;

        public static final String keyUrl = "url";
        public static final String lesson = "lesson";
        public static final String courseId = "courseId";

        public static final String keyId = "id";
        public static final String COUPON_ID = keyId;
        public static final String coursePrice = "coursePrice";
        public static final String PRICE = coursePrice;
        public static final String couponPrice = "couponPrice";
        public static final String COUPON_VALUE = couponPrice;

        public static final String poiList = "poiList";
        public static final String keyPoints = poiList;
        public static final String songResource = "recordFiles";
        public static final String RECORD_FILES = songResource;
        public static final String MIXED_FILE = "mixedFile";
        public static final String work = MIXED_FILE;

        public static final String keyInt = "int";
        public static final String keyType = "type";
        public static final String position = "position";
        public static final String courseIdKey = "courseIdKey";
        public static final String courseListType = "courseListType";
        public static final String courseSource = "courseSource";
        public static final String changePassword = "changePassword";
        public static final String userMobile = "userMobile";
        public static final String userInfo = "userInfo";
        public static final String shareEntity = "shareEntity";
        public static final String webviewTitle = "title";
        public static final String webviewSource = "webviewSource";
    }

    public static class PrefKeys {
        public static final String userId = "userId";
        public static final String user_id = userId;
        public static final String apiKey = "apiKey";
        public static final String hasLogined = "hasLogined";
        public static final String LOGGED_IN = hasLogined;
        public static final String account = "account";
        public static final String accessToken = "accessToken";
        public static final String umId = "umId";

        public static final String guideCoupon = "guideCoupon";
        public static final String guideGender = "guideGender";
        public static final String guideLoop = "guideLoop";
        public static final String guideBasicCourseDetail = "guideBasicCourseDetail";
        public static final String likeNewband = "likeNewband";

        public static final String couponNotification = "couponNotification";
        public static final String graduatedNotification = "graduatedNotification";
        public static final String newsNotification = "newsNotification";
        public static final String bbsNotification = "bbsNotification";
        public static final String purchaseNotification = "purchaseNotification";
    }
}
