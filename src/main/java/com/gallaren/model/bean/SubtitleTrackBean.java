/*
 * Pairs a subtitle id with a resource id; Serializable for passing as an extra.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

public class SubtitleTrackBean implements Serializable{
    public int subtitleId;
    public int resouceId;
    public SubtitleTrackBean(int subtitleId, int resouceId){
        this.subtitleId = subtitleId;
        this.resouceId = resouceId;
    }
}
