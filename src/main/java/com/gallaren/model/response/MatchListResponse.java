/*
 * Holds a Match list, readable through getList and with no setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Match;

import java.util.ArrayList;

public class MatchListResponse {
    ArrayList<Match> list;

    public ArrayList<Match> getList() {
        return list;
    }
}
