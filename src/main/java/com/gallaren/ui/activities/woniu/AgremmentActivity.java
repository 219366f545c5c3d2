/*
 * Shows the user agreement text from a bundled asset file, decoded as UTF-8, on a titled screen,
 * and reports page resume and pause to the analytics agent.
 */
package com.gallaren.ui.activities.woniu;

import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AgremmentActivity extends TitleBaseActivity {

	private TextView agreementView;
	private final String agreementFileName = "user_agreement.txt";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_agreement;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.wn_agreement);
		agreementView = (TextView) findViewById(R.id.aggreement_tv_use_agreement);
	}

	@Override
	protected void initialized() {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(agreementFileName);
			// available() is taken as the whole size, so the asset is read in one call into a
			// buffer of that length; if opening or reading throws, the view shows an empty string.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		agreementView.setText(result);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
