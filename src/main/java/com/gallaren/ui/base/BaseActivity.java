/*
 * Builds a title-less screen from a subclass's layout id and then runs the subclass's setup in two
 * fixed steps. onCreate removes the title, sets the layout, registers the activity with
 * NBApplication and logs its class name. It then calls preliminary, which runs setupViews before
 * initialized. Subclasses also get toast helpers and initSystemBar for styling the status bar.
 */
package com.gallaren.ui.base;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.gallaren.app.NBApplication;
import com.gallaren.utils.LogUtil;
import com.gallaren.common.util.ToastUtil;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Holds the application context rather than this activity, so it outlives the screen; it is
     * null until onCreate runs.
     */
    public Context mContext;

    /**
     * 设置布局文件的ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化所有的view
     */
    protected abstract void setupViews();

    /**
     * 数据初始化
     */
    protected abstract void initialized();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView and the background reset, so the subclass must set
        // its own content. The no-title request above has to come before any content is set.
        if (layoutId != 0) {
            setContentView(layoutId);
            // 取消窗口背景
            getWindow().setBackgroundDrawable(null);
        }
        mContext = getApplicationContext();
        ((NBApplication) getApplication()).addActivity(this);
        LogUtil.i(getClass().getName());
        // Runs last, after the layout is set, so setupViews can find views in it.
        preliminary();
    }

    /**
     * Subclasses may override this to change or extend the sequence; by default views are found
     * before data is loaded.
     */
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
    public void show(String msg) {
        ToastUtil.showShort(getApplicationContext(), msg);
    }


    /**
     * Shows a short Toast of the string resource, from any thread.
     */
    public void showToastPromptInfoOnUiThread(final int resId) {
        // Posts to the main thread so callers on any thread can show the toast, which uses this
        // activity as its context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The status bar above the page: coloured color, with dark icons when lightStatusBar (for a
     * light colour), and the page root kept below it when fitsSystemWindows.
     */
    protected void initSystemBar(View root, int color, boolean lightStatusBar, boolean fitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Reads the current flags first so only the light-status-bar bit changes and every
            // other system UI flag keeps its value.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
        }
    }

}
