package com.gallaren.ui.widgets.MusicScore;

import java.io.File;

/**
 * Reads a score config, from a file or from its text; an unreadable one gives an empty score.
 */
public interface StaffLoader {

    Staff load(File config);

    Staff load(String configText);
}
