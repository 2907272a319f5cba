package com.talsavan.funnyvideos.fragments;

import b.ad;

import com.talsavan.funnyvideos.api.ApiClient;
import com.talsavan.funnyvideos.api.ApiClientFactory;
import com.talsavan.funnyvideos.api.ApiConfig;
import com.talsavan.funnyvideos.api.ApiService;
import com.talsavan.funnyvideos.api.VideoApi;
import com.talsavan.funnyvideos.interfaces.VideoCallback;
import com.talsavan.funnyvideos.models.VideoListResponse;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.NetworkUtils;

/**
 * Fetches a page of videos and reports it, or an error message, to a VideoCallback.
 */
public class RemoteVideoLoader {

    private final VideoApi apiService;
    private final ApiService loaderService;
    private d.b_2<ad> pendingCall;


    public RemoteVideoLoader() {
        apiService = ApiClientFactory.getClient().a(VideoApi.class);
        loaderService = ApiClient.createService(ApiService.class, ApiConfig.BASE_URL);
    }

    public void cancelRequest() {
        // Does nothing while pendingCall is null.
        if (pendingCall != null)
            pendingCall.a();
    }

    public void loadVideos(String query, String channelId, String kind, String maxResults, String order, final VideoCallback callback, String pageToken) {

        // With no network, the callback gets the no-connection message and no request is made.
        if (NetworkUtils.isNetworkAvailable()) {

            // pageToken must parse as a decimal integer. Null or other text throws
            // NumberFormatException here, before any request. The query is handed back to the
            // callback together with the response.
            loaderService.getVideos(Integer.valueOf(pageToken), query).a(new d.d_2<VideoListResponse>() {
                @Override
                public void a(d.b_2<VideoListResponse> call, d.l<VideoListResponse> response) {
                    if (response.b()) {
                        callback.onVideosLoaded(response.c(), query);
                    } else {
                        callback.onError("Please try again, pull to refresh");
                    }
                }

                @Override
                public void a(d.b_2<VideoListResponse> call, Throwable t) {
                    callback.onError("Don't keep calm, Please try again");
                }
            });
        } else {
            callback.onError(AppConfig.noConnectionMessage);
        }
    }
}
