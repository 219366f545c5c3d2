/*
 * Pairs a float speed with an int resource id in public, mutable fields; implementing Serializable
 * allows Java serialization.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

public class VoiceSpeedBean implements Serializable {
    public float speed;
    public int resourceId;

    public VoiceSpeedBean(float speed, int resourceId)
    {
        this.speed = speed;
        this.resourceId = resourceId;
    }
}
