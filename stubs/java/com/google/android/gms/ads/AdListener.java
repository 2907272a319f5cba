/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads). No ad SDK is served
 * here: this is a plain replacement with only the members the app calls. The stand-in ads only
 * ever report a failed load, through onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
