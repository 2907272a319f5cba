/*
 * Gson fills items from the body. items is null when the key is missing, and the getter hands out
 * the list itself.
 */
package com.talsavan.funnyvideos.models;

import java.util.List;

/**
 * A page of videos as the search endpoint returns it: an "items" array of VideoItem.
 */
public class VideoListResponse {
    private List<VideoItem> items;

    public List<VideoItem> getItems() {
        return items;
    }
}
