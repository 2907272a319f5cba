/*
 * Stand-in for Facebook Audience Network's AdListener (com.facebook.ads). The app writes the load
 * and error callbacks under two names each (a(Ad) or onAdLoaded, a(Ad, AdError) or onError), so
 * both are here; a listener writes the ones it needs. The stand-in ads serve nothing: they only
 * call onError, which hands the error on to a(Ad, AdError) unless a listener writes onError.
 */
package com.facebook.ads;

public interface AdListener {

    default void onError(Ad ad, AdError adError) {
        a(ad, adError);
    }

    default void a(Ad ad, AdError adError) {
    }

    default void onAdLoaded(Ad ad) {
    }

    default void a(Ad ad) {
    }

    void b(Ad ad);

    void c(Ad ad);
}
