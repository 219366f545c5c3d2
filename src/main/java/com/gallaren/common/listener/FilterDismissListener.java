package com.gallaren.common.listener;

/**
 * Told when a course filter popup closes, and whether an item was chosen in it.
 */
public interface FilterDismissListener {
    void onDismiss(boolean hasSelectedItem);
}
