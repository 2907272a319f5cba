/*
 * Keeps app-wide state in the Application object, which getInstance returns after onCreate: a
 * lazily made analytics tracker, a click counter with the time of the last interstitial, and the
 * interstitial being loaded. onNavigationClick and onVideoOpened feed the counter. Subject to
 * AppConfig's count and cooldown, the counter triggers showInterstitialAd, which shows the ad
 * loaded by the previous trigger and starts loading the next one. saveViewAsImage renders a view
 * into a JPEG file on external storage.
 */
package com.talsavan.funnyvideos.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talsavan.funnyvideos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The application class: the analytics tracker, interstitial ads after every few clicks, and
 * saving views as pictures.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, which runs before any activity is created, so getInstance returns null only
     * before that.
     */
    private static MyApplication instance;

    private Tracker tracker;
    private InterstitialAd interstitialAd;
    /**
     * Clicks since the last trigger; reset only when an interstitial is triggered.
     */
    private int clickCount;
    /**
     * Starts at 0, so at the first check the cooldown has already passed.
     */
    private long lastInterAdTime;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The one tracker of the app, made on first use.
     */
    public synchronized Tracker getTracker() {
        // synchronized stops two threads from each creating a tracker on first use.
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.tracking_app_name));
        return tracker;
    }

    /**
     * Counts a click. Once AppConfig.interAdCounter clicks are counted and the last interstitial
     * is at least AppConfig.adCooldownMs old, the count restarts and an interstitial is shown.
     */
    public void onNavigationClick() {
        clickCount++;
        // Example with the defaults 3 and 30,000 ms: clicks one and two do nothing, and the third
        // triggers, because the last time is 0. Further clicks within 30 s do not trigger; the
        // count keeps rising, so the first click after the cooldown triggers at once.
        if (clickCount >= AppConfig.interAdCounter
                && System.currentTimeMillis() - lastInterAdTime >= AppConfig.adCooldownMs) {
            clickCount = 0;
            lastInterAdTime = System.currentTimeMillis();
            showInterstitialAd();
        }
    }

    /**
     * An opened video counts like a click.
     */
    public void onVideoOpened() {
        onNavigationClick();
    }

    /**
     * Shows the interstitial that an earlier call loaded, if it has loaded, and starts loading the
     * next one for AppConfig.firstInterAdUnitId.
     */
    public void showInterstitialAd() {
        // The first trigger finds no ad, so it only starts loading one; an ad still loading at the
        // next trigger is replaced without being shown.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConfig.firstInterAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build());
    }

    /**
     * Draws the view into a JPEG file, named .jpg so that My Videos shows it as a picture, in the
     * app_name folder of external storage and returns the file's Uri string. A failed write is
     * only printed, and the Uri is still returned.
     */
    public String saveViewAsImage(View view) {
        // The view must already be laid out, because createBitmap throws for a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct between saves made at different times.
        File file = new File(dir, "status_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file).toString();
    }
}
