/*
 * Groups a list of Filter objects with a list of FilterEnvironment objects.
 * FilterAndEnvironmentList carries a list of these groups.
 */
package com.gallaren.models.bean;

import java.util.ArrayList;

public class FilterAndEnvironment {
    /**
     * Both fields are declared as ArrayList rather than List, so the constructor and setters
     * accept only ArrayList instances.
     */
    private ArrayList<Filter> MusicFilters;
    private ArrayList<FilterEnvironment> MusicFilterEnvironments;

    public FilterAndEnvironment() {}

    public FilterAndEnvironment(ArrayList<Filter> musicFilters, ArrayList<FilterEnvironment> musicFilterEnvironments) {
        MusicFilters = musicFilters;
        MusicFilterEnvironments = musicFilterEnvironments;
    }

    @Override
    public String toString() {
        return "FilterAndEnvironment{" +
                "MusicFilters=" + MusicFilters +
                ", MusicFilterEnvironments=" + MusicFilterEnvironments +
                '}';
    }

    /**
     * Returns the stored list itself. Nothing links entries of the two lists by position or by id.
     */
    public ArrayList<Filter> getMusicFilters() {
        return MusicFilters;
    }

    public void setMusicFilters(ArrayList<Filter> musicFilters) {
        MusicFilters = musicFilters;
    }

    public ArrayList<FilterEnvironment> getMusicFilterEnvironments() {
        return MusicFilterEnvironments;
    }

    public void setMusicFilterEnvironments(ArrayList<FilterEnvironment> musicFilterEnvironments) {
        MusicFilterEnvironments = musicFilterEnvironments;
    }
}
