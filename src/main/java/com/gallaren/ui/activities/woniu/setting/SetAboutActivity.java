/*
 * Settings "about" menu in which each of five rows leads somewhere else. The help, feedback,
 * agreement and version rows start their screens directly. The favorable row starts an intent
 * built by APPUtil, but only when a check on it passes. All clicks share one onClick switch keyed
 * on the view id.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.utils.APPUtil;

public class SetAboutActivity extends TitleBaseActivity implements
		OnClickListener {

	private TextView favorableView;
	private TextView helpView;
	private TextView opinionView;
	private TextView agreementView;
	private TextView versionView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_about;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.setting_about_about);
		favorableView=(TextView)findViewById(R.id.tv_about_favorable);
		helpView=(TextView)findViewById(R.id.tv_about_help);
		opinionView=(TextView)findViewById(R.id.tv_about_opinion);
		agreementView=(TextView)findViewById(R.id.tv_about_agreement);
		versionView=(TextView)findViewById(R.id.tv_about_version);
		
		favorableView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		opinionView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		versionView.setOnClickListener(this);
	}


	@Override
	protected void initialized() {
		
	}

	@Override
	public void onClick(View v) {
		// Any id not listed here falls through the switch with no action.
		switch(v.getId()){
		case R.id.tv_about_favorable:
			// The intent from APPUtil.getIntent is started only when APPUtil.judge returns false
			// for it; otherwise the click does nothing.
			Intent in=APPUtil.getIntent(this);
			if( !APPUtil.judge(this, in)){
				startActivity(in);
			}
			break;
		case R.id.tv_about_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.tv_about_opinion:
			startActivity(new Intent(this, OpinionActivity.class));
			break;
		case R.id.tv_about_agreement:
			startActivity(new Intent(this, AgremmentActivity.class));
			break;
		case R.id.tv_about_version:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}
}
