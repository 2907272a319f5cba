/*
 * Stand-in for Facebook Audience Network's AdSize (com.facebook.ads): the two banner sizes the
 * app passes, as marker values. The stand-in AdView shows no ad, so the size is not applied.
 */
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
