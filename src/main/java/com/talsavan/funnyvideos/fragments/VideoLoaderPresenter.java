/*
 * Passes load requests to a RemoteVideoLoader and relays the results to a DataCallback view. It
 * registers itself as the loader's callback, so successes reach onDataLoaded together with the
 * query and errors reach onLoadFailed.
 */
package com.talsavan.funnyvideos.fragments;

import com.talsavan.funnyvideos.interfaces.DataCallback;
import com.talsavan.funnyvideos.interfaces.VideoCallback;
import com.talsavan.funnyvideos.models.VideoListResponse;

public class VideoLoaderPresenter implements VideoCallback {

    private final DataCallback view;
    private final RemoteVideoLoader fetcher;

    public VideoLoaderPresenter(DataCallback view) {
        this.fetcher = new RemoteVideoLoader();
        this.view = view;
    }

    @Override
    public void onVideosLoaded(VideoListResponse response, String query) {
        view.onDataLoaded(response,query);
    }

    @Override
    public void onError(String message) {
        view.onLoadFailed(message);
    }

    /**
     * When offline, onLoadFailed fires before this call returns; otherwise the results arrive
     * later through the callbacks above.
     */
    public void loadVideos(String query, String channelId, String kind, String maxResults, String order,String pageToken) {
        fetcher.loadVideos(query, channelId, kind, maxResults, order,this,pageToken);
    }
}
