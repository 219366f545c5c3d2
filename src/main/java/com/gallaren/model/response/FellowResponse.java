/*
 * Holds a fellow list plus a count kept as a String. The two are set separately, so nothing here
 * keeps count equal to the list size.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Fellow;

import java.util.ArrayList;

public class FellowResponse {
    String count;
    ArrayList<Fellow> fellows;

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<Fellow> getFellows() {
        return fellows;
    }

    public void setFellows(ArrayList<Fellow> fellows) {
        this.fellows = fellows;
    }
}
