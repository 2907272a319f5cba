/*
 * Gson fills categories from the response body; the field stays null when the key is absent.
 */
package com.talsavan.funnyvideos.models;

import java.util.ArrayList;

/**
 * The categories endpoint's answer: a "categories" array of FeedItem.
 */
public class VideoCategoryResponse {
    private ArrayList<FeedItem> categories;

    public ArrayList<FeedItem> getCategories() {
        return categories;
    }
}
