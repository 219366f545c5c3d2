package com.gallaren.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallaren.utils.LogUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity mActivity;
    public View mInflaterView;
    /** mInflaterView and mActivity under the names the lazily loading fragments use */
    protected View rootView;
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Refreshed on every view creation and stays set until the next one.
        mActivity = getActivity();
        LogUtil.i("BaseFragment()---", "---->onCreateView");
        //进行布局操作
        mInflaterView = inflateAndSetupView(inflater, container, savedInstanceState, getFrameLayoutId());
        rootView = mInflaterView;
        context = mActivity;
        // Runs before the view is returned, so setupViews can look up children in mInflaterView,
        // but the view is not yet attached to the container.
        preliminary(); //预处理
        return mInflaterView;
    }

    /**
     * 生命周期调用 若想做全面的替换此方法
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * fragment 需要返回layoutId 刷新view
     *
     * @return
     */
    protected int getFrameLayoutId() {
        return getLayoutId();
    }

    /**
     * The layout, for fragments that name it so (used when getFrameLayoutId is not overridden).
     */
    protected int getLayoutId() {
        return 0;
    }

    //-----------------------预处理------------------
    protected void preliminary() {
        setupViews();
        initialized();
    }

    /**
     * 初始化所有的view
     */
    protected void setupViews() {
        initViews();
    }

    /**
     * The views, for fragments that set them up under this name (called when setupViews is not
     * overridden).
     */
    protected void initViews() {
    }

    /**
     * 数据初始化
     */
    protected void initialized() {
    }

    /**
     * Called when the fragment is visible with its view: once the view exists, and again each time
     * a pager shows it.
     */
    protected void loadOnVisible() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            loadOnVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mInflaterView != null) {
            loadOnVisible();
        }
    }

    //-----------------------layout操作-----------------
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup
            container, final Bundle savedInstanceState, int frameId) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies layout params.
        return inflater.inflate(frameId, container, false);
    }

}
