package com.gallaren.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gallaren.activity.bbs.*;
import com.gallaren.activity.care.*;
import com.gallaren.activity.payment.*;
import com.gallaren.activity.personnel.*;
import com.gallaren.activity.subject.*;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class ExploreAbuTest extends UserForumTestCase {

    void run(Class<? extends Activity> cls, Intent i) {
        System.out.println("EXPLORE >>> " + cls.getSimpleName());
        try {
            i.setClass(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity(cls, i).setup().get();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            System.out.println("EXPLORE OK " + cls.getSimpleName() + " finishing=" + a.isFinishing()
                    + " next=" + shadowOf(a).getNextStartedActivity() + " toast=" + latestToast());
        } catch (Throwable t) {
            System.out.println("EXPLORE FAIL " + cls.getSimpleName() + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(14, st.length); k++) System.out.println("    at " + st[k]);
            Throwable c = t.getCause();
            while (c != null) {
                System.out.println("  cause " + c);
                st = c.getStackTrace();
                for (int k = 0; k < Math.min(10, st.length); k++) System.out.println("    at " + st[k]);
                c = c.getCause();
            }
        }
    }

    @Test
    public void explore() throws Exception {
        String which = System.getProperty("explore", "");
        User u = login(1);
        if (which.isEmpty() || which.contains("b")) {
            run(AddCommentActivity.class, new Intent().putExtra("Topic_ID", "101").putExtra("Topic_CommentID", "0").putExtra("Topic_publisherId", "1").putExtra("Topic_typeId", "1"));
            run(BBSPublishActivity.class, new Intent().putExtra(Keys.IntentKeys.keyString, StubServer.baseUrl() + "/res/x.html"));
            run(KeyWordTopicListActivity.class, new Intent().putExtra("keyWordID", "2").putExtra("keyWord_name", "新手"));
            run(LocationPoiActivity.class, new Intent());
            run(LocationPointActivity.class, new Intent());
            run(PublishTopicActivity.class, new Intent());
            run(PublishTopicNextActivity.class, new Intent().putExtra("Topic_TypeId", "1").putExtra("topic_title", "t").putExtra("topic_content", "c"));
            run(TopicDetailActivity.class, new Intent().putExtra("topicId", "101").putExtra("topic_source", "帖子列表"));
            run(TopicListActivity.class, new Intent().putExtra("Type", 5).putExtra("user_id", "1"));
            run(TopicTypeChoiseActivity.class, new Intent());
            run(TypeTopicListActivity.class, new Intent().putExtra("TypeID", "1").putExtra("typeName", "吉他").putExtra("TypeImage", ""));
            run(VideoPickerActivity.class, new Intent());
            run(VideoRecordActivity.class, new Intent().putExtra(Keys.IntentKeys.keyString, "/sdcard/v.mp4"));
        }
        if (which.isEmpty() || which.contains("u")) {
            run(FansAndCareListActivity.class, new Intent().putExtra("FansAndCareActivityTitle", "关注").putExtra("FansAndCareActivity_usID", "1"));
            run(UserActivity.class, new Intent().putExtra("user_id_go_care", "2"));
            MasterCourseDetailBean mc = JsonUtils.fromJson(StubServer.data().find("a_courses", "id", 1).toString(), MasterCourseDetailBean.class);
            run(PaymentPreviewActivity.class, new Intent().putExtra(Keys.IntentKeys.COURSE, mc).putExtra(Keys.IntentKeys.keyString, "t"));
            run(TopupActivity.class, new Intent());
            run(IntegralActivity.class, new Intent());
            run(LearningTimeActivity.class, new Intent());
            run(LevelActivity.class, new Intent());
            run(SubjectActivity.class, new Intent());
            Subject s = JsonUtils.fromJson(StubServer.data().find("a_subjects", "id", 1).toString(), Subject.class);
            run(SubjectCommentActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, s));
            run(SubjectDetailActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, s));
        }
        if (which.isEmpty() || which.contains("s")) {
            run(BindMobileNumberActivity.class, new Intent());
            run(CompleteProfileActivity.class, new Intent());
            run(CourseHistoryActivity.class, new Intent());
            run(EditProfileActivity.class, new Intent().putExtra(IntentKeys.Extra.USER, u));
            run(MessageActivity.class, new Intent());
            run(MyWalletActivity.class, new Intent());
            run(NotificationActivity.class, new Intent());
            run(NotificationSettingActivity.class, new Intent());
            run(RegisterActivity.class, new Intent());
            run(ResetPasswordActivity.class, new Intent().putExtra(Keys.IntentKeys.userMobile, "13800000001"));
            run(ResetPasswordMethodActivity.class, new Intent());
            run(SettingActivity.class, new Intent());
            run(ShortDescriptionActivity.class, new Intent().putExtra(IntentKeys.Extra.DESCRIPTION, "abc"));
            run(ThirdpartLoginActivity.class, new Intent());
            run(UserInfoEditActivity.class, new Intent().putExtra(Keys.IntentKeys.userInfo, u));
            run(VerifyCodeActivity.class, new Intent());
            run(WalletDetailActivity.class, new Intent());
        }
    }
}
