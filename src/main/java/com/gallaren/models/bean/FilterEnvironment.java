/*
 * Describes one filter environment: a string id, a name, an audio icon, an audio path and an
 * integer State. FilterAndEnvironment keeps a list of these. FilterEnvironments has the same
 * fields minus State and is a separate, unrelated type.
 */
package com.gallaren.models.bean;

public class FilterEnvironment {
    /**
     * The underscore is part of the field name, and the accessors keep it:
     * getMusicFilter_EnvironmentID and setMusicFilter_EnvironmentID.
     */
    private String MusicFilter_EnvironmentID;
    private String EnvironmentName;
    private String EnvironmentAudioICON;
    private String EnvironmentAudioPath;
    /**
     * A plain int with no constants or checks here, so any value is kept.
     */
    private int State;

    public FilterEnvironment() {}

    /**
     * The id parameter is named without the underscore but still fills MusicFilter_EnvironmentID.
     * The four Strings come first, in field order, followed by state.
     */
    public FilterEnvironment(String musicFilterEnvironmentID, String environmentName, String environmentAudioICON, String environmentAudioPath, int state) {
        MusicFilter_EnvironmentID = musicFilterEnvironmentID;
        EnvironmentName = environmentName;
        EnvironmentAudioICON = environmentAudioICON;
        EnvironmentAudioPath = environmentAudioPath;
        State = state;
    }

    @Override
    public String toString() {
        return "FilterEnvironment{" +
                "MusicFilter_EnvironmentID='" + MusicFilter_EnvironmentID + '\'' +
                ", EnvironmentName='" + EnvironmentName + '\'' +
                ", EnvironmentAudioICON='" + EnvironmentAudioICON + '\'' +
                ", EnvironmentAudioPath='" + EnvironmentAudioPath + '\'' +
                ", State=" + State +
                '}';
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

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }
}
