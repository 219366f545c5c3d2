/*
 * Shows an advertisement page in a WebView. The title comes from the adTitle extra when that extra
 * is non-empty, and the page comes from the adUrl extra. The back key walks back through the page
 * history before it closes the screen.
 */
package com.gallaren.ui.activities.filter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;

public class ADWebActivity extends TitleBaseActivity {
    WebView webView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_adweb;
    }

    @Override
    protected void setupViews() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("adTitle"))){
            setTitleText(getIntent().getStringExtra("adTitle"));
        }
        webView = (WebView) findViewById(R.id.web_filter_ad);
        webView.getSettings().setJavaScriptEnabled(true);
        // Uses cached copies when they exist, even expired ones, and goes to the network only when
        // there is no cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl(getIntent().getStringExtra("adUrl"));
        webView.setWebViewClient(new AdWebViewClient(this));

        titleBackView.setOnClickListener(new AdCloseListener(this));
    }

    @Override
    protected void initialized() {

    }
    //点击返回按钮时, 如果浏览过页面,那么退回上一页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else {
                // With no history left the activity finishes, and the key event still passes on to
                // the default handling below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
