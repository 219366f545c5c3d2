package com.gallaren.ui.dialog;

import android.os.Handler;
import android.os.Message;

import com.gallaren.R;
import com.gallaren.app.NBConfig;

/**
 * The tip dialog's updates on the UI thread: message 0 shows the progress as "n/max" and as a
 * percentage; message 1 shows the next tip, and again every NBConfig.TIP_UPDATE_INTERVAL while the
 * dialog is shown.
 */
public class ProgressHandler extends Handler {

    private final RedBullTipProgressDialog dialog;
    private int tipIndex;

    public ProgressHandler(RedBullTipProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            int progress = dialog.progressBar.getProgress();
            int max = dialog.progressBar.getMax();
            dialog.progressNumberView.setText(String.format(dialog.progressFormat, progress, max));
            dialog.progressPercentView.setText(max > 0 ? dialog.percentFormat.format((double) progress / max) : "");
        } else if (msg.what == 1) {
            String[] tips = dialog.getContext().getResources().getStringArray(R.array.red_bull_tips);
            if (tips.length > 0) {
                dialog.setMessage(tips[tipIndex % tips.length]);
                tipIndex++;
            }
            sendEmptyMessageDelayed(1, NBConfig.TIP_UPDATE_INTERVAL);
        }
    }
}
