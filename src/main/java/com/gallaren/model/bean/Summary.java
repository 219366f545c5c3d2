/*
 * Groups two SummaryDetail counts, one for news and one for notifications, each with unread and
 * read totals.
 */
package com.gallaren.model.bean;

public class Summary {
    SummaryDetail news;
    SummaryDetail notification;

    public SummaryDetail getNews() {
        return news;
    }

    public SummaryDetail getNotification() {
        return notification;
    }

    /**
     * This is an inner (non-static) class, so each SummaryDetail instance needs an enclosing
     * Summary to be created.
     */
    public class SummaryDetail{
        int unread;
        int read;

        public int getRead() {
            return read;
        }

        public int getUnread() {
            return unread;
        }
    }
}
