/*
 * Every call builds a new Retrofit instance. The converter and callback executor are the same each
 * time; only the base url differs.
 */
package com.talsavan.funnyvideos.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients that read JSON bodies with Gson and deliver their callbacks on the main
 * thread, where the screens' callbacks touch their views.
 */
public class ApiClient {

    /**
     * A client for ApiConfig.BASE_URL.
     */
    public static Retrofit getClient() {
        return build(ApiConfig.BASE_URL);
    }

    /**
     * A service for the given base url, which must end with "/".
     */
    public static <S> S createService(Class<S> service, String baseUrl) {
        // Retrofit's builder throws IllegalArgumentException for a base url that does not end with
        // "/".
        return build(baseUrl).create(service);
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
