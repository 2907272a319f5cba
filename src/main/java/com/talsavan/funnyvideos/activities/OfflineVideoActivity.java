/*
 * Lists the entries of a folder named after the app on external storage in a vertical
 * RecyclerView, and requests a banner ad only when that list is non-empty. onCreate reads the
 * folder, reverses the paths and puts null entries between them before handing the list to
 * OfflineVideoAdapter. If there are no entries, it shows the message layout instead. The banner
 * tries AdMob first, then a second AdMob unit or a Facebook Audience Network banner, all in the
 * one bannerContainer. onPause, onResume and onDestroy forward to whichever ad views exist.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.OfflineVideoAdapter;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OfflineVideoActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    OfflineVideoAdapter adapter;
    MyApplication app;
    TextView errorText;
    ImageView errorImage;
    File videoDir;
    /**
     * Absolute paths of the folder's entries, reversed before display; stays empty when the folder
     * is missing or cannot be listed.
     */
    ArrayList<String> filePaths;
    private LinearLayoutManager layoutManager;
    private File[] videoFiles;

    /**
     * Ad views are fields so the lifecycle methods can reach them; each stays null until its
     * loading step has run.
     */
    com.facebook.ads.AdView fbAdView;
    AdView adViewFirst,adViewSecond;
    LinearLayout bannerContainer;

    String adLogTag = "adOfflineA";

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity get its font
     * handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Counts a connection that is still being set up as available; with no active network at all
     * it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Fills bannerContainer only when online and the container is empty, so a second call never
     * stacks banners. On failure with bannerFallbackMode 2, the second unit is tried and then
     * loadFacebookAd. With 1, it goes straight to loadFacebookAd. Any other value leaves the
     * container empty.
     */
    void loadAdMobBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            adViewFirst = new AdView(this);
            adViewFirst.setAdSize(AdSize.SMART_BANNER);
            adViewFirst.setAdUnitId(AppConfig.bannerAdUnitId);

            // addTestDevice makes requests from the device with that hash receive AdMob test ads
            // instead of live ones.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
            // Adding the view before loading means the empty-container check already sees this
            // banner while its request is still pending.
            bannerContainer.addView(adViewFirst);
            adViewFirst.loadAd(adRequest);

            Log.e(adLogTag,"1st");
            // Only the failure callback is overridden, so a successful load just leaves the banner
            // where it is.
            adViewFirst.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (adViewFirst != null) {
                        // Removing the failed view empties the container again, which
                        // loadFacebookAd requires before it adds its own banner.
                        bannerContainer.removeView(adViewFirst);
                        adViewFirst.destroy();
                    }

                    if (AppConfig.bannerFallbackMode==2) {
                        //only for second banner
                        adViewSecond = new AdView(OfflineVideoActivity.this);
                        adViewSecond.setAdSize(AdSize.SMART_BANNER);
                        adViewSecond.setAdUnitId(AppConfig.secondBannerAdUnitId);

                        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
                        bannerContainer.addView(adViewSecond);
                        adViewSecond.loadAd(adRequest1);

                        Log.e(adLogTag,"2nd");
                        adViewSecond.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if (adViewSecond != null) {
                                    bannerContainer.removeView(adViewSecond);
                                    adViewSecond.destroy();
                                }

                                loadFacebookAd();
                            }

                        });
                    } else if (AppConfig.bannerFallbackMode == 1){
                        loadFacebookAd();
                    }
                }

            });
        }
    }
    /**
     * Final fallback: a 50dp-high Facebook banner with no listener, so nothing else is tried if it
     * fails too.
     */
    void loadFacebookAd() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            Log.e(adLogTag,"fbAd");
            fbAdView = new com.facebook.ads.AdView(this,AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video);
        recyclerView = (RecyclerView) findViewById(R.id.rvListing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        errorText = (TextView) findViewById(R.id.txtError);
        errorImage= (ImageView) findViewById(R.id.imgError);

        toolbar.setTitle("My Videos");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


        }
        layoutManager = new LinearLayoutManager(this);
        String[] testDeviceIds = new String[2];
        testDeviceIds[0] = "17570A066150A016523D985B65240B93";
        testDeviceIds[1] = "B3EEABB8EE11C2BE770B684D95219ECB";


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Keeps up to 30 scrolled-off item views bound to their data, so scrolling back to them
        // does not rebind.
        recyclerView.setItemViewCacheSize(30);

        recyclerView.setLayoutManager(layoutManager);
        app=(MyApplication) getApplication();
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        filePaths=new ArrayList<>();

        // The path is the external storage root, the app_name string and a trailing separator.
        // OfflineVideoPlayActivity.saveToGallery copies files into this same folder.
        videoDir= new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator );
        // If the folder is missing, is not a directory or cannot be listed, filePaths stays empty
        // and the else branch shows the empty-state message instead of a list.
        if (videoDir.isDirectory()) {
            // listFiles gives null on an I/O error, which the loop condition treats as no entries;
            // subfolders are listed as entries too.
            videoFiles = videoDir.listFiles();

            filePaths.clear();
            for (int i = 0; videoFiles != null && i < videoFiles.length; i++) {
                filePaths.add(videoFiles[i].getAbsolutePath());
            }
        }
        if(filePaths.size()>0){
            findViewById(R.id.msgLayout).setVisibility(View.GONE);
            // Reverses whatever order listFiles returned, and listFiles does not promise any
            // sorted order.
            Collections.reverse(filePaths);


            // a null entry is inserted before every tenth file
            ArrayList<String> dataSource=new ArrayList<>();
            int i=0;
            for (String fileName:filePaths) {
                // Counting files from 0, a null goes before files 0, 10, 20 and so on. For
                // example, 25 files give 3 nulls and 28 entries, with the nulls at indexes 0, 11
                // and 22.
                if(i%10==0){
                    dataSource.add(null);
                }
                dataSource.add(fileName);

                i++;
            }

            adapter=new OfflineVideoAdapter(OfflineVideoActivity.this,dataSource,app);
            recyclerView.setAdapter(adapter);

            // A banner is requested only on this branch, so an empty folder never loads an ad.
            loadAdMobBanner();
        }else{
            // Reached when the folder is missing, unreadable or empty; the RecyclerView is then
            // left without an adapter.
            errorImage.setImageResource( R.drawable.bug);
            errorText.setText("Please Download Video Status !");
            findViewById(R.id.msgLayout).setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        if (adViewFirst != null) {
            adViewFirst.destroy();
        }
        if (adViewSecond != null) {
            adViewSecond.destroy();
        }
        if(fbAdView!=null){
            fbAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adViewFirst != null) {
            adViewFirst.pause();
        }
        if (adViewSecond != null) {
            adViewSecond.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Ad views resume after super.onResume, mirroring onPause, which pauses them before
        // calling super.
        super.onResume();
        if (adViewFirst != null) {
            adViewFirst.resume();
        }
        if (adViewSecond != null) {
            adViewSecond.resume();
        }
    }
}
