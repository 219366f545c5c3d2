/*
 * Holds a hasResult flag beside a SearchTopic list. Nothing here links the two, so callers cannot
 * infer one from the other without checking both.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.SearchTopic;

import java.util.ArrayList;

public class SearchTopicResponse {
    boolean hasResult;
    ArrayList<SearchTopic> topics;

    public boolean isHasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public ArrayList<SearchTopic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<SearchTopic> topics) {
        this.topics = topics;
    }
}
