/*
 * Holds six string fields with getters only; the class never assigns them, so each stays null
 * unless it is set from outside, for example by code in the same package.
 */
package com.gallaren.model.bean;

/**
 * 音源实体类
 */
public class MusicInfo {
    String type;
    String version;
    String original_male;
    String backing_track_male;
    String original_female;
    String backing_track_female;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getOriginal_male() {
        return original_male;
    }

    public String getBacking_track_male() {
        return backing_track_male;
    }

    public String getOriginal_female() {
        return original_female;
    }

    public String getBacking_track_female() {
        return backing_track_female;
    }
}
