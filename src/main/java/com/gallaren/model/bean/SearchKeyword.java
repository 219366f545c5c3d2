/*
 * Wraps one search keyword string with a getter and a setter.
 */
package com.gallaren.model.bean;

public class SearchKeyword {
    String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
