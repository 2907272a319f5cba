/*
 * Holds an id and a title as Gson reads them; neither field has a setter.
 */
package com.talsavan.funnyvideos.models;

/**
 * A Dailymotion video: its id also names its thumbnail.
 */
public class Video {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
