/*
 * Holds mutable static settings read by every screen: ad unit and placement ids, ad pacing, API
 * settings and messages. Because they are plain static fields, a change is seen by every later
 * read in the process and is lost when the process ends.
 */
package com.talsavan.funnyvideos.utils;

/**
 * Settings shared by every screen. MainActivity overwrites the ad settings from the server's ad
 * config; the values here hold until then.
 */
public class AppConfig {
    /**
     * Which banner follows a failed AdMob banner: 2 the second AdMob banner and then Facebook,
     * 1 Facebook, anything else none.
     */
    public static int bannerFallbackMode = 2;
    /**
     * Counted clicks between two interstitials.
     */
    public static int interAdCounter = 3;
    /**
     * Least time between two interstitials, in milliseconds.
     */
    public static int adCooldownMs = 30000;
    public static String bannerAdUnitId = "";
    public static String secondBannerAdUnitId = "";
    public static String firstInterAdUnitId = "";
    public static String secondInterAdUnitId = "";
    public static String fbNativePlacementId = "";
    public static String fbBannerPlacementId = "";
    public static String fbInterstitialPlacementId = "";
    /**
     * Passed to AdRequest.Builder.addTestDevice on every interstitial request.
     */
    public static String testDeviceHash = "";
    public static String youtubeApiKey = "";
    /**
     * Ends with "/", as ApiClient.createService requires of a base url.
     */
    public static String youtubeApiBaseUrl = "https://www.googleapis.com/youtube/v3/";
    public static String noConnectionMessage = "No internet connection. Please connect and try again.";
    /**
     * The developer name of this app's store page.
     */
    public static String channelQuery = "Talsavan";
    /**
     * A category id kept as a string, the type of getCategoryData's catid parameter.
     */
    public static String defaultCategory = "0";
}
