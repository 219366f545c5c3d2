/*
 * Stand-in for the KF5 customer-service SDK's emoji (not served by any registry).
 */
package com.kf5chat.d.a;

public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
