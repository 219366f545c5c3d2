/*
 * Holds a list of Works, readable through getWorks and with no setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Works;

import java.util.ArrayList;

public class MatchResponse {
    ArrayList<Works> works;

    public ArrayList<Works> getWorks() {
        return works;
    }
}
