/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): only the one banner size
 * the app uses, as a marker value. The stand-in AdView shows no ad, so the size is not applied.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
