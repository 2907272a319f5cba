/*
 * Requests pages of videos over Retrofit and reports the outcome to a VideoCallback. loadVideos
 * starts an asynchronous call and keeps it in pendingCall, so cancelRequest can stop the latest
 * request. A cancelled call reports neither success nor error.
 */
package com.talsavan.funnyvideos.fragments;

import com.talsavan.funnyvideos.network.ApiClient;
import com.talsavan.funnyvideos.network.ApiConfig;
import com.talsavan.funnyvideos.network.ApiService;
import com.talsavan.funnyvideos.interfaces.VideoCallback;
import com.talsavan.funnyvideos.models.VideoListResponse;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.NetworkUtils;

public class RemoteVideoLoader {

    private final ApiService apiService;
    private final ApiService loaderService;
    /**
     * Overwritten by each loadVideos call, so cancelRequest reaches only the most recent request.
     */
    private retrofit2.Call<VideoListResponse> pendingCall;


    public RemoteVideoLoader() {
        apiService = ApiClient.getClient().create(ApiService.class);
        loaderService = ApiClient.createService(ApiService.class, ApiConfig.BASE_URL);
    }

    public void cancelRequest() {
        if (pendingCall != null)
            pendingCall.cancel();
    }

    public void loadVideos(String query, String channelId, String kind, String maxResults, String order, final VideoCallback callback, String pageToken) {

        // Without a network, the callback gets the no-connection message at once and no request is
        // made.
        if (NetworkUtils.isNetworkAvailable()) {

            // The page token is parsed as an integer, so a non-numeric or null token throws
            // NumberFormatException before any request starts.
            pendingCall = loaderService.getVideos(Integer.valueOf(pageToken), query);
            pendingCall.enqueue(new retrofit2.Callback<VideoListResponse>() {
                @Override
                public void onResponse(retrofit2.Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                    // A cancelled request reports nothing.
                    if (call.isCanceled()) {
                        return;
                    }
                    // A reply outside the 2xx range is reported as an error message instead of
                    // passing its body on.
                    if (response.isSuccessful()) {
                        callback.onVideosLoaded(response.body(), query);
                    } else {
                        callback.onError("Please try again, pull to refresh");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<VideoListResponse> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    callback.onError("Don't keep calm, Please try again");
                }
            });
        } else {
            callback.onError(AppConfig.noConnectionMessage);
        }
    }
}
