package com.gallaren.app;

/**
 * The app constants of {@link Constant}, with the keys under which a parsed filter-list response
 * holds its two lists (the JSON field names of MF_GetEnvironmentAndMusicFilterListBySongID).
 */
public class Constants extends Constant {

    public static final String KEY_ENVIRONMENT_LIST = "EnvironmentList";

    public static final String KEY_MUSIC_FILTER_LIST = "MusicFilterList";
}
