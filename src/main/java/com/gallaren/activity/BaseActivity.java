/*
 * Abstract base for the app's activities that runs shared setup in onCreate and teardown in
 * onDestroy. onCreate hides the support action bar, sets the layout from getLayoutId when it is
 * nonzero, then calls setupContent, which by default calls initData, so subclasses see their views
 * already in place. Each activity registers with AppManager on create and removes itself on
 * destroy, where its RequestManager requests are also cancelled.
 */
package com.gallaren.activity;

import android.content.Context;
import android.os.Bundle;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.gallaren.app.AppManager;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PushHelper;
import com.gallaren.common.util.ToastUtils;

import io.fabric.sdk.android.Fabric;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Set to this activity in onCreate, so getContext returns null before that.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Fabric.with(this, new Crashlytics());
        getSupportActionBar().hide();

        int layoutId = getLayoutId();

        // A zero id skips setContentView, for subclasses that build their views another way.
        if (layoutId != 0) {

            setContentView(layoutId);

        }

        // Must follow setContentView so that initData can find views.
        setupContent(savedInstanceState);
        PushHelper.onAppStart2(this);
        AppManager.getInstance().addActivity(this);
        Logger.info(getClass().getName());
    }

    protected void setupContent(Bundle savedInstanceState) {

        initData(savedInstanceState);

    }

    /**
     * 子类根据自身需求重写这个方法.
     *
     * @param savedInstanceState 界面原始状态
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 子类根据自身需求重写这个方法.
     *
     * @return R.layout.xxxxxxx
     */
    protected abstract int getLayoutId();

    protected boolean interceptBackKey() {

        return false;

    }

    protected Context getContext() {

        return context;

    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    protected void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    protected String getTrimmedText(TextView textView) {

        return textView.getText().toString().trim();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialised on every resume with the application context, which outlives this activity.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        RequestManager.getInstance().cancelAll(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isIntercepted;

        // Only the back key consults interceptBackKey; a true result consumes the event, so the
        // activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            isIntercepted = interceptBackKey();

        } else {

            isIntercepted = false;

        }

        if (isIntercepted) {

            return true;

        } else {

            return super.onKeyDown(keyCode, event);

        }
    }

}
