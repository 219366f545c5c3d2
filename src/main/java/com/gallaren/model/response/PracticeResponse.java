/*
 * Holds Works objects under the name songs, exposed through a getter only.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Works;

import java.util.ArrayList;

public class PracticeResponse {
    ArrayList<Works> songs;

    public ArrayList<Works> getSongs() {
        return songs;
    }
}
