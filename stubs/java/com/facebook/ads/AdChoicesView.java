/*
 * Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads): an empty
 * FrameLayout. The stand-in serves no ad, so there is no ad choice to show.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    /**
     * This stub ignores nativeAd and expandable, unlike Audience Network's AdChoicesView, which
     * shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
