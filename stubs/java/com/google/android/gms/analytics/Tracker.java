/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics). a(String) sets the
 * screen name and a(Map) sends a hit, as the app calls them. Nothing is sent: each hit is kept,
 * with the screen name it was sent for.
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

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screenName", screenName);
        sentHits.add(sent);
    }
}
