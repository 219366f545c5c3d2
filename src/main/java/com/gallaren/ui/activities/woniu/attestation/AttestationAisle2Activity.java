/*
 * Second certification step: takes a phone number, validates it, and submits it as one GET request
 * together with the real name and occupation code received from AttestationAisle1Activity. The
 * name is URL-encoded because every value becomes a URL path segment. The occupation code falls
 * back to 0 when the extra is missing. The response goes to the AisleSubmitCallback held in
 * submitCallback, and the phone field also gets a text watcher and a delete button listener.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.HttpRequestManager;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.Utility;
import com.gallaren.common.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AttestationAisle2Activity extends TitleBaseActivity implements OnClickListener {

	EditText phoneEdit;
	ImageButton deleteButton;
	private Button completeButton;
	
	/**
	 * Created once with a reference to this activity and reused for every submit.
	 */
	private RequestCallback submitCallback = new AisleSubmitCallback(this);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_attestation_aisle2;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.attestation_star_certification_channel);
		phoneEdit = (EditText) findViewById(R.id.et_attestation_aisle2_phone);
		deleteButton = (ImageButton) findViewById(R.id.ib_attestation_aisle2_delete);
		completeButton = (Button) findViewById(R.id.button_attestation_complete);
		completeButton.setOnClickListener(this);
		
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_attestation_complete:
				// The empty check runs before the format check so each failure shows its own
				// message.
				if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					if (Utility.isTelephone(phoneEdit.getText().toString().trim())) {
						try {
							// Only the name is encoded; the occupation code is an int and the
							// phone has already passed Utility.isTelephone.
							submitCertificate(URLEncoder.encode(getIntent().getStringExtra("starRealName"), "utf8"),
									getIntent().getIntExtra("occupationIndex", 0), phoneEdit.getText().toString().trim());
						} catch (UnsupportedEncodingException e) {
							// If encoding fails, nothing is sent and the user sees no message.
							e.printStackTrace();
						}
					} else {
						ToastUtil.showShort(this, "您输入的格式不正确，请重新输入！");
					}
				} else {
					ToastUtil.showShort(this, "请输入您的联系电话");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 提交频道认证请求
	 */
	private void submitCertificate(String realName, int occupationIndex, String phone) {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		// Segments are, in order, token, name, occupation code and phone; for example, occupation
		// code 9 produces …/SubmitMyCertificate/<token>/<name>/9/<phone>.
		request.url = "http://203.0.113.10:9888/MobileService.svc/SubmitMyCertificate/" 
			+ UserSession.getToken() + "/" + realName + "/" + occupationIndex + "/" + phone;
		request.showLoading = true;
		HttpRequestManager.getInstance().sendRequest(this, request, submitCallback);
	}
}
