package com.gallaren.ui.activities.show;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.SingRankingobj;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fills one slot of the show tab's top or recommended rows with a work: its picture, the singer,
 * the song, the praise count and the mv mark of a video (record type 1).
 */
final class ShowSlots {

    private ShowSlots() {
    }

    static void fill(SingRankingobj work, ImageView photo, ImageView mv, TextView singer, TextView song,
                     TextView praise, TextView role) {
        if (work.getPicUrl() != null && work.getPicUrl().length() > 0) {
            ImageLoader.getInstance().displayImage(work.getPicUrl(), photo, NBApplication.options);
        } else {
            photo.setImageResource(R.drawable.ic_launcher);
        }
        mv.setVisibility(work.getRecordType() == 1 ? View.VISIBLE : View.GONE);
        singer.setText(work.getNickName());
        song.setText(work.getName());
        praise.setText(work.getPraiseCount());
        if (role != null) {
            role.setText(work.getBandRole());
        }
    }
}
