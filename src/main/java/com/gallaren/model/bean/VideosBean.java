/*
 * Holds four video url strings, multi, mute, mix and main, as public fields; Serializable for
 * passing as an extra.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

/**
 * 视频实体类
 */
public class VideosBean implements Serializable{
    public String multi;
    public String mute;
    public String mix;
    public String main;
}
