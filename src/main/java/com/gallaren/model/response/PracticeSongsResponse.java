/*
 * Holds a list of PracticeMusic entries, exposed through a single getter and no setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.PracticeMusic;

import java.util.ArrayList;

public class PracticeSongsResponse {

    ArrayList<PracticeMusic> practice_songs;

    public ArrayList<PracticeMusic> getPractice_songs() {
        return practice_songs;
    }
}
