package com.gallaren.ui.activities.filter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.ui.activities.filter.handler.RecordHandler;

/**
 * The recording screen's buttons. Cancel leaves (asking first while recording). Re-record drops the
 * take and shows the start button again. Start begins singing; during a take it ends the take and
 * goes to the preview. Origin turns the original vocal (track 10) on or off.
 */
class ViewClickListener implements View.OnClickListener {

    private final FilterVocalRecordActivity activity;

    ViewClickListener(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_cancel) {
            if (activity.recording) {
                activity.showCancelDialog();
            } else {
                activity.handler.sendEmptyMessage(RecordHandler.CANCEL);
            }
        } else if (id == R.id.txt_rerecord) {
            activity.resetRecording();
            activity.recordCompleted = false;
            activity.showStartState();
        } else if (id == R.id.txt_r_start_or_stop) {
            if (!activity.recording) {
                if (activity.ready) {
                    activity.handler.sendEmptyMessage(RecordHandler.START);
                }
            } else if (!activity.recordCompleted) {
                activity.recordCompleted = true;
                activity.handler.sendEmptyMessage(RecordHandler.COMPLETE);
            }
        } else if (id == R.id.txt_origin) {
            activity.originSelected = !activity.originSelected;
            float volume = activity.originSelected ? 1f : 0f;
            NBApplication.getInstance().getSpUtil().setVolume(10, volume);
            activity.volumes.put(10, volume);
            activity.applyVolumes();
            Drawable drawable = activity.getResources().getDrawable(
                    activity.originSelected ? R.drawable.filter_sing_origin_on : R.drawable.filter_sing_origin_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) v).setCompoundDrawables(null, drawable, null, null);
        }
    }
}
