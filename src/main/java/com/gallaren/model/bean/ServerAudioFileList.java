/*
 * Wraps a list of ServerRecordingAudioFile records; getRecords returns the stored list itself, so
 * changes to it are seen here.
 */
package com.gallaren.model.bean;

import java.util.ArrayList;

public class ServerAudioFileList {
    ArrayList<ServerRecordingAudioFile> records;

    public ArrayList<ServerRecordingAudioFile> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<ServerRecordingAudioFile> records) {
        this.records = records;
    }
}
