package com.gallaren.ui.activities.filter;

import android.view.View;
import android.widget.AdapterView;

import com.gallaren.app.NBApplication;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.FilterSongListItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A tap on a search result (the list's first row is the refresh header). In the song search it
 * opens the recording screen for the song. In the show search it plays the show in the bottom bar
 * (a second tap on the playing show pauses or resumes it), remembers it for sharing and counts the
 * play.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private FilterSearchActivity songSearch;
    private Filter30sSearchActivity showSearch;

    SearchItemClickListener(FilterSearchActivity activity) {
        this.songSearch = activity;
    }

    SearchItemClickListener(Filter30sSearchActivity activity) {
        this.showSearch = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        if (songSearch != null) {
            if (index >= 0 && index < songSearch.songs.size()) {
                FilterSongListItem song = songSearch.songs.get(index);
                SingerButtonClickListener.startRecording(view, song);
            }
            return;
        }
        Filter30sSearchActivity a = showSearch;
        if (index < 0 || index >= a.adapter.getCount()) {
            return;
        }
        FilterRecommendData show = a.adapter.getRecommend(index);
        if (show.getMusicFilter_ShowID().equals(a.currentShowId) && a.mediaPlayer != null) {
            a.playPauseButton.performClick();
            return;
        }
        a.currentShowId = show.getMusicFilter_ShowID();
        a.lastPosition = index;
        a.shareData = show;
        a.playControl.setVisibility(View.VISIBLE);
        String cover = show.getSongPICUrl() != null ? show.getSongPICUrl() : show.getSongPIC();
        ImageLoader.getInstance().displayImage(cover, a.coverImage, NBApplication.options);
        a.playAudio(show.getAudioPath());
        if (a.mediaPlayer != null) {
            a.mediaPlayer.start();
            a.playPauseButton.setImageResource(com.gallaren.R.drawable.record_ex_audio_pause);
            a.handler.post(a.progressUpdater);
        }
        a.updatePlayIcons(a.currentShowId);
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/MF_UpdatePlayCount/" + a.currentShowId, a,
                null);
    }
}
