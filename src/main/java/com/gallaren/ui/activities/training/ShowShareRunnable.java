package com.gallaren.ui.activities.training;

import com.gallaren.ui.dialog.ShareDialog;

/**
 * The game ended with a score: the share dialog comes up with the score and how many players it
 * beat.
 */
public class ShowShareRunnable implements Runnable {

    private final WebBragGameActivity activity;
    private final String score;
    private final String percent;

    public ShowShareRunnable(WebBragGameActivity activity, String score, String percent) {
        this.activity = activity;
        this.score = score;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        String shownScore = score;
        try {
            shownScore = activity.formatScore(score);
        } catch (RuntimeException e) {
            // not a number: shown as the game sent it
        }
        String title = "吹牛小游戏：我吹出了" + shownScore + "分";
        String content = "击败了" + percent + "%的玩家，快来挑战我吧！";
        activity.shareDialog = new ShareDialog(activity, title, content, WebBragGameActivity.shareUrl);
        activity.shareDialog.show();
    }
}
