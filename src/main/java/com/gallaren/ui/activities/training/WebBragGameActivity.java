/*
 * Hosts a web mini game in a WebView and exposes two JavaScript bridges: this activity as
 * braggame, for starting and stopping a microphone recording, and ShareJsInterface as newband, for
 * opening a share dialog with the game's score. The recording is used only to measure loudness:
 * output goes to /dev/null, and sampleAmplitude turns the recorder's peak amplitude into a scaled
 * decibel value sent to a handler, then reschedules itself after pollIntervalMs. onPause stops and
 * releases the recorder when the screen leaves the foreground.
 */
package com.gallaren.ui.activities.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gallaren.R;
import com.gallaren.ui.dialog.ShareDialog;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.utils.LogUtil;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * web吹牛小游戏
 */
public class WebBragGameActivity extends TitleBaseActivity {
    WebView webView;
    static String shareUrl;
    Context context;
    ShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tr_web_game;
    }
    private MediaRecorder recorder;
    private final String logTag = "BragRecord";
    private String outputPath = "/dev/null";

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void setupViews() {
        context = this;
        setTitleText("吹牛小游戏");
        webView = (WebView) findViewById(R.id.tr_game_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Together with the cache clearing in onResume, this makes the page load fresh instead of
        // from cache.
        webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);
        // On API 17 and later, page script can call only the methods annotated with
        // @JavascriptInterface, which excludes both startFunction overloads.
        webView.addJavascriptInterface(this, "braggame");
        webView.addJavascriptInterface(new ShareJsInterface(), "newband");
        webView.loadUrl("http://brag-game.example/h5/cndzz/");
    }

    @Override
    protected void initialized() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running recording so the microphone is released when the screen loses the
        // foreground.
        AndroidstopRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.clearCache(true);
        webView.clearFormData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and closes the activity only when there is no
        // page to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (!webView.canGoBack()) {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    String formatScore(String paramString) {
        // Rounds half-up to two places: "3.14159" gives "3.14" and "2.005" gives "2.01"; a
        // non-numeric string throws NumberFormatException.
        return new BigDecimal(paramString).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /*
    * 此方法没有 @JavascriptInterface 注解
    * */
    public void startFunction(String str) {
        LogUtil.d("==================>", "js调用了java函数传递参数：" + str);
        runOnUiThread(new StartFunctionParamRunnable(this));
    }

    public void startFunction() {
        LogUtil.d("==================>", "js调用了java函数");
        runOnUiThread(new StartFunctionRunnable(this));
    }

    class ShareJsInterface {
        /**
         * Bridge calls arrive on a WebView background thread, so the dialog is shown through
         * runOnUiThread; score and percent are passed on as strings.
         */
        @JavascriptInterface
        public void popShare(final String msg, final String score, final String percent) {
            shareUrl = "http://brag-game.example/h5/cndzz/";
            LogUtil.d("WebGame2Activity", "js调用了popShare函数,参数：msg" + msg);
            LogUtil.d("WebGame2Activity", "js调用了popShare函数,参数：score" + score);
            LogUtil.d("WebGame2Activity", "js调用了popShare函数,参数：percent" + percent);
            WebBragGameActivity.this.runOnUiThread(new ShowShareRunnable(WebBragGameActivity.this, score, percent));
        }
    }


    /*最大录音时长1000*60*10*/
    public static final int MAX_LENGTH = 1000 * 60 * 10;

    /**
     * Receives the messages built in sampleAmplitude, with what set to 1 and the decibel value as
     * a string.
     */
    private final Handler handler = new DecibelHandler(this);

    /**
     * Reuses an existing recorder or creates one, then configures it in the order MediaRecorder
     * requires: source, format, encoder and output file, then prepare and start. Recording stops
     * on its own at MAX_LENGTH, and failures are only logged, leaving the recorder assigned.
     */
    @JavascriptInterface
    public void AndroidstartRecord() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(0);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
            recorder.setMaxDuration(WebBragGameActivity.MAX_LENGTH);

            recorder.prepare();
            recorder.start();

            sampleAmplitude();
        } catch (IllegalStateException localIllegalStateException) {
            Log.i(logTag, "call startAmr(File mRecAudioFile) failed!" + localIllegalStateException.getMessage());
        } catch (IOException localIOException) {
            Log.i(logTag, "call startAmr(File mRecAudioFile) failed!" + localIOException.getMessage());
        }

    }

    @JavascriptInterface
    public void AndroidstopRecord() {
        // Does nothing when no recorder exists; otherwise stop, reset and release free the
        // microphone, and the null field makes sampleAmplitude send and schedule nothing.
        if (recorder != null) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }

    }

    private int amplitudeDivisor = 1;
    private int pollIntervalMs = 100;

    private Runnable amplitudeRunnable = new AmplitudeRunnable(this);

    final void sampleAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude gives the peak since the previous call, and a divisor of 1 keeps it
            // raw; e.g. 1000 gives 20·log10(1000) = 60 dB, scaled to 0.6, while readings of 0 or 1
            // give 0.
            double ratio = (double) recorder.getMaxAmplitude() / amplitudeDivisor;
            double db = 0;// 分贝

            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            db = db / 100;
            Log.d("BragRecord", "分贝值：" + db);
            Message msg = new Message();
            msg.what = 1; // 发送数据
            msg.obj = String.valueOf(db);
            handler.sendMessage(msg);

            // Reschedules amplitudeRunnable after pollIntervalMs (100 ms); once recorder is null
            // this method sends and schedules nothing.
            handler.postDelayed(amplitudeRunnable, pollIntervalMs);
        }
    }

}
