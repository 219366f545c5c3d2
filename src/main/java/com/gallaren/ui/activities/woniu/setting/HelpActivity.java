/*
 * Shows a help page that requests help content from the server each time the screen resumes, and
 * reports page start, end and duration to analytics. The back label and the no-network view each
 * get a click listener built with this activity, and the reply goes to a HelpCallback that also
 * gets the activity. The list, tip text, no-network view and helpItems are package-private, so
 * those helper classes can reach them.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.network.http.HttpRequest;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
    private TextView backButton;
    ListView helpList;
    TextView tipText;
    View noNetworkView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wn_help;
    }

    @Override
    protected void setupViews() {

        backButton = (TextView) findViewById(R.id.help_tv_back);
        helpList = (ListView) findViewById(R.id.help_lv_help);
        tipText = (TextView) findViewById(R.id.help_tv_tishi);
        noNetworkView = findViewById(R.id.help_include_starteach_nonetwork);

        noNetworkView.setOnClickListener(new HelpNoNetworkClickListener(this));
        backButton.setOnClickListener(new HelpBackClickListener(this));
    }

    /**
     * Nothing loads here; loading is left to onResume, so the request runs on the first show and
     * on every return.
     */
    @Override
    protected void initialized() {
    }

    @Override
    protected void onResume() {
        MobclickAgentUtil.onPageStart("Help_Page");
        MobclickAgentUtil.onResumeDuration(this);
        super.onResume();
        loadHelp();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("Help_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    /**
     * Each entry is a String array, and the list starts empty.
     */
    ArrayList<String[]> helpItems = new ArrayList<String[]>();

    /** 请求新手帮助 */
    final void loadHelp() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        // The request is marked as needing a signed-in session.
        request.needLogin = true;
        request.url = "http://203.0.113.10:9888/MobileService.svc/GetHelp";
        RequestManager.getInstance().send(this, request, helpCallback);
    }

    /**
     * Created once with the activity and reused for every loadHelp call.
     */
    private RequestCallback helpCallback = new HelpCallback(this);

}
