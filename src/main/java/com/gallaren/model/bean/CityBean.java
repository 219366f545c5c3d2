package com.gallaren.model.bean;

/**
 * A city of the city picker; the id is sent back as city_id.
 */
public class CityBean {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
