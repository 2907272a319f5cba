/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics). Nothing is sent:
 * each hit is kept, with the screen name it was sent for.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        // Google Analytics adds the screen name as "&cd".
        sent.put("screenName", screenName);
        sentHits.add(sent);
    }
}
