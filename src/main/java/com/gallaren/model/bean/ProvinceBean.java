package com.gallaren.model.bean;

import java.util.ArrayList;

/**
 * A province of the city picker with its cities.
 */
public class ProvinceBean {
    String name;
    ArrayList<CityBean> son;

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getSon() {
        return son;
    }
}
