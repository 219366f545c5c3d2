/*
 * Holds a list of SearchKeyword entries, with a getter and a setter that pass the list reference
 * straight through.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.SearchKeyword;

import java.util.ArrayList;

public class SearchKeywordsResponse {
    ArrayList<SearchKeyword> keywords;

    public ArrayList<SearchKeyword> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<SearchKeyword> keywords) {
        this.keywords = keywords;
    }
}
