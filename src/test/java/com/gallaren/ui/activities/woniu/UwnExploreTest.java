package com.gallaren.ui.activities.woniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.gallaren.AppTestCase;
import com.gallaren.common.util.UserSession;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import stubserver.StubServer;

public class UwnExploreTest extends AppTestCase {

    @Before
    public void logRequests() throws Exception {
        ShadowLog.stream = System.out;
        Field f = StubServer.class.getDeclaredField("server");
        f.setAccessible(true);
        HttpServer s = (HttpServer) f.get(null);
        Class<?> rc = Class.forName("stubserver.StubServer$Router");
        Constructor<?> c = rc.getDeclaredConstructor(Class.forName("stubserver.DataStore"));
        c.setAccessible(true);
        final HttpHandler router = (HttpHandler) c.newInstance(StubServer.data());
        s.removeContext("/");
        s.createContext("/", new HttpHandler() {
            public void handle(HttpExchange e) throws java.io.IOException {
                System.out.println("REQ " + e.getRequestMethod() + " " + e.getRequestURI());
                router.handle(e);
            }
        });
    }

    static void login() {
        RuntimeEnvironment.getApplication();
        UserSession.setLoggedIn(true);
        UserSession.setUserId(1);
        UserSession.setToken("token-u1");
        com.gallaren.app.NBApplication.getInstance().getSpUtil().setUserId(1);
        com.gallaren.app.NBApplication.getInstance().getSpUtil().setLoginToken("token-u1");
    }

    void run(Class<? extends Activity> cls, Intent intent) {
        System.out.println("===== START " + cls.getName());
        try {
            if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            intent.setClass(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("===== OK " + cls.getName() + " toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("===== FAIL " + cls.getName());
            t.printStackTrace(System.out);
        }
    }

    void all() {
        String p = "com.gallaren.ui.activities.woniu.";
        run(AboutActivity.class, null);
        run(AgremmentActivity.class, null);
        run(AreaCodeActivity.class, null);
        run(CollectionActivity.class, new Intent().putExtra("UserId", 2).putExtra("UserNickName", "小牛"));
        run(FansActivity.class, new Intent().putExtra("UserId", 2).putExtra("UserNickName", "小牛"));
        run(FocusActivity.class, new Intent().putExtra("UserId", 1).putExtra("UserNickName", "阿蜗"));
        run(FocusRecommendActivity.class, new Intent().putExtra("userGrade", 2));
        run(ForgetPwdActivity.class, null);
        run(FriendActivity.class, null);
        run(HelpActivity.class, null);
        run(LoginActivity.class, null);
        run(OpinionActivity.class, null);
        run(OtherLoginActivity.class, null);
        run(OtherUserActivity.class, new Intent().putExtra("UserId", 2));
        run(ProfileActivity.class, new Intent().putExtra("tag", "register"));
        run(RegisterActivity.class, null);
        run(ResetPwdActivity.class, new Intent().putExtra("id", 1).putExtra("phone", "13800000001"));
        run(SetActivity.class, null);
        run(TemporaryWoNiuActivity.class, null);
        run(WorkCommentActivity.class, new Intent().putExtra("VideoId", 301).putExtra("VideoType", 1));
        run(WorkPlayActivity.class, new Intent().putExtra("VideoId", 301).putExtra("VideoType", 1));
        run(WorkPlayActivity.class, new Intent().putExtra("VideoId", 401).putExtra("VideoType", 2));
        run(com.gallaren.ui.activities.woniu.attestation.AttestationAisle1Activity.class, null);
        run(com.gallaren.ui.activities.woniu.attestation.AttestationAisle2Activity.class, new Intent().putExtra("starRealName", "张三").putExtra("occupationIndex", 1));
        run(com.gallaren.ui.activities.woniu.attestation.AttestationStatus.class, new Intent().putExtra("page", "AttestationAisle2Activity"));
        run(com.gallaren.ui.activities.woniu.attestation.StarAttestationActivity.class, null);
        run(com.gallaren.ui.activities.woniu.message.CommentActivity.class, null);
        run(com.gallaren.ui.activities.woniu.message.DynamicActivity.class, null);
        run(com.gallaren.ui.activities.woniu.message.IMailActivity.class, null);
        run(com.gallaren.ui.activities.woniu.message.IMailSoleActivity.class, new Intent().putExtra("UserId", 2).putExtra("UserNickName", "小牛"));
        run(com.gallaren.ui.activities.woniu.message.MessageActivity.class, null);
        run(com.gallaren.ui.activities.woniu.message.PraiseActivity.class, null);
        run(com.gallaren.ui.activities.woniu.message.SystemNoticeActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.AboutActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.AccountInfoActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.AgremmentActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.HelpActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.OpinionActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.SetAboutActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.SetActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.SettingNotificationActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.SettingPhoneActivity.class, new Intent().putExtra("tag", "phone").putExtra("content", "13800000001"));
        run(com.gallaren.ui.activities.woniu.setting.UpdateEmailActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.UpdatePasswordActivity.class, null);
        run(com.gallaren.ui.activities.woniu.setting.UpdatePhoneActivity.class, null);
    }

    @Test
    public void loggedIn() {
        login();
        all();
    }

    @Test
    public void loggedOut() {
        all();
    }
}
