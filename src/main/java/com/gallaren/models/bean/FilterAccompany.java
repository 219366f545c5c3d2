/*
 * Describes a music filter with the same seven fields as Filter minus State: a string id, an int
 * type id, a name, audio and image paths, an int ReverbsPara and a type icon. It is a separate
 * class, not a subclass. A Filter cannot be passed where a FilterAccompany is expected, so values
 * must be copied field by field.
 */
package com.gallaren.models.bean;

public class FilterAccompany {
    /**
     * A String id, matching the type of Filter's id, while MusicFilterTypeID stays an int.
     */
    private String MusicFilterID;
    private int MusicFilterTypeID;
    private String MusicFilterName;
    private String MusicFilterAudioPath;
    private String MusicFilterImagePath;
    /**
     * A raw int kept as given; this class places no bounds on it.
     */
    private int ReverbsPara;
    private String MusicFilterTypeICON;

    public FilterAccompany() {}

    /**
     * Parameters follow field order and only the second and sixth are ints, so misplacing any of
     * the five String arguments still compiles.
     */
    public FilterAccompany(String musicFilterID, int musicFilterTypeID, String musicFilterName, String musicFilterAudioPath, String musicFilterImagePath, int reverbsPara, String musicFilterTypeICON) {
        MusicFilterID = musicFilterID;
        MusicFilterTypeID = musicFilterTypeID;
        MusicFilterName = musicFilterName;
        MusicFilterAudioPath = musicFilterAudioPath;
        MusicFilterImagePath = musicFilterImagePath;
        ReverbsPara = reverbsPara;
        MusicFilterTypeICON = musicFilterTypeICON;
    }

    public String getMusicFilterID() {
        return MusicFilterID;
    }

    public void setMusicFilterID(String musicFilterID) {
        MusicFilterID = musicFilterID;
    }

    public int getMusicFilterTypeID() {
        return MusicFilterTypeID;
    }

    public void setMusicFilterTypeID(int musicFilterTypeID) {
        MusicFilterTypeID = musicFilterTypeID;
    }

    public String getMusicFilterName() {
        return MusicFilterName;
    }

    public void setMusicFilterName(String musicFilterName) {
        MusicFilterName = musicFilterName;
    }

    public String getMusicFilterAudioPath() {
        return MusicFilterAudioPath;
    }

    public void setMusicFilterAudioPath(String musicFilterAudioPath) {
        MusicFilterAudioPath = musicFilterAudioPath;
    }

    public String getMusicFilterImagePath() {
        return MusicFilterImagePath;
    }

    public void setMusicFilterImagePath(String musicFilterImagePath) {
        MusicFilterImagePath = musicFilterImagePath;
    }

    public int getReverbsPara() {
        return ReverbsPara;
    }

    public void setReverbsPara(int reverbsPara) {
        ReverbsPara = reverbsPara;
    }

    public String getMusicFilterTypeICON() {
        return MusicFilterTypeICON;
    }

    public void setMusicFilterTypeICON(String musicFilterTypeICON) {
        MusicFilterTypeICON = musicFilterTypeICON;
    }

    @Override
    public String toString() {
        // Uses the same layout as Filter's output but has no State entry.
        return "FilterAccompany{" +
                "MusicFilterID='" + MusicFilterID + '\'' +
                ", MusicFilterTypeID=" + MusicFilterTypeID +
                ", MusicFilterName='" + MusicFilterName + '\'' +
                ", MusicFilterAudioPath='" + MusicFilterAudioPath + '\'' +
                ", MusicFilterImagePath='" + MusicFilterImagePath + '\'' +
                ", ReverbsPara=" + ReverbsPara +
                ", MusicFilterTypeICON='" + MusicFilterTypeICON + '\'' +
                '}';
    }
}
