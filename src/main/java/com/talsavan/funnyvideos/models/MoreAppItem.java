/*
 * Gson fills the four fields by matching JSON keys to the field names exactly, and leaves a field
 * null when its key is absent.
 */
package com.talsavan.funnyvideos.models;

/**
 * Another app to promote, read by Gson from the more-apps list. packageName opens its store page.
 */
public class MoreAppItem {
    private String name;
    private String packageName;
    private String iconUrl;
    private String bannerUrl;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
