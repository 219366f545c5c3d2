/*
 * Lets the user type feedback and send it to the server as the single form field Content. The text
 * field gets an OpinionTextWatcher that is given the activity, and OpinionCallback handles the
 * reply to a submit. Tapping the root layout hides the soft keyboard, and the back label closes
 * the screen.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.logic.net.request.RequestManager;
import com.gallaren.logic.net.request.RequestParams;
import com.gallaren.ui.base.NetBaseActivity;
import com.gallaren.utils.MobclickAgentUtil;

public class OpinionActivity extends NetBaseActivity implements OnClickListener{
	private TextView backText;
	private EditText opinionEdit;
	private TextView sendButton;
	/**
	 * This field is package-private, so classes in this package that are given the activity can
	 * reach it.
	 */
	TextView countText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_opinion;
	}

	@Override
	protected void setupViews() {
		backText = (TextView) findViewById(R.id.opinion_tv_back);
		sendButton = (TextView) findViewById(R.id.btn_opinion_send);
		opinionEdit = (EditText) findViewById(R.id.opinion_et_opinion);
		countText = (TextView) findViewById(R.id.tv_opinion_count);

		// The root layout listens for clicks so a tap outside the text field can hide the
		// keyboard.
		findViewById(R.id.opinion_lay_rootview).setOnClickListener(this);
		backText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		opinionEdit.addTextChangedListener(new OpinionTextWatcher(this));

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

	// 提交建议
	private void submitOpinion(String content) {
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.showProgress = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/AddUserFeedback";
		// The trimmed text from onClick is placed in the body exactly as it is.
		params.body = "Content=" + content;
		RequestManager.getInstance().execute(this, params, submitCallback);
	}

	// 页面跳转事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.opinion_lay_rootview:
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		case R.id.opinion_tv_back:// 回退到上一个页面
			finish();
			break;

		case R.id.btn_opinion_send:// 提交
			// The text is trimmed before the emptiness check, so input made only of spaces, such
			// as "   ", shows the "请输入内容" toast and sends nothing.
			String content = opinionEdit.getText().toString().trim();
			if (content != null && !content.equals("")) {
				submitOpinion(content);
			} else {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	

	/**
	 * One callback instance serves every submit from this activity.
	 */
	private RequestCallback submitCallback = new OpinionCallback(this);

}
