package com.gallaren.model.bean;

/**
 * Target of a banner or a push message. course, url and tag are null when absent; topic_id and
 * course_id stay -1 when the server leaves them out.
 */
public class BannerData {
    String course;
    String url;
    String tag;
    String image;
    String custom_message_type;
    int topic_id = -1;
    int course_id = -1;
    String course_type;

    public String getCourse() {
        return course;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getImage() {
        return image;
    }

    public String getCustom_message_type() {
        return custom_message_type;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getCourse_type() {
        return course_type;
    }
}
