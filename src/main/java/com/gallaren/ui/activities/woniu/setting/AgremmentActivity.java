/*
 * Shows the user agreement text, read from a bundled asset file, in a titled screen and reports
 * page resume and pause to analytics.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AgremmentActivity extends TitleBaseActivity {
	private TextView agreementText;
	private final String agreementFileName = "user_agreement.txt";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_agreement;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.setting_about_agreement);
		agreementText = (TextView) findViewById(R.id.aggreement_tv_use_agreement);
	}

	@Override
	protected void initialized() {
		// Reads the asset into a buffer sized by available() and decodes it as UTF-8; an
		// IOException leaves the text empty.
		InputStream in;
		String s = "";
		try {
			in = getResources().getAssets().open(agreementFileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			s = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		agreementText.setText((s));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(AgremmentActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AgremmentActivity.this);
	}

}
