/*
 * Builds analytics events for the learning app and sends them through the ZhugeSDK singleton. Each
 * public static method copies fields from a course, lesson, forum bean or plain arguments into a
 * fresh JSONObject of property names. It then calls track with a fixed event name, or, in
 * setUserProfile, calls identify to tie those properties to a user ID. No state is kept between
 * calls, and no method depends on another having run first. Master and basic variants of an action
 * send the same event name with near-identical keys. A JSONException inside a try block is
 * printed, and whatever was already put is still sent.
 */
package com.gallaren.common.analytics;

import android.content.Context;

import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.MetaDataReader;
import com.gallaren.model.bean.BBSKeyWordBean;
import com.gallaren.model.bean.BBSSendBean;
import com.gallaren.model.bean.BBSTopicBean;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.BasicCourseListBean;
import com.gallaren.model.bean.BasicLessonBean;
import com.gallaren.model.bean.LoginResult;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.SignupProfile;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点代码
 * 
 */
public class AnalyticsEvents {

    /**
     * 上传用户信息
     */
    public static void setUserProfile(Context context, LoginResult loginResult) {


        // loginResult must be non-null because it is read before any check; the profile it holds
        // may be null and is tested below.
        SignupProfile profile = loginResult.getProfile();

        // The same string is given to identify and stored under userid, so the identity and the
        // profile key always match.
        String uid = String.valueOf(loginResult.getId());

        JSONObject userProfile = new JSONObject();

        try {

            // 唯一标示用户的字段
            userProfile.put("userid", uid);
            userProfile.put("avatar", loginResult.getImage());

            // Without a profile, the name, gender, birthday and about keys are left out rather
            // than sent empty.
            if (profile != null) {
                userProfile.put("name", profile.getName());
                userProfile.put("gender", profile.getGender());
                userProfile.put("birthday", profile.getBirthday());
                userProfile.put("介绍", profile.getAbout());
            }

            userProfile.put("mobile", loginResult.getMobile());

            // The platform and country values are fixed literals. The device values that follow
            // come from DensityUtils, and the install channel comes from manifest meta-data read
            // by MetaDataReader.
            userProfile.put("平台", "android");
            userProfile.put("OS", DensityUtils.getOsVersion());
            userProfile.put("App版本", DensityUtils.getAppVersion(context));
            userProfile.put("设备型号", DensityUtils.getDeviceModel());
            userProfile.put("国家", "中国");
            userProfile.put("设备ID", DensityUtils.getDeviceId());
            userProfile.put("安卓市场渠道", MetaDataReader.getMetaData(context, "UMENG_CHANNEL"));
            userProfile.put("网络运营商", DensityUtils.getNetworkOperator(context));

        } catch (JSONException e) {
            // A failed put skips the remaining puts, but identify below still runs, so the user is
            // identified even with a partial profile.
            e.printStackTrace();
        }

        // The SDK receives the application context, not the caller's, so passing an Activity or a
        // Service behaves the same as passing the Application.
        ZhugeSDK.getInstance().identify(context.getApplicationContext(), uid, userProfile);
    }

    /**
     * 预览大师课程详情
     *
     * @param discoverSource
     *            入口
     */
    public static void previewMasterCourse(Context context, MasterCourseDetailBean course,
            String discoverSource) {
        // course, its interest and its teacher are dereferenced without checks, so all three must
        // be non-null. A null discoverSource makes put drop the 来源 key instead of failing.
        JSONObject previewMasterCourse = new JSONObject();

        try {
            previewMasterCourse.put("类别", course.interest.getNameChinese());
            previewMasterCourse.put("ID", course.id);
            previewMasterCourse.put("老师", course.teacher.getName());
            previewMasterCourse.put("标题", course.title);
            previewMasterCourse.put("价格", course.price);
            previewMasterCourse.put("来源", discoverSource);
            previewMasterCourse.put("长短", course.duration);
            previewMasterCourse.put("课程类型", "大师");
            // isEnrolled is turned into the same Y/N strings this class uses for 附带照片, so true
            // becomes "Y".
            previewMasterCourse.put("购买", course.isEnrolled ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This event name is shared with previewBasicCourse; only the 课程类型 value 大师 separates the
        // two in the data.
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览课程详情",
                previewMasterCourse);
    }

    /**
     * 预览基础课程详情
     * 
     */
    public static void previewBasicCourse(Context context, BasicCourseDetailBean course,
            String discoverSource) {

        // Unlike the master preview, there is no teacher key, and the bought flag comes from
        // paidAccess instead of isEnrolled. course and its interest must be non-null.
        JSONObject previewBasicCourse = new JSONObject();

        try {
            previewBasicCourse.put("类别", course.interest.getNameChinese());
            previewBasicCourse.put("ID", course.id);
            previewBasicCourse.put("标题", course.title);
            previewBasicCourse.put("价格", course.price);
            previewBasicCourse.put("来源", discoverSource);
            previewBasicCourse.put("长短", course.duration);
            previewBasicCourse.put("课程类型", "基础");
            previewBasicCourse.put("购买", course.paidAccess ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览课程详情",
                previewBasicCourse);
    }

    /**
     * 开始大师课程
     *
     */
    public static void startMasterCourse(Context context, String discoverSource,
            MasterCourseDetailBean course) {

        // course.lessons must be non-null because its size is read unguarded; an empty list gives
        // 课堂数量 0.
        JSONObject startMasterCourse = new JSONObject();
        try {
            startMasterCourse.put("来源", discoverSource);
            startMasterCourse.put("课堂数量", course.lessons.size());
            startMasterCourse.put("ID", course.id);
            startMasterCourse.put("级别", course.level);
            startMasterCourse.put("类别", course.interest.getNameChinese());
            startMasterCourse.put("标题", course.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same event name and the same six keys as startBasicCourse, so this event carries no
        // field that tells the two course kinds apart.
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "开始课程",
                startMasterCourse);
    }

    /**
     * 开始基础课程
     * 
     */
    public static void startBasicCourse(Context context, String discoverSource,
            BasicCourseDetailBean course) {
        // Mirrors startMasterCourse key for key over a BasicCourseDetailBean, with the same
        // non-null needs for lessons and interest.
        JSONObject startBasicCourse = new JSONObject();
        try {
            startBasicCourse.put("来源", discoverSource);
            startBasicCourse.put("课堂数量", course.lessons.size());
            startBasicCourse.put("ID", course.id);
            startBasicCourse.put("级别", course.level);
            startBasicCourse.put("类别", course.interest.getNameChinese());
            startBasicCourse.put("标题", course.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "开始课程",
                startBasicCourse);
    }

    /**
     * 开始大师课堂
     *
     */
    public static void startMasterLesson(Context context, MasterCourseDetailBean course,
            MasterLessonBean lesson) {
        // Course-level fields (ID, category, level) are combined with lesson-level fields so a
        // lesson start can be grouped by its course. course, its interest and lesson must all be
        // non-null.
        JSONObject startMasterLesson = new JSONObject();
        try {
            startMasterLesson.put("课程ID", course.id);
            startMasterLesson.put("类别", course.interest.getNameChinese());
            startMasterLesson.put("级别", course.level);
            startMasterLesson.put("课堂ID", lesson.id);
            startMasterLesson.put("课堂类别", lesson.type);
            startMasterLesson.put("课堂标题", lesson.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "开始课堂",
                startMasterLesson);
    }

    /**
     * 开始基础课堂
     * 
     */
    public static void startBasicLesson(Context context, BasicCourseDetailBean course,
            BasicLessonBean lesson) {
        // Same keys and event name as startMasterLesson, taking the basic course and lesson types
        // instead.
        JSONObject startBasicLesson = new JSONObject();
        try {
            startBasicLesson.put("课程ID", course.id);
            startBasicLesson.put("类别", course.interest.getNameChinese());
            startBasicLesson.put("级别", course.level);
            startBasicLesson.put("课堂ID", lesson.id);
            startBasicLesson.put("课堂类别", lesson.type);
            startBasicLesson.put("课堂标题", lesson.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "开始课堂",
                startBasicLesson);
    }

    /**
     * 开始下载大师课程
     *
     */
    public static void startMasterDownload(Context context, MasterCourseDetailBean course,
            MasterLessonBean lesson) {
        // The lesson supplies the ID, title and zip size; the course supplies only its title.
        JSONObject startMasterDownload = new JSONObject();
        try {
            startMasterDownload.put("课堂ID", lesson.id);
            startMasterDownload.put("课程名称", course.title);
            startMasterDownload.put("课堂名称", lesson.title);
            startMasterDownload.put("文件大小", lesson.zip_file_size);
            // Whenever isWifi returns false, whatever the actual connection is, the network is
            // labelled 3G/4G.
            startMasterDownload.put("网络", DensityUtils.isWifi(context) ? "WIFI" : "3G/4G");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "开始下载",
                startMasterDownload);
    }

    /**
     * 开始下载基础课程
     *
     */
    public static void startBasicDownload(Context context, BasicCourseDetailBean course,
            BasicCourseListBean courseList) {
        // For basic courses the downloadable unit is a BasicCourseListBean rather than a lesson
        // bean, so its id, title and zip size fill the lesson keys.
        JSONObject startBasicDownload = new JSONObject();
        try {
            startBasicDownload.put("课堂ID", courseList.id);
            startBasicDownload.put("课程名称", course.title);
            startBasicDownload.put("课堂名称", courseList.title);
            startBasicDownload.put("文件大小", courseList.zip_file_size);
            startBasicDownload.put("网络", DensityUtils.isWifi(context) ? "WIFI" : "3G/4G");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "开始下载",
                startBasicDownload);
    }

    /**
     * 暂停下载
     * 
     */
    public static void pauseMasterDownload(Context context, MasterLessonBean lesson, int progress) {
        // Records only the lesson ID, the zip size and the network label; the course itself is not
        // read.
        JSONObject pauseMasterDownload = new JSONObject();
        try {
            pauseMasterDownload.put("课堂ID", lesson.id);
            pauseMasterDownload.put("文件大小", lesson.zip_file_size);
            pauseMasterDownload.put("网络", DensityUtils.isWifi(context) ? "WIFI" : "3G/4G");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "暂停下载",
                pauseMasterDownload);
    }

    /**
     * 暂停下载
     * 
     */
    public static void pauseBasicDownload(Context context, BasicCourseListBean courseList,
            int progress) {
        // Basic counterpart of pauseMasterDownload, reading the same three values from the list
        // bean.
        JSONObject pauseBasicDownload = new JSONObject();
        try {
            pauseBasicDownload.put("课堂ID", courseList.id);
            pauseBasicDownload.put("文件大小", courseList.zip_file_size);
            pauseBasicDownload.put("网络", DensityUtils.isWifi(context) ? "WIFI" : "3G/4G");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "暂停下载",
                pauseBasicDownload);
    }

    /**
     * 播放视频
     * 
     */
    public static void playVideo(Context context, long courseId, long lessonId, long timestamp,
            String videoTitle) {
        // courseId, lessonId and timestamp are primitives, so those three keys are always present.
        JSONObject playVideo = new JSONObject();
        try {
            playVideo.put("课程ID", courseId);
            playVideo.put("课堂ID", lessonId);
            playVideo.put("时间戳", timestamp);
            // A null title is skipped, so the event has no 视频标题 key; playVideoWithoutTitle depends
            // on this.
            if (videoTitle != null) {
                playVideo.put("视频标题", videoTitle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "播放视频", playVideo);
    }

    /**
     * 播放视频，不带视频标题
     * 
     */
    public static void playVideoWithoutTitle(Context context, long courseId, long lessonId,
            long timestamp) {
        // Delegates with a null title, producing the same 播放视频 event minus the title key.
        playVideo(context, courseId, lessonId, timestamp, null);
    }

    /**
     * 暂停播放视频
     *
     */
    public static void pauseVideo(Context context, long courseId, long lessonId, long timestamp) {
        // Sends the same three keys as playVideo but never a title, under its own event name.
        JSONObject pauseVideo = new JSONObject();
        try {
            pauseVideo.put("课程ID", courseId);
            pauseVideo.put("课堂ID", lessonId);
            pauseVideo.put("时间戳", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "暂停播放视频",
                pauseVideo);
    }

    /**
     * 完成大师课程课堂
     *
     */
    public static void completeMasterLesson(Context context, MasterCourseDetailBean course,
            MasterLessonBean lesson) {
        // course, its interest and lesson must be non-null. The event name 完成学习课程 is shared with
        // completeBasicLesson, which writes the same keys.
        JSONObject completeMasterLesson = new JSONObject();
        try {
            completeMasterLesson.put("课程ID", course.id);
            completeMasterLesson.put("类别", lesson.id);
            completeMasterLesson.put("级别", course.level);
            completeMasterLesson.put("课堂ID", lesson.id);
            completeMasterLesson.put("课堂类别", course.interest.getNameChinese());
            completeMasterLesson.put("课堂标题", lesson.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "完成学习课程",
                completeMasterLesson);
    }

    /**
     * 完成基础课程课堂
     * 
     */
    public static void completeBasicLesson(Context context, BasicCourseDetailBean course,
            BasicLessonBean lesson) {
        // Basic counterpart of completeMasterLesson, with identical key assignments.
        JSONObject completeBasicLesson = new JSONObject();
        try {
            completeBasicLesson.put("课程ID", course.id);
            completeBasicLesson.put("类别", lesson.id);
            completeBasicLesson.put("级别", course.level);
            completeBasicLesson.put("课堂ID", lesson.id);
            completeBasicLesson.put("课堂类别", course.interest.getNameChinese());
            completeBasicLesson.put("课堂标题", lesson.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "完成学习课程",
                completeBasicLesson);
    }

    /**
     * 下一个视频
     * 
     */
    public static void nextVideo(Context context, long lessonId, long timestamp) {
        // Only the lesson ID and timestamp are sent; unlike playVideo and pauseVideo, there is no
        // course ID.
        JSONObject nextVideo = new JSONObject();
        try {
            nextVideo.put("课堂ID", lessonId);
            nextVideo.put("时间戳", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "下一个视频", nextVideo);
    }

    /**
     * 打开webview
     * 
     * @param loadingSource
     *            从何处打开这个webview
     */
    public static void openWebview(Context context, String webviewTitle, String url,
            String loadingSource) {
        // Any of the three strings may be null; put then leaves that key out rather than throwing.
        JSONObject openWebview = new JSONObject();
        try {
            openWebview.put("标题", webviewTitle);
            openWebview.put("URL", url);
            openWebview.put("来源", loadingSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhugeSDK.getInstance().track(context.getApplicationContext(), "打开webview",
                openWebview);
    }

    /**
     * 退出课堂统计
     *
     * @param lessonStudyTime
     *            学习课堂的时长
     */
    public static void exitMasterLesson(Context context, MasterCourseDetailBean course,
            MasterLessonBean lesson, long lessonStudyTime) {
        // Writes the same keys as completeMasterLesson, plus 时间戳 carrying lessonStudyTime as given
        // by the caller.
        JSONObject exitMasterLesson = new JSONObject();
        try {
            exitMasterLesson.put("课程ID", course.id);
            exitMasterLesson.put("类别", lesson.id);
            exitMasterLesson.put("级别", course.level);
            exitMasterLesson.put("课堂ID", lesson.id);
            exitMasterLesson.put("课堂类别", course.interest.getNameChinese());
            exitMasterLesson.put("课堂标题", lesson.title);
            exitMasterLesson.put("时间戳", lessonStudyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "退出课堂",
                exitMasterLesson);
    }

    /**
     * 退出课堂统计
     * 
     * @param lessonStudyTime
     *            学习课堂的时长
     */
    public static void exitBasicLesson(Context context, BasicCourseDetailBean course,
            BasicLessonBean lesson, long lessonStudyTime) {
        // Basic counterpart of exitMasterLesson, with identical keys and event name.
        JSONObject exitBasicLesson = new JSONObject();
        try {
            exitBasicLesson.put("课程ID", course.id);
            exitBasicLesson.put("类别", lesson.id);
            exitBasicLesson.put("级别", course.level);
            exitBasicLesson.put("课堂ID", lesson.id);
            exitBasicLesson.put("课堂类别", course.interest.getNameChinese());
            exitBasicLesson.put("课堂标题", lesson.title);
            exitBasicLesson.put("时间戳", lessonStudyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "退出课堂",
                exitBasicLesson);
    }

    /**
     * 完成报名后，报名可能失败，传递不同的参数统计
     * 
     * @param discount
     *            折扣
     * @param payment
     *            支付方式
     * @param totalPrice
     *            总价
     * @param isEnrolled
     *            是否报名成功
     */
    public static void enrollMasterCourse(Context context, MasterCourseDetailBean course,
            String lessonTitle, int discount, String payment, int totalPrice, String isEnrolled,
            String enrollSource, boolean isBasic) {

        // A null course means no event is sent at all; the method simply returns.
        if (course != null) {
            // Counts the lessons flagged isFree. For example, four lessons with one free give 1. A
            // null lessons list leaves the count at 0.
            int freeLessonCount = 0;
            if (course.lessons != null) {
                for (MasterLessonBean masterLessonBean : course.lessons) {
                    freeLessonCount += masterLessonBean.isFree ? 1 : 0;
                }
            }

            JSONObject enrollMasterCourse = new JSONObject();
            try {
                enrollMasterCourse.put("课程ID", course.id);
                enrollMasterCourse.put("课程标题", course.title);
                enrollMasterCourse.put("课堂标题", lessonTitle);
                // isBasic picks the course-type label here, and below it decides whether the
                // teacher is read.
                enrollMasterCourse.put("课程类型", isBasic ? "基础课程" : "大师课程");
                if (course.interest != null) {
                    enrollMasterCourse.put("类别", course.interest.getNameChinese());
                }
                enrollMasterCourse.put("级别", course.level);
                enrollMasterCourse.put("价格", course.price);
                enrollMasterCourse.put("长短", course.duration);
                // Basic courses skip the 老师 key, so teacher is only dereferenced, and must only be
                // non-null, for master courses.
                if (!isBasic) {
                    enrollMasterCourse.put("老师", course.teacher.getName());
                }
                // Unlike the free-lesson loop above, this size call has no null guard on
                // course.lessons.
                enrollMasterCourse.put("课程数量", course.lessons.size());
                enrollMasterCourse.put("免费课程数量", freeLessonCount);
                // The same discount value is written under both 折扣 and 优惠.
                enrollMasterCourse.put("折扣", discount);
                enrollMasterCourse.put("优惠", discount);
                enrollMasterCourse.put("支付方式", payment);
                enrollMasterCourse.put("总共", totalPrice);
                // 这两个字段暂时没有值
                enrollMasterCourse.put("过期日期", "");
                enrollMasterCourse.put("延长价格", "");
                // isEnrolled is a caller-supplied string, so success or failure is recorded
                // exactly as passed, matching the method doc's note that enrollment may fail.
                enrollMasterCourse.put("报名成功", isEnrolled);
                enrollMasterCourse.put("来源", enrollSource);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZhugeSDK.getInstance().track(context.getApplicationContext(), "报名课程",
                    enrollMasterCourse);
        }
    }

    /**
     * 查看大师课堂详情
     * 
     */
    public static void viewMasterLessonDetail(Context context, MasterCourseDetailBean course,
            MasterLessonBean lesson) {
        // Only the interest is null-checked; course, its teacher and lesson must be non-null.
        JSONObject viewMasterLessonDetail = new JSONObject();
        try {
            if (course.interest != null) {
                viewMasterLessonDetail.put("课程类别", course.interest.getNameChinese());
            }
            viewMasterLessonDetail.put("课程ID", course.id);
            viewMasterLessonDetail.put("级别", course.level);
            viewMasterLessonDetail.put("课堂ID", lesson.id);
            viewMasterLessonDetail.put("课程标题", course.title);
            viewMasterLessonDetail.put("老师", course.teacher.getName());
            viewMasterLessonDetail.put("课堂标题", lesson.title);
            viewMasterLessonDetail.put("课堂类别", lesson.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This event name 课堂详情 is shared with viewBasicLessonDetail, which lacks the teacher key.
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "课堂详情",
                viewMasterLessonDetail);
    }

    /**
     * 查看基础课堂详情
     * 
     */
    public static void viewBasicLessonDetail(Context context, BasicCourseDetailBean course,
            BasicLessonBean lesson) {

        // Unlike the master version, interest is read unguarded here, so it must be non-null.
        JSONObject viewBasicLessonDetail = new JSONObject();
        try {
            viewBasicLessonDetail.put("课程类别", course.interest.getNameChinese());
            viewBasicLessonDetail.put("课程ID", course.id);
            viewBasicLessonDetail.put("级别", course.level);
            viewBasicLessonDetail.put("课堂ID", lesson.id);
            viewBasicLessonDetail.put("课程标题", course.title);
            viewBasicLessonDetail.put("课堂标题", lesson.title);
            viewBasicLessonDetail.put("课堂类别", lesson.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "课堂详情",
                viewBasicLessonDetail);
    }

    /**
     * 阅读帖子详情
     * 
     */
    public static void readBbsTopic(Context context, BBSTopicBean topic, String discoverSource) {
        // topic and its content must be non-null, since content is searched without a check.
        JSONObject readBbsTopic = new JSONObject();
        try {
            readBbsTopic.put("来源", discoverSource);
            readBbsTopic.put("帖子ID", topic.bbs_sendid);
            readBbsTopic.put("点赞数", topic.heart_times);
            readBbsTopic.put("评论数", topic.fellow_times);
            // create_date goes through Long.valueOf and then DateUtils.formatChineseDate, so the
            // event carries a formatted date rather than the raw stored value.
            readBbsTopic.put("时间戳",
                    DateUtils.formatChineseDate(Long.valueOf(topic.create_date)));
            // Photo presence is inferred from the HTML body. Any occurrence of the literal <img
            // src= gives Y, for example content with one inline image; otherwise the value is N.
            readBbsTopic.put("附带照片", topic.content.contains("<img src=") ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "阅读帖子详情",
                readBbsTopic);
    }

    /**
     * 评论帖子
     * 
     */
    public static void commentOnPost(Context context, String postId, String isReply,
            String hasImage, String status) {
        // All four values are strings chosen by the caller, including the reply, image and success
        // flags; nothing is derived here.
        JSONObject commentOnPost = new JSONObject();
        try {
            commentOnPost.put("帖子ID", postId);
            commentOnPost.put("是否是个回复", isReply);
            commentOnPost.put("附带照片", hasImage);
            commentOnPost.put("成功", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "评论", commentOnPost);
    }

    /**
     * 点赞操作
     * 
     */
    public static void likePost(Context context, String postId, String status) {
        // Records the post ID and the caller's success string under the 点赞 event.
        JSONObject likePost = new JSONObject();
        try {
            likePost.put("帖子ID", postId);
            likePost.put("成功", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "点赞", likePost);
    }

    /**
     * 发布帖子
     * 
     */
    public static void publishBbsPost(Context context, BBSSendBean bbsSendBean) {
        // Each label is appended with a leading comma, so labels a and b give ",a,b". bbsSendBean
        // and its bbslabel list must be non-null.
        String keywords = "";
        for (BBSKeyWordBean keyword : bbsSendBean.bbslabel) {
            keywords += "," + keyword.label;
        }
        JSONObject publishBbsPost = new JSONObject();
        try {
            publishBbsPost.put("帖子标题", bbsSendBean.title);
            publishBbsPost.put("关键字", keywords);
            publishBbsPost.put("类别", bbsSendBean.bbsCategory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "发布帖子", publishBbsPost);
    }

    /**
     * 预览帖子列表
     * 
     */
    public static void previewBbsList(Context context, int pagerNo, String loadingSource) {
        // pagerNo is sent as given, so the caller's page numbering appears unchanged in the data.
        JSONObject previewBbsList = new JSONObject();
        try {
            previewBbsList.put("页码", pagerNo);
            previewBbsList.put("来源", loadingSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览帖子列表",
                previewBbsList);
    }

    /**
     * 预览绑定手机页面
     */
    public static void previewBindPhone(Context context) {
        // Events with no properties use the two-argument track overload, so no JSONObject is
        // built.
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览绑定手机页面");
    }

    /**
     * 成功绑定手机
     */
    public static void bindPhoneSuccess(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "成功绑定手机");
    }

    /**
     * 喜欢
     */
    public static void likeClass(Context context) {
        // Paired with dislikeClass below; each is a bare event with no properties.
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "喜欢牛班");
    }

    /**
     * 不喜欢
     */
    public static void dislikeClass(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "不喜欢牛班");
    }

    /**
     * 扫描二维码打开网页
     * 
     * @param type
     *            课堂类别
     */
    public static void scanQrOpenWeb(Context context, MasterCourseDetailBean course, String type) {
        // type is the lesson category supplied by the caller. course, its interest and its teacher
        // must be non-null.
        JSONObject scanQrOpenWeb = new JSONObject();
        try {
            scanQrOpenWeb.put("课程类别", course.interest.getNameChinese());
            scanQrOpenWeb.put("课程ID", course.id);
            scanQrOpenWeb.put("课程级别", course.level);
            scanQrOpenWeb.put("课程标题", course.title);
            scanQrOpenWeb.put("老师", course.teacher.getName());
            scanQrOpenWeb.put("课堂类别", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "扫描二维码打开网页",
                scanQrOpenWeb);
    }

    /**
     * 搜索
     * 
     */
    public static void searchCourses(Context context, int searchResult, String searchText) {
        // searchResult is the result count, so a search with no hits is still recorded, with 0.
        JSONObject searchCourses = new JSONObject();
        try {
            searchCourses.put("搜索结果数量", searchResult);
            searchCourses.put("文字", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "搜索", searchCourses);
    }

    /**
     * 记录课程列表的预览
     * 
     * @param loadingSource
     *            来源
     * @param originalTitle
     *            来源标题
     */
    public static void previewCourseList(Context context, int curNum, String loadingSource,
            String originalTitle) {
        // curNum is recorded as the page number. originalTitle is stored as 来源标题 next to the 来源
        // entry point.
        JSONObject previewCourseList = new JSONObject();
        try {
            previewCourseList.put("页码", curNum);
            previewCourseList.put("来源", loadingSource);
            previewCourseList.put("来源标题", originalTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览课程列表",
                previewCourseList);
    }

    /**
     * 进入主页预览
     * 
     */
    public static void previewHome(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览主页");
    }

    /**
     * 跳过注册页面
     * 
     */
    public static void skipRegister(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "跳过注册");
    }

    /**
     * 更新个人信息
     */
    public static void updateProfile(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "更新个人信息");
    }

    /**
     * 注册成功
     * 
     * @param registerType
     *            注册方式
     */
    public static void registerSuccess(Context context, String registerType) {

        // registerType is the only property; if it is null, put drops it and the event goes out
        // with no properties.
        JSONObject registerSuccess = new JSONObject();
        try {
            registerSuccess.put("注册方式", registerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "注册成功",
                registerSuccess);

    }

    /**
     * 预览欢迎页
     * 
     */
    public static void previewWelcomePage(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览欢迎页面");
    }

    /**
     * 预览支付页面
     */
    public static void previewPaidCourse(Context context, MasterCourseDetailBean course) {
        // Unlike enrollMasterCourse, the course itself is not null-checked here, while interest
        // and teacher are, so those two keys may be missing.
        JSONObject previewPaidCourse = new JSONObject();
        try {
            previewPaidCourse.put("课程ID", course.id);
            previewPaidCourse.put("标题", course.title);
            if (course.interest != null) {
                previewPaidCourse.put("类别", course.interest.getNameChinese());
            }
            // 课程类型 takes course.type directly here, not a fixed label as in the preview methods.
            previewPaidCourse.put("课程类型", course.type);
            previewPaidCourse.put("级别", course.level);
            previewPaidCourse.put("价格", course.price);
            previewPaidCourse.put("长短", course.duration);
            if (course.teacher != null) {
                previewPaidCourse.put("老师", course.teacher.getName());
            }
            // course.lessons is read twice without a null check: once for the count and once for
            // the free-lesson loop.
            previewPaidCourse.put("课堂数量", course.lessons.size());
            // For example, five lessons with two marked isFree give 课堂数量 5 and 免费课堂数量 2.
            int freeLessonCount = 0;
            for (MasterLessonBean lesson : course.lessons) {
                freeLessonCount += lesson.isFree ? 1 : 0;
            }
            previewPaidCourse.put("免费课堂数量", freeLessonCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "预览支付详情",
                previewPaidCourse);
    }

    /**
     * 充值
     * @param amount 充值额度
     */
    public static void recharge(Context context, int amount) {
        JSONObject rechargeAccount = new JSONObject();
        try {
            // The amount is sent as a string, so 100 is recorded as "100" rather than as a number.
            rechargeAccount.put("充值额度", String.valueOf(amount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "充值", rechargeAccount);
    }

    /**
     * 记录点击首页课程按钮
     */
    public static void clickHomeCourseButton(Context context) {
        // Bare event like clickHomeTopicButton below; a click is recorded with no properties.
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "点击首页课程按钮");
    }

    /**
     * 记录点击首页专题按钮
     */
    public static void clickHomeTopicButton(Context context) {
        ZhugeSDK.getInstance().track(context.getApplicationContext(), "点击首页专题按钮");
    }
}
