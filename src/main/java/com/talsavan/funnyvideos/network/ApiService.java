/*
 * Declares the calls that Retrofit turns into GET requests. Each returns a Call that runs when
 * executed or enqueued. Bodies are converted by the client's Gson converter, except ResponseBody,
 * which stays raw.
 */
package com.talsavan.funnyvideos.network;

import com.talsavan.funnyvideos.models.MoreAppItem;
import com.talsavan.funnyvideos.models.VideoCategoryResponse;
import com.talsavan.funnyvideos.models.VideoListResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app server's endpoints, relative to the client's base url.
 */
public interface ApiService {

    @GET("adconfig")
    Call<ResponseBody> getAdConfig();

    @GET("moreapps")
    Call<ArrayList<MoreAppItem>> getMoreApps();

    @GET("categories")
    Call<VideoCategoryResponse> getCategories();

    /**
     * Because the result is typed as Object, Gson yields generic maps, lists and numbers, not
     * model classes.
     */
    @GET("category")
    Call<Object> getCategoryData(@Query("catid") String catId);

    /**
     * Retrofit omits a query parameter whose value is null, so a null page sends only q.
     */
    @GET("search")
    Call<VideoListResponse> getVideos(@Query("page") Integer page, @Query("q") String query);

    /**
     * Fetches any absolute url.
     */
    @GET
    Call<ResponseBody> getResponse(@Url String url);
}
