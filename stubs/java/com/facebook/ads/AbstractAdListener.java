/*
 * Stand-in for Facebook Audience Network's AbstractAdListener (com.facebook.ads): an AdListener
 * with empty bodies, for listeners that write only some of the callbacks.
 */
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
