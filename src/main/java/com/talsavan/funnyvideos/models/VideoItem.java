/*
 * Models one list entry filled by Gson, with nested classes mirroring the nested JSON objects.
 * Gson leaves every field whose key is missing null. A flat entry therefore has null id and
 * snippet, and a nested entry has null videoId, title and imageUrl. Callers must read the shape
 * they expect; SearchVideoActivity reads the nested one for videos. The setters let code fill
 * entries itself, for example to turn one into an app promotion.
 */
package com.talsavan.funnyvideos.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One entry of a video list, read by Gson. An entry either nests its data under snippet and id,
 * or carries it in the flat fields videoId, title and imageUrl. An entry with appPackage set
 * promotes an app instead of a video.
 */
public class VideoItem {
    /**
     * Null for flat entries, where getId().getVideoId() throws a NullPointerException.
     */
    private Id id;
    private Snippet snippet;
    private String videoId;
    private String title;
    private String imageUrl;
    /**
     * Checked first when an entry is tapped; any non-null value makes the entry count as an app.
     */
    private String appPackage;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * The nested id object of an entry.
     */
    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    /**
     * The nested details of an entry. Gson reads publishedAt from an ISO 8601 date.
     */
    public static class Snippet {
        private String title;
        private String description;
        /**
         * When Gson cannot parse the value, deserialization throws.
         */
        private Date publishedAt;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Date getPublishedAt() {
            return publishedAt;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    /**
     * The thumbnail sizes: default for the small related list, medium for the main list, and
     * preview for the player screen.
     */
    public static class Thumbnails {
        /**
         * default is a Java keyword, so the field has another name, and the annotation maps the
         * JSON key onto it.
         */
        @SerializedName("default")
        private Thumbnail defaultThumbnail;
        private Thumbnail medium;
        private Thumbnail preview;

        public Thumbnail getDefault() {
            return defaultThumbnail;
        }

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getPreview() {
            return preview;
        }
    }

    /**
     * One thumbnail image.
     */
    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
