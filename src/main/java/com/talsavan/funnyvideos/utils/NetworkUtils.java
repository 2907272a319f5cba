/*
 * Reports the device's network state from the ConnectivityManager of the application singleton.
 * Both public checks share one lookup and treat a null active network as offline; they differ only
 * in whether a connection still being set up counts.
 */
package com.talsavan.funnyvideos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, read through the application's ConnectivityManager.
 */
public class NetworkUtils {

    /**
     * True when a network is connected or still connecting.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True only when a network is connected.
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns null when no network is active, which both callers check before reading any state.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
