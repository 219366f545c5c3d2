/*
 * Holds the user's bookmarked courses in one list, which the getter returns as is, not copied.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.BookMark;

import java.util.ArrayList;

/**
 * The user's bookmarked courses.
 */
public class BookmarksResponse {
    ArrayList<BookMark> bookmarks;

    public ArrayList<BookMark> getBookmarks() {
        return bookmarks;
    }
}
