/*
 * Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads). It serves no ad: b() and
 * loadAd() (the app writes both) report a failed load to the listener later on the main looper,
 * and c(), "is the ad loaded", is always false. With no ad, the texts and the icon are null and
 * nothing is registered, shown or downloaded. The app's one-letter names are kept: f() title,
 * g() body, h() call to action, i() social context, d() icon, t() unregister the views.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    /** An ad's image; the stand-in never has one. */
    public static class Image {
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void b() {
        loadAd();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean c() {
        return false;
    }

    public void t() {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public String f() {
        return getAdTitle();
    }

    public String g() {
        return getAdBody();
    }

    public String h() {
        return getAdCallToAction();
    }

    public String i() {
        return getAdSocialContext();
    }

    public Image d() {
        return getAdIcon();
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
