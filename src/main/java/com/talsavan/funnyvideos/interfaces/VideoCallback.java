/*
 * Two-outcome callback: either a loaded page paired with the query it answers, or a message
 * describing the failure.
 */
package com.talsavan.funnyvideos.interfaces;

import com.talsavan.funnyvideos.models.VideoListResponse;

/**
 * Receives RemoteVideoLoader's result: a page of videos for a query, or an error message.
 */
public interface VideoCallback {
    void onVideosLoaded(VideoListResponse response, String query);

    void onError(String message);
}
