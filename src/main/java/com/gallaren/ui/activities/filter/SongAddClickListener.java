package com.gallaren.ui.activities.filter;

import android.view.View;

import com.gallaren.models.bean.FilterSongListItem;

/**
 * The sing button of a found song opens the recording screen for it.
 */
class SongAddClickListener implements View.OnClickListener {

    private final FilterSearchActivity.SearchResultAdapter adapter;
    private final FilterSongListItem song;

    SongAddClickListener(FilterSearchActivity.SearchResultAdapter adapter, FilterSongListItem song) {
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        SingerButtonClickListener.startRecording(v, song);
    }
}
