/*
 * Serializable holder for three audio option strings: solo, mix and mmo.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

/**
 * Class Introduction: 伴奏弹窗部分音频选项实体类
 */
public class AudioBean implements Serializable{
    public String solo;
    public String mix;
    public String mmo;
}
