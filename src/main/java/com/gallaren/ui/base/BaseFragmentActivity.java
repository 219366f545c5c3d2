/*
 * Base activity for screens that host fragments, with the same start-up sequence as BaseActivity
 * plus the support fragment manager. onCreate removes the title, sets the layout when its id is
 * not 0 and registers with NBApplication. It then stores mFragmentManager and runs setupViews and
 * initialized through preliminary, so subclasses can use the manager in both.
 */
package com.gallaren.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;

/**
 * 包含Fragment的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;

    /**
     * 设置layoutID
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化所有的view
     */
    protected abstract void setupViews();

    /**
     * 初始化信息
     */
    protected abstract void initialized();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            // 取消窗口背景
            getWindow().setBackgroundDrawable(null);
        }
        // Application context, not this activity, so it outlives the screen.
        mContext = getApplicationContext();
        ((NBApplication) getApplication()).addActivity(this);
        // Comes before preliminary so mFragmentManager is already set when setupViews and
        // initialized run.
        initFragmentManager();
        preliminary();
    }

    private void initFragmentManager() {
        mFragmentManager = getSupportFragmentManager();
    }

    protected void preliminary() {
        setupViews();
        initialized();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示Toast提示
     *
     * @param msg
     */
    protected void show(String msg) {
        ToastUtil.showShort(getApplicationContext(), msg);
    }

}
