/*
 * Screen that lists the .mp4 files saved in a folder named after the app on external storage, in
 * the reverse of the order listFiles returns them. Tapping a file opens it in StreamVideo.
 * onCreate scans the folder once and fills two parallel lists of paths and names. When any videos
 * are found, it shows them through a DownloadGridAdapter and starts the banner chain; otherwise it
 * shows the empty message. The chain tries the primary AdMob unit first and then, depending on
 * AppConfig.bannerFallbackMode, a second AdMob unit and/or a Facebook banner. The lifecycle
 * methods pause, resume and destroy whichever ad views exist.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.DownloadGridAdapter;
import com.talsavan.funnyvideos.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DownloadFBVideo extends AppCompatActivity {
    File videoDir;
    Button backButton;
    ListView listView;
    /**
     * videoNames and videoPaths are parallel: index i in each one describes the same file and the
     * same ListView row.
     */
    ArrayList<String> videoNames=new ArrayList<String>();
    ArrayList<String> videoPaths=new ArrayList<String>();
    private File[] files;
    private LinearLayout messageLayout;

    AdView topAdView, bottomAdView;
    com.facebook.ads.AdView fbAdView;
    LinearLayout bannerContainer;
    String adTag = "adFbDwonloadedA";

    DownloadGridAdapter adapter;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    public void shareVideo(String filePath){
        Intent videoshare = new Intent(Intent.ACTION_SEND);
        videoshare.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT_NAME");
        videoshare.setType("video/*");
        Uri uri = Uri.fromFile(new File(filePath));
        videoshare.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(videoshare, "Where you want to share?"));
    }

    /**
     * Returns true when an active network is connected or connecting, and false when there is no
     * active network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService
                (CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Does nothing when offline or when the container already holds a banner, so a failed or
     * active banner is never doubled.
     */
    void loadAdmobBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            topAdView = new AdView(DownloadFBVideo.this);
            topAdView.setAdSize(AdSize.SMART_BANNER);
            topAdView.setAdUnitId(AppConfig.bannerAdUnitId);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
            bannerContainer.addView(topAdView);
            topAdView.loadAd(adRequest);
            Log.e(adTag, "1st");
            // On failure, fall back to a second AdMob unit or to a Facebook banner
            topAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (topAdView != null) {
                        // The failed view is removed first, leaving the container empty for
                        // whichever fallback follows.
                        bannerContainer.removeView(topAdView);
                        topAdView.destroy();
                    }

                    // Mode 2 tries secondBannerAdUnitId and, if that fails too, Facebook; mode 1
                    // goes straight to Facebook; any other value ends the chain with no banner.
                    if (AppConfig.bannerFallbackMode == 2) {
                        bottomAdView = new AdView(DownloadFBVideo.this);
                        bottomAdView.setAdSize(AdSize.SMART_BANNER);
                        bottomAdView.setAdUnitId(AppConfig.secondBannerAdUnitId);
                        bannerContainer.addView(bottomAdView);
                        bottomAdView.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build());
                        Log.e(adTag, "2nd");
                        bottomAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                if (bottomAdView != null) {
                                    bannerContainer.removeView(bottomAdView);
                                    bottomAdView.destroy();
                                }
                                // The second unit has already been removed at this point, so the
                                // Facebook loader's empty-container check passes.
                                loadFacebookBanner();
                            }
                        });
                    } else if (AppConfig.bannerFallbackMode == 1) {
                        loadFacebookBanner();
                    }
                }
            });
        }
    }

    /**
     * Adds a 50dp-high Facebook banner under the same offline and empty-container guards; no
     * failure listener is set, so the chain ends here.
     */
    void loadFacebookBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            Log.e(adTag, "fbAd");
            fbAdView = new com.facebook.ads.AdView(DownloadFBVideo.this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_fbvideo);
        listView=(ListView)findViewById(R.id.list);
        messageLayout = (LinearLayout) findViewById(R.id.msgLayout);
        backButton=(Button)findViewById(R.id.back);

        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);


        // Resolves to <external storage>/<app_name>/, using the app_name string resource as the
        // folder name.
        videoDir=new File(Environment.getExternalStorageDirectory()
                + File.separator
                + getResources().getString(R.string.app_name)
                + File.separator);

        // If the folder does not exist, both lists stay empty and the else branch below shows the
        // message.
        if (videoDir.isDirectory())
        {
            files = videoDir.listFiles();
            videoNames.clear();
            videoPaths.clear();
            // listFiles returns null when the directory cannot be read, and the check keeps the
            // loop from running in that case.
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    // The suffix test is case-sensitive, so a file ending in ".MP4" is not listed.
                    if(files[i].getAbsolutePath().endsWith(".mp4")){
                        videoPaths.add(files[i].getAbsolutePath());
                        videoNames.add(files[i].getName());
                    }
                }
            }
        }

        if(videoPaths.size()>0){
            listView.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);

            // Both lists are reversed together so their indexes stay aligned; the adapter and the
            // click handler depend on that.
            Collections.reverse(videoPaths);
            Collections.reverse(videoNames);
            adapter=new DownloadGridAdapter(DownloadFBVideo.this,videoPaths,videoNames);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent j=new Intent(DownloadFBVideo.this, StreamVideo.class);
                    // Position i indexes the same reversed videoPaths the adapter was built from;
                    // the "vidUrl" extra carries a local file path, not a web address.
                    j.putExtra("vidUrl", videoPaths.get(i));
                    startActivity(j);
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Ads are requested only when there are videos to show.
            loadAdmobBanner();
        }else {
            listView.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            // The back button is wired in both branches, so the empty screen can also be closed.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }


    }

    @Override
    public void onDestroy() {
        // Each ad view is destroyed only if it was created, since the chain may have stopped early
        // or never started.
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob views are paused; fbAdView is destroyed in onDestroy but never paused.
        if (topAdView != null) {
            topAdView.pause();
        }
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topAdView != null) {
            topAdView.resume();
        }
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
    }
}
