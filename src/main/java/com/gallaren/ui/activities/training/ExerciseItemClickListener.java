/*
 * Starts playback of a tapped exercise in TrMyExercisesFragment's player bar. When the tapped row
 * is the one already loaded, it clicks the play/pause button instead, so PlayPauseClickListener
 * does the toggling. Progress is driven by progressRunnable on the fragment's handler. That
 * runnable is removed before the new track loads and posted once it starts.
 */
package com.gallaren.ui.activities.training;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A tap on an exercise plays its recording in the player bar; a tap on the one being played
 * pauses it or plays it on.
 */
public class ExerciseItemClickListener implements AdapterView.OnItemClickListener {

    private final TrMyExercisesFragment fragment;

    public ExerciseItemClickListener(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both checks are needed: after a failed load playingPosition may still name a row while
        // mediaPlayer is null.
        if (position == fragment.playingPosition && fragment.mediaPlayer != null) {
            fragment.playPauseButton.performClick();
            return;
        }
        TrExercise ex = fragment.exerciseAdapter.getItem(position);
        // Stops the old track's progress updates before playAudio replaces the player they read.
        fragment.handler.removeCallbacks(fragment.progressRunnable);
        fragment.playAudio(ex.getAudioSavePath());
        // A null player after playAudio is taken as a file that could not be played.
        // playingPosition and the bar are then left as they were.
        if (fragment.mediaPlayer == null) {
            ToastUtil.showShort(fragment.getActivity(), "录音文件无法播放");
            return;
        }
        fragment.playingPosition = position;
        fragment.currentPosition = 0;
        fragment.audioControlLayout.setVisibility(View.VISIBLE);
        // The cover comes from the local uri first, then the remote url through ImageLoader, and
        // otherwise the default image.
        if (!StringUtil.isNullOrEmpty(ex.getCoverUri())) {
            fragment.songCoverView.setImageURI(Uri.parse(ex.getCoverUri()));
        } else if (!StringUtil.isNullOrEmpty(ex.getCoverUrl())) {
            ImageLoader.getInstance().displayImage(ex.getCoverUrl(), fragment.songCoverView, NBApplication.options);
        } else {
            fragment.songCoverView.setImageResource(R.drawable.record_ex_default_cover);
        }
        fragment.progressSeekBar.setEnabled(true);
        fragment.progressSeekBar.setProgress(0);
        fragment.mediaPlayer.start();
        fragment.playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
        fragment.handler.post(fragment.progressRunnable);
        // Marks the row at this position as playing through PlayStateRunnable's update of the row
        // and the button.
        fragment.postPlayState(position, true);
    }
}
