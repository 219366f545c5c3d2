/*
 * Describes one music filter: a string id, an integer type id, a name, an audio path, an image
 * path, an integer ReverbsPara, a type icon and an integer State. FilterAndEnvironment holds lists
 * of these. FilterAccompany has the same fields except State, and nothing shown converts between
 * the two.
 */
package com.gallaren.models.bean;

public class Filter {
    /**
     * The filter id is a String while the type id below is an int, so the two cannot be used
     * interchangeably in lookups or comparisons.
     */
    private String MusicFilterID;
    private int MusicFilterTypeID;
    private String MusicFilterName;
    private String MusicFilterAudioPath;
    private String MusicFilterImagePath;
    /**
     * Stored as a raw int, with no range enforced here.
     */
    private int ReverbsPara;
    private String MusicFilterTypeICON;
    /**
     * A plain int with no constants or checks in this class, so any value set is kept as is.
     */
    private int State;

    public Filter() {}

    /**
     * Takes all eight values in field order. The five String arguments (id, name, audio path,
     * image path and icon) are easy to misorder because the compiler cannot tell them apart.
     */
    public Filter(String musicFilterID, int musicFilterTypeID, String musicFilterName, String musicFilterAudioPath, String musicFilterImagePath, int reverbsPara, String musicFilterTypeICON, int state) {
        MusicFilterID = musicFilterID;
        MusicFilterTypeID = musicFilterTypeID;
        MusicFilterName = musicFilterName;
        MusicFilterAudioPath = musicFilterAudioPath;
        MusicFilterImagePath = musicFilterImagePath;
        ReverbsPara = reverbsPara;
        MusicFilterTypeICON = musicFilterTypeICON;
        State = state;
    }

    @Override
    public String toString() {
        // Lists all eight fields, quoting strings and printing ints bare; for example, a state of
        // 1 appears as State=1.
        return "Filter{" +
                "MusicFilterID='" + MusicFilterID + '\'' +
                ", MusicFilterTypeID=" + MusicFilterTypeID +
                ", MusicFilterName='" + MusicFilterName + '\'' +
                ", MusicFilterAudioPath='" + MusicFilterAudioPath + '\'' +
                ", MusicFilterImagePath='" + MusicFilterImagePath + '\'' +
                ", ReverbsPara=" + ReverbsPara +
                ", MusicFilterTypeICON='" + MusicFilterTypeICON + '\'' +
                ", State=" + State +
                '}';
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

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }
}
