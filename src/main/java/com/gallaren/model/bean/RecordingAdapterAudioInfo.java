/*
 * Extends AudioRecordingFile with two flags and a status string so that one list can mix item
 * kinds, marking which entries come from a server or act as title rows.
 */
package com.gallaren.model.bean;

public class RecordingAdapterAudioInfo extends AudioRecordingFile {
    boolean isServer;
    boolean isTitleItem;
    String status;

    public boolean isServer() {
        return isServer;
    }

    /**
     * The setter names use an Is prefix, setIsServer and setIsTitleItem, while the getters are
     * isServer and isTitleItem.
     */
    public void setIsServer(boolean server) {
        isServer = server;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isTitleItem() {
        return isTitleItem;
    }

    public void setIsTitleItem(boolean titleItem) {
        isTitleItem = titleItem;
    }
}
