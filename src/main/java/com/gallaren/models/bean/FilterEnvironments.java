/*
 * Holds the same four string fields as FilterEnvironment (id, name, audio icon and audio path)
 * without the State field. It is a mutable bean with no-argument and four-argument constructors.
 */
package com.gallaren.models.bean;

/**
 * This class is neither a subclass of FilterEnvironment nor the element type of
 * FilterAndEnvironment's environment list, so its instances cannot be placed in that list
 * directly.
 */
public class FilterEnvironments {
    private String MusicFilter_EnvironmentID;
    private String EnvironmentName;
    private String EnvironmentAudioICON;
    private String EnvironmentAudioPath;

    public FilterEnvironments() {}

    /**
     * All four parameters are Strings taken in field order. Swapping name and path, for example,
     * compiles and silently stores each value in the wrong field.
     */
    public FilterEnvironments(String musicFilterEnvironmentID, String environmentName, String environmentAudioICON, String environmentAudioPath) {
        MusicFilter_EnvironmentID = musicFilterEnvironmentID;
        EnvironmentName = environmentName;
        EnvironmentAudioICON = environmentAudioICON;
        EnvironmentAudioPath = environmentAudioPath;
    }

    public String getMusicFilter_EnvironmentID() {
        return MusicFilter_EnvironmentID;
    }

    public void setMusicFilter_EnvironmentID(String musicFilter_EnvironmentID) {
        MusicFilter_EnvironmentID = musicFilter_EnvironmentID;
    }

    public String getEnvironmentName() {
        return EnvironmentName;
    }

    public void setEnvironmentName(String environmentName) {
        EnvironmentName = environmentName;
    }

    public String getEnvironmentAudioICON() {
        return EnvironmentAudioICON;
    }

    public void setEnvironmentAudioICON(String environmentAudioICON) {
        EnvironmentAudioICON = environmentAudioICON;
    }

    public String getEnvironmentAudioPath() {
        return EnvironmentAudioPath;
    }

    public void setEnvironmentAudioPath(String environmentAudioPath) {
        EnvironmentAudioPath = environmentAudioPath;
    }

    @Override
    public String toString() {
        // Every value prints inside single quotes, so a null field appears as 'null'.
        return "FilterEnvironments{" +
                "MusicFilter_EnvironmentID='" + MusicFilter_EnvironmentID + '\'' +
                ", EnvironmentName='" + EnvironmentName + '\'' +
                ", EnvironmentAudioICON='" + EnvironmentAudioICON + '\'' +
                ", EnvironmentAudioPath='" + EnvironmentAudioPath + '\'' +
                '}';
    }
}
