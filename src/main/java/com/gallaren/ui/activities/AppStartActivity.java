/*
 * Runs the startup screen and hands off to a StartTimerTask after 2200 ms. It shows a splash image
 * and configures analytics and push. It then reads the first-run and delete flags from preferences
 * and fires HTTP requests: a user-trace POST keyed by the Android ID, and, when logged in, a fetch
 * of the personal user by stored token. Each request has its own callback object bound to this
 * activity. If the delete flag is set, the Niuban/res folder on external storage is removed and
 * the flag is cleared.
 */
package com.gallaren.ui.activities;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.util.BitmapCompressUtils;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.GetDeviceInfo;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.PushAgentUtil;

import java.io.File;
import java.util.Timer;

/**
 * splash【启动】页面
 */

public class AppStartActivity extends BaseActivity {

    private Timer startTimer;
    private ImageView splashImageView;
    private Bitmap splashBitmap = null;

    private String deviceId;
    private boolean deleteOperation;
    boolean firstApp;

    /**
     * Each callback is created once with this activity and reused for every request of its kind,
     * so responses are routed back to this instance.
     */
    private RequestCallback userTraceCallback = new UserTraceCallback(this);
    private RequestCallback umengStatusCallback = new UMengStatusCallback(this);
    private RequestCallback personalUserCallback = new PersonalUserCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appstart;
    }

    @Override
    protected void setupViews() {
        splashImageView = (ImageView) findViewById(R.id.iv_appstar_pic);

        splashBitmap = BitmapCompressUtils.decodeBitmapFromResource(getResources(),R.drawable.star_img,
                NBApplication.screenWidth,NBApplication.screenWidth);

        splashImageView.setImageBitmap(splashBitmap);

        // Analytics setup happens before any page is tracked; turning off automatic activity
        // tracking lets the manual onPageStart/onPageEnd calls measure this page.
        MobclickAgentUtil.updateOnlineConfig(this);
        //页面参数跟踪，如果你需要测量每个页面的时长，需要关闭自动统计Activity的页面参数，调用MobclickAgent.openActivityDurationTrack(false);
        MobclickAgentUtil.openActivityDurationTrack(false);
        PushAgentUtil.enable(PushAgentUtil.getPushAgent(this));
        PushAgentUtil.onAppStart(this);
        LogUtil.i("友盟_Device Token----", "---->" + PushAgentUtil.getPushDeviceToken(this));

        firstApp = NBApplication.getInstance().getSpUtil().getIsFirstApp();
        // Read once at startup; when true, the cleanup block below runs and then clears the flag.
        deleteOperation = NBApplication.getInstance().getSpUtil().getIsDeleteOpern();

        // Stored before addUserTrace runs, because that request puts deviceId into its body.
        deviceId = GetDeviceInfo.getAndroidId();

        addUserTrace();
        checkLoginAndFetchUser();
        //删除操作
        if (deleteOperation) {
            // Resolves to <external storage root>/Niuban/res; only that subtree is deleted, and
            // only when it exists.
            File destDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Niuban" + File.separator + "res");
            if (destDir.exists()) {
                FileUtils.RecursionDeleteFile(destDir);
            }
            // Cleared whether or not the folder existed, so the deletion runs at most once per
            // time the flag is set.
            NBApplication.getInstance().getSpUtil().setIsDeleteOpern(false);
        }

        startTimer = new Timer();
        StartTimerTask startTimerTask = new StartTimerTask(AppStartActivity.this);
        // The start task runs once, 2200 ms after setup, on the Timer thread.
        startTimer.schedule(startTimerTask, 2200);

    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("APPStar_Page"); //统计页面
        MobclickAgentUtil.onResumeDuration(AppStartActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("APPStar_Page");  //统计页面
        MobclickAgentUtil.onPauseDuration(AppStartActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("---->onDestroy()");
        // Cancels the timer so a pending start task is dropped when the activity is destroyed
        // first.
        startTimer.cancel();
        if(splashBitmap != null && !splashBitmap.isRecycled()){
            splashBitmap.recycle();
            splashBitmap = null;
        }
        System.gc();
    }

    /**
     * Description:新用户访问APP
     */
    private void addUserTrace(){

        RequestParams params = new RequestParams();
        params.method= "POST";
        params.url= "http://203.0.113.10:9880/mobileservice.svc/AddUserTrace?";
        // Form-encoded body: a fixed Type and UserSource plus the Android ID as DeviceNo.
        params.body = "Type=1&UserSource=1&DeviceNo=" +deviceId;
        params.showProgress = false;
        RequestManager.getInstance().request(this, params, userTraceCallback);
    }

    /**
     * Description:获取友盟状态
     */
    void requestUMengStatus(){

        RequestParams params = new RequestParams();
        params.method= "GET";
        // Plain GET with the identifier 1 in the path and no request body.
        params.url= "http://203.0.113.10:9880/mobileservice.svc/GetUMengStaus/1";
        params.showProgress = false;
        RequestManager.getInstance().request(this, params, umengStatusCallback);
    }

    /**
     * Description: 检测登录并用户信息
     */
    private void checkLoginAndFetchUser() {

        //获取登录模式
        boolean loginMode = NBApplication.getInstance().getSpUtil().getLoginMode();
        // When login mode is off, the session is marked logged out locally with no network call;
        // otherwise the stored token is appended to the URL path and the response goes to
        // personalUserCallback.
        if (!loginMode) {
            UserSession.setLoggedIn(false);
        } else {
            //已登录时，请求接口获得个人用户信息
            RequestParams params = new RequestParams();
            params.method = "GET";
            params.showProgress = false;
            params.url = "http://203.0.113.10:9880/mobileservice.svc/GetPersonalUser/" + NBApplication.getInstance().getSpUtil().getLoginToken();
            RequestManager.getInstance().request(this, params, personalUserCallback);
        }
    }

}
