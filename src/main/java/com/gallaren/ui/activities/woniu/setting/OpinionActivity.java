/*
 * Screen where a user types feedback and sends it, together with device details, to a feedback
 * service. The back button finishes the screen. The send button checks the trimmed text and then
 * calls submitFeedback, and a tap on the root layout hides the soft keyboard. The POST goes to
 * RequestManager with the shared requestCallback, so the reply is handled by that callback and not
 * here. Analytics page-start and page-end calls are paired in onResume and onPause under the same
 * page name.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.PhoneUtil;

public class OpinionActivity extends BaseActivity implements OnClickListener {

	private TextView backButton;
	private TextView sendButton;
	private EditText opinionInput;
	TextView countView;
	
	/**
	 * Built once with the activity and reused for every send, so each feedback reply goes through
	 * this one FeedbackCallback instance.
	 */
	private RequestCallback requestCallback = new FeedbackCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_opinion;
	}

	@Override
	protected void setupViews() {
		backButton = (TextView) findViewById(R.id.opinion_tv_back);
		sendButton = (TextView) findViewById(R.id.btn_opinion_send);
		opinionInput = (EditText) findViewById(R.id.opinion_et_opinion);
		countView=(TextView)findViewById(R.id.tv_opinion_count);

		// The root layout is registered with this same listener, so a tap on empty space reaches
		// onClick, where it closes the keyboard.
		findViewById(R.id.opinion_lay_rootview).setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		opinionInput.addTextChangedListener(new OpinionTextWatcher(this));
	}

	@Override
	protected void initialized() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("Opinion_Page");
		MobclickAgentUtil.onResumeDuration(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("Opinion_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}

	/**
	 * 提交反馈内容及设备信息
	 * @param content
	 */
	private void submitFeedback(String content) {
		HttpRequest request = new HttpRequest();
		request.method = "POST";
		request.hasBody = true;
		request.url = "http://203.0.113.10:9888/MobileService.svc/"
				+ "AddUserFeedback_2?";
		// The body is a form-style string made by joining name=value pairs with '&'. The screen
		// size helper is called twice: true selects the width and false the height.
		request.params = "Token=" + UserSession.getToken()
				+ "&Content=" + content // 内容
				+ "&DeviceModel=" + PhoneUtil.getDeviceModel() 
				+ "&IMEI=" + PhoneUtil.getIMEI(this) 
				+ "&ScreenWidth=" + PhoneUtil.getScreenWidthHeight(this, true)
				+ "&ScreenHeight=" + PhoneUtil.getScreenWidthHeight(this, false) 
				+ "&OSType=" + PhoneUtil.getOSType() 
				+ "&OSVersion=" + PhoneUtil.getOSVersion() 
				+ "&AppVersion=" + PhoneUtil.getAppVersion((this));
		RequestManager.getInstance().execute(this, request, requestCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opinion_tv_back:
			finish();
			break;
		case R.id.btn_opinion_send:
			// Trimming comes before the empty check, so whitespace-only input such as "   "
			// becomes "". It is rejected with a toast, and the early return means no request is
			// sent.
			String content = opinionInput.getText().toString().trim();
			if (content == null || content.equals("")) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
				return;
			}
			submitFeedback(content);
			break;
		case R.id.opinion_lay_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the tapped view's window token, which is the window the input field lives in,
			// so the keyboard opened for the input field is closed.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

}
