/*
 * Pairs a resource string with an int resource id; Serializable for passing as an extra.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

public class VideoResourceBean implements Serializable{
    public String resource;
    public int resId;
    public VideoResourceBean(String resource, int resId){
        this.resource = resource;
        this.resId = resId;
    }
}
