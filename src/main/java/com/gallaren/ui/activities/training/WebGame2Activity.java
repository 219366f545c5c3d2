/*
 * Hosts a web game in a WebView with JavaScript on, and registers a WebGame2JsBridge built from
 * this activity under the name niuban. At start it opens one microphone AudioRecord (16000 Hz,
 * mono, 16-bit PCM) and releases it in onDestroy. startCaptureThread runs AudioCaptureTask on a
 * new thread, and the package-visible recording fields are the state that helper classes can
 * reach. Cache and form data are cleared on each resume, and Back steps through the page history
 * before the activity closes.
 */
package com.gallaren.ui.activities.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.BaseActivity;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebGame2Activity extends BaseActivity {

	private Context context;
	private TextView backButton;
	WebView webView;
	//--------------------------------声音采集 需要的参数----------------------------------------
    final static int sampleRate = 8000;
    //录音采样率 16000
    public final static int recordSampleRate = 16000;
    final static int minRecordBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord audioRecord;
    AudioRecord unusedRecorder;
    Object lock;
    short[] audioBuffer;
    boolean isRecording = false;//标志位，是否正在录音
    boolean isSending = false;//标志位，是否正在发送声音样本
    private final int bufferLength = 10;
    float[] samples = new float[bufferLength];
    boolean isBusy;
    Handler handler = new Handler();
  //--------------------------------声音采集 需要的参数----------------------------------------
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_webgame2;
	}

	@Override
	protected void setupViews() {
		context = this;
		backButton = (TextView) findViewById(R.id.tr_game2_itv_back);
		backButton.setOnClickListener(new WebGame2BackClickListener(this));
		
		webView = (WebView) findViewById(R.id.tr_game2_webview);
		// 支持javaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 关闭内置缩放控件
		webView.getSettings().setBuiltInZoomControls(false);
		// 加载进来
		webView.loadUrl("http://203.0.113.10:9652/");
		// The bridge gets this activity, so page scripts work with the recorder through it.
		webView.addJavascriptInterface(new WebGame2JsBridge(this), "niuban");
	}

	@Override
	protected void initialized() {
		// 初始化 录音设备
		initAudioRecord();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the cache on every resume means later loads fetch the game again instead of
		// using stored copies.
		webView.clearCache(true);
		webView.clearFormData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		audioRecord.release();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the WebView has history, Back goes back a page. If it has none, this key event
		// finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
			webView.goBack();
			return true;  
		} else if(!webView.canGoBack()) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initAudioRecord() {
		// getMinBufferSize returns a byte count, and that same number is used both as the short
		// array length and as the AudioRecord buffer size. If the settings are rejected, it
		// returns a negative error code and the array allocation throws.
		final int buffSize = AudioRecord.getMinBufferSize(recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioBuffer = new short[buffSize];
        // 设定数据源是 麦克风
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffSize);
	}
	
    // 开始录音
    final void startCaptureThread() {
        // Each call starts a fresh thread that runs AudioCaptureTask with this activity.
        new Thread(new AudioCaptureTask(this)).start();
    }
    
}
