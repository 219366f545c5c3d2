/*
 * Hosts a lesson page in a video-capable WebView and shows an enrollment panel over it when the
 * lesson is not accessible. initData reads the URL, lesson and course details from the Intent,
 * configures the WebView, fullscreen video handling and link routing, then loads the page. Links
 * containing scan_qrcode launch a scanner, and the scanned token is posted back to the lesson.
 * Links containing show_tbar are swallowed, and all others load in place. While the lesson is
 * locked the activity listens to LessonAccessManager, whose refreshData callback refetches the
 * lesson and re-evaluates the panel; onDestroy unregisters it and destroys the WebView.
 */
package com.gallaren.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.utils.LessonAccessManager;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.webview.CustomWebChromeClient;
import com.gallaren.common.webview.VideoEnabledWebView;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.PermissionLimitedView;
import com.gallaren.model.bean.CourseDetail;
import com.gallaren.model.bean.Lesson;
import com.gallaren.model.response.LessonDetailResponse;
import com.gallaren.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity  implements View.OnClickListener,LessonAccessManager.Listener{

    VideoEnabledWebView webView;
    String url = null;
    /**
     * Last token returned by the scanner, kept after it is submitted.
     */
    String qrcodeToken = null;
    /**
     * Enrollment panel shown over the page while the lesson is locked.
     */
    PermissionLimitedView enrollView;
    Lesson lesson;
    CourseDetail courseDetail = null;
    CustomWebChromeClient chromeClient;
    LoadingDialog progressDialog = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Keeps the screen on from the start; leaving fullscreen later clears this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        url = getIntent().getStringExtra(IntentKeys.Extra.url);
        lesson = (Lesson) getIntent().getParcelableExtra(IntentKeys.Extra.lesson);
        courseDetail = (CourseDetail)getIntent().getParcelableExtra(IntentKeys.Extra.courseDetail);
        enrollView = (PermissionLimitedView)findViewById(R.id.enroll_view);
        enrollView.setCourseDetail(CourseBeanConverter.toMasterCourseDetail(courseDetail));
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        progressDialog = LoadingDialog.create(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

        getLayoutInflater().inflate(R.layout.customprogressdialog, null);


        // Gets both the normal and the video containers plus the WebView, so it can move
        // fullscreen video between them.
        chromeClient = new CustomWebChromeClient(nonVideoLayout, videoLayout,null,webView){
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };

        chromeClient.setFullscreenListener(new CustomWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {

                // Entering fullscreen hides the status bar, keeps the screen on, dims the system
                // bars and forces landscape. Leaving undoes each step and forces portrait, which
                // also clears the keep-screen-on flag set in initData.
                if (fullscreen) {
                    Logger.log("fullscreen");
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // SYSTEM_UI_FLAG_LOW_PROFILE and SYSTEM_UI_FLAG_VISIBLE exist only from API
                    // level 14.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    // Sensor landscape lets the device use either landscape direction while video
                    // is fullscreen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    Logger.log("not fullscreen");
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("load url:"+url);
                // Returning true for every URL means the WebView never navigates on its own. Only
                // the final branch loads the link in this view, so show_tbar links are dropped and
                // scan_qrcode links open the scanner.
                if(url.contains("scan_qrcode")){
                    //open qrcode scanner
                    openScanner();
                }else if(!url.contains("show_tbar")){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler , SslError error) {
                // reject pages whose certificate is invalid
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown each time a page starts loading; finishing or failing hides it again.
                if(progressDialog != null){
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
            // Called only after both clients are installed, so the first load also goes through
            // the routing and the loading dialog.
            webView.loadUrl(url);

         // Decides from the Intent's lesson whether the panel starts visible.
         refreshEnrollView();
        Logger.log("load url:"+url);

    }

    /**
     * Request code 1 is what onActivityResult matches to pick up the scanned token.
     */
    private void openScanner(){
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        startActivityForResult(intent,1);
    }

    /**
     * A missing lesson counts as locked; paid access or a free lesson unlocks it.
     */
    public boolean isLessonAccessible(){
        if(lesson == null){
            return false;
        }
        if(lesson.isPaidAccess() || lesson.isFree()){
            return true;
        }
        return false;
    }

    /**
     * Locked lessons register this activity with LessonAccessManager so that a later access change
     * can trigger refreshData. The panel is then shown with the converted course details.
     */
    private void refreshEnrollView(){
        if(isLessonAccessible()){
            enrollView.setVisibility(View.GONE);
        }else{
            LessonAccessManager.getInstance().addListener(this);
            enrollView.setVisibility(View.VISIBLE);
            enrollView.setCourseDetail(CourseBeanConverter.toMasterCourseDetail(courseDetail));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle so the WebView pauses and resumes with the screen.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here so it does not outlive the activity's window.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
        // Unregisters from the shared manager so it stops calling back into a destroyed activity.
        LessonAccessManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets first claim on back; the page history comes next. Only when both
        // decline does the activity finish with RESULT_OK.
        if (!chromeClient.handleBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }

        }
    }

    /**
     * Posts the scanned token to lesson/<id>/qrcode behind a wait dialog. All three response
     * callbacks are empty, so success and failure look the same to the user. This needs a non-null
     * lesson.
     */
    private void submitQrcode(final String token){
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("lesson")+"/"+lesson.getId()+"/qrcode";
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                JSONObject params = new JSONObject();
                try {
                    // The key is a constant, so the checked exception is not expected here.
                    params.put("token",token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {

                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        },this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the scanner launched with code 1 leads to a submit.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            qrcodeToken = data.getStringExtra(IntentKeys.Extra.qrcodeToken);
            Logger.log("qrcode result:"+qrcodeToken);
            submitQrcode(qrcodeToken);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the left title-bar button is handled; it closes the activity without setting a
        // result.
        switch (view.getId()){
            case R.id.leftButton:
                finish();
                break;
        }
    }

    /**
     * Refetches the lesson by id and replaces the field with the server copy, then re-evaluates
     * the enrollment panel so it hides once access is granted.
     */
    private void loadLessonDetail(){
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("lesson")+"/"+lesson.getId();
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        LessonDetailResponse lessonDetailResponse = (LessonDetailResponse) JsonUtil.fromJson(response,LessonDetailResponse.class);
                        lesson = lessonDetailResponse.getLesson();
                        refreshEnrollView();
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        },this);
    }

    @Override
    public void refreshData() {
        // Called by LessonAccessManager, which this activity joins only while the lesson is
        // locked.
        loadLessonDetail();
    }
}
