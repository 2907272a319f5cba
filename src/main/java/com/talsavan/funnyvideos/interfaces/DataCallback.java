/*
 * Lets a screen receive load results, load failures and finished downloads; only onDataLoaded must
 * be implemented, because the other two default to doing nothing.
 */
package com.talsavan.funnyvideos.interfaces;

import com.talsavan.funnyvideos.models.VideoListResponse;

/**
 * The screen side of VideoLoaderPresenter: loaded videos, load errors and finished downloads.
 */
public interface DataCallback {
    void onDataLoaded(VideoListResponse response, String query);

    default void onLoadFailed(String message) {
    }

    default void onDownloadComplete(String tag) {
    }
}
