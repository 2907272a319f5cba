/*
 * Holds a category's id, title and image url as Gson reads them from the categories response; with
 * no setters, these fields are filled only by deserialization.
 */
package com.talsavan.funnyvideos.models;

/**
 * A video category. An item made with the no-arg constructor has no title and stands for an ad
 * slot in CategoryAdapter.
 */
public class FeedItem {
    private String id;
    private String title;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
