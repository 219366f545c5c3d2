/*
 * Holds two strings, but only message is exposed, through getMessage with no setter.
 */
package com.gallaren.model.bean;

public class VoteResult {
    String message;
    String nb_android;

    public String getMessage() {
        return message;
    }
}
