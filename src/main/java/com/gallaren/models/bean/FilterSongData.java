/*
 * Groups two lists that travel together: the songs as FilterSongListItem and the ads as
 * FilterSongAD. FilterSongInfo carries one instance of this class as its Data.
 */
package com.gallaren.models.bean;

import java.util.List;

public class FilterSongData {
    /**
     * Both lists are null until set. The getters return the stored lists themselves, so callers
     * must null-check them, and any edits they make go straight into this object.
     */
    private List<FilterSongListItem> musicFilterSongList;
    private List<FilterSongAD> musicFilterAD;

    public FilterSongData() {
    }

    public FilterSongData(List<FilterSongListItem> musicFilterSongList, List<FilterSongAD> musicFilterAD) {
        this.musicFilterSongList = musicFilterSongList;
        this.musicFilterAD = musicFilterAD;
    }

    public List<FilterSongListItem> getMusicFilterSongList() {
        return musicFilterSongList;
    }

    public void setMusicFilterSongList(List<FilterSongListItem> musicFilterSongList) {
        this.musicFilterSongList = musicFilterSongList;
    }

    public List<FilterSongAD> getMusicFilterAD() {
        return musicFilterAD;
    }

    public void setMusicFilterAD(List<FilterSongAD> musicFilterAD) {
        this.musicFilterAD = musicFilterAD;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString methods.
        return "FilterSongData{" +
                "musicFilterSongList=" + musicFilterSongList +
                ", musicFilterAD=" + musicFilterAD +
                '}';
    }
}
