/*
 * Holds one validity flag, read through is_valid(); it stays false unless something sets it.
 */
package com.gallaren.model.bean;

public class ContentCheck {
    boolean is_valid;

    public boolean is_valid() {
        return is_valid;
    }
}
