package com.gallaren.model.bean;

/**
 * One entry of a user's activity feed: its text, its time and the item it is about.
 */
public class Dynamic {
    String content;
    long ctime;
    Data data;

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public Data getData() {
        return data;
    }

    /**
     * The item an entry is about.
     */
    public static class Data {
        String title;
        String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
