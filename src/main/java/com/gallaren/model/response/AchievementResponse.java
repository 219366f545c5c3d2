/*
 * Holds an Achievement list, exposed only through a getter that returns the stored list itself.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Achievement;

import java.util.ArrayList;

public class AchievementResponse {
    ArrayList<Achievement> list;

    public ArrayList<Achievement> getList() {
        return list;
    }
}
