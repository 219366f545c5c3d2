/*
 * Opens the vocal recording screen for one song. The static startRecording is shared with the song
 * search list, whose row taps and add buttons reuse it.
 */
package com.gallaren.ui.activities.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallaren.models.bean.FilterSongListItem;

/**
 * The sing button of a song opens the recording screen for it.
 */
class SingerButtonClickListener implements View.OnClickListener {

    private final FilterListFragment.FilterSongListAdapter adapter;
    private final FilterSongListItem song;

    SingerButtonClickListener(FilterListFragment.FilterSongListAdapter adapter, FilterSongListItem song) {
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        startRecording(v, song);
    }

    /**
     * Passes the song as a Parcelable under SONG with auto_start false, and uses the tapped view's
     * context, so the caller needs no activity reference.
     */
    static void startRecording(View v, FilterSongListItem song) {
        Intent intent = new Intent(v.getContext(), FilterVocalRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SONG", song);
        bundle.putBoolean("auto_start", false);
        intent.putExtras(bundle);
        v.getContext().startActivity(intent);
    }
}
