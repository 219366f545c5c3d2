/*
 * A read-only topic search hit; tags is null when the server sends no list.
 */
package com.gallaren.model.bean;

/**
 * A community topic found by a search.
 */
public class SearchTopic {
    int id;
    String title;
    String category;
    String image;
    String[] tags;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    /**
     * This returns the array itself, so writing into it changes the topic as well.
     */
    public String[] getTags() {
        return tags;
    }
}
