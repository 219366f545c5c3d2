package com.gallaren.ui.widgets.MusicScore;

/**
 * Told when a score's pages are replaced.
 */
public interface StaffListener {

    void onPagesChanged(Staff staff);
}
