package com.weldemex.kuozhi.v3.model.bal;

import java.util.List;

/**
 * A page of the user's notifications.
 */
public class FollowerNotificationResult {
    public int total;
    public List<Notification> data;

    public static class Notification {
        public String content;
        public String createdTime;
    }
}
