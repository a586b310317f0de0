/*
 * Holds two counts for a list: total records and unread records. The constructor stores both as
 * given, so nothing keeps the unread count at or below the total.
 */
package com.melsaria.obj;

public class NewsListReponse {
    private int RecordCount;
    private int UnreadCount;

    public NewsListReponse(int recordCount, int unreadCount) {
        RecordCount = recordCount;
        UnreadCount = unreadCount;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }

    public int getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        UnreadCount = unreadCount;
    }
}
