/*
 * Shows help content fetched from the server, with a back link and a no-network view that both
 * have click listeners. Each resume reports the page to MobclickAgentUtil and asks for the help
 * list again through RequestManager, with HelpCallback getting the result. Duration tracking
 * starts on resume and ends on pause.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.logic.http.request.RequestParams;
import com.gallaren.ui.base.NetBaseActivity;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.ArrayList;

public class HelpActivity extends NetBaseActivity{
	private TextView backView;
	ListView helpList;//帮助列表
	TextView tipText; //提示文字
	
	ArrayList<String[]> helpItems = new ArrayList<String[]>();
	
	private RequestCallback callback = new HelpCallback(this);
	View noNetworkView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_help;
	}

	@Override
	protected void setupViews() {
		backView = (TextView) findViewById(R.id.help_tv_back);
		helpList = (ListView) findViewById(R.id.help_lv_help);
		tipText = (TextView) findViewById(R.id.help_tv_tishi);
		noNetworkView = findViewById(R.id.help_include_starteach_nonetwork);
		// Listeners get the activity, so tapping the no-network view or back can act on it.
		noNetworkView.setOnClickListener(new HelpNoNetworkClickListener(this));
		backView.setOnClickListener(new HelpBackClickListener(this));
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void onResume() {
		// Page start and duration are recorded before super.onResume; the pause side records them
		// after super.onPause.
		MobclickAgentUtil.onPageStart("Help_Page");
		MobclickAgentUtil.onResumeDuration(this);
		super.onResume();
		// The list is requested again on every resume, not only on first display.
		requestHelpList();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("Help_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}

	final void requestHelpList(){
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		// A fixed endpoint with no parameters; only the callback handles the result.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetHelp";
		
		RequestManager.getInstance().request(this, params, callback);
	}
}
