/*
 * Stand-in for Facebook Audience Network's MediaView (com.facebook.ads): an empty FrameLayout
 * that can be placed in layouts. The stand-in NativeAd has no media, so nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; Audience Network's MediaView shows the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
