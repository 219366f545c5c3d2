/*
 * Pairs a video track id with a resource id; Serializable for passing as an extra.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

public class VideoTrackBean implements Serializable{
    public int videoTrackId;
    public int resouceId;

    public VideoTrackBean(int videoTrackId, int resouceId){
        this.videoTrackId = videoTrackId;
        this.resouceId = resouceId;
    }
}
