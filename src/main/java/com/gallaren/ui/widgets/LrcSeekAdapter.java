package com.gallaren.ui.widgets;

import com.gallaren.utils.LogUtil;

/**
 * The seek listener a lyrics view has until its screen sets one: it only logs.
 */
public class LrcSeekAdapter implements SimpleLrcView.OnLrcViewSeekListener {

    private final SimpleLrcView view;

    public LrcSeekAdapter(SimpleLrcView view) {
        this.view = view;
    }

    @Override
    public void onSeek(long position) {
        LogUtil.d("SimpleLrcView", "seek to " + position);
    }

    @Override
    public void onLoadFinished(boolean success) {
        LogUtil.d("SimpleLrcView", "lyrics loaded: " + success);
    }
}
