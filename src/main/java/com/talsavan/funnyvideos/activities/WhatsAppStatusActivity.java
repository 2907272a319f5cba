/*
 * Scans a status media folder on external storage and lists every entry it finds in a RecyclerView
 * through OfflineVideoAdapter, with the listing order reversed and a null slot placed ahead of
 * each block of ten paths. A banner is requested only when at least one entry exists. The banner
 * moves through a chain that shares the fields adView, secondAdView, fbAdView and bannerContainer:
 * first AdMob, then an optional second AdMob unit, then fb. The lifecycle methods pause, resume
 * and destroy whichever of those views were created.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class WhatsAppStatusActivity extends AppCompatActivity {
    OfflineVideoAdapter adapter;
    ArrayList<String> statusPaths;
    MyApplication app;
    /**
     * Each ad view is set only when its step of the banner chain runs and stays null otherwise,
     * which is why every lifecycle method null-checks them.
     */
    AdView adView, secondAdView;
    com.facebook.ads.AdView fbAdView;
    /**
     * Holds at most one ad view at a time; its child count is the guard both loaders use to avoid
     * stacking banners.
     */
    LinearLayout bannerContainer;
    //creating new linearLayout manager to listing all the video for the first time
    private LinearLayoutManager layoutManager;
    String logTag="adWhatsAppStatusA";

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class, so it is null
     * until that call has run.
     */
    @BindView(R.id.rvListing)
     RecyclerView rvListing;

    /**
     * A network that is still connecting counts as available; with no active network
     * getActiveNetworkInfo gives null and the result is false, so no ad is requested.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Adds at most one ad view, and only when the container is empty. On failure the view is
     * removed, then bannerFallbackMode picks the next step: 2 tries a second AdMob view and then fb,
     * 1 goes straight to fb, and any other value stops.
     */
    void loadAdmobBanner(){
        //Initiating the Admob ad
        if(isNetworkAvailable()){
            // A repeat call while any banner is in the container does nothing.
            if(bannerContainer.getChildCount()<=0){
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(AppConfig.bannerAdUnitId);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AppConfig.testDeviceHash)
                        .build();
                // The view is attached before loadAd, so a successful banner appears in place
                // without further layout work here.
                bannerContainer.addView(adView);
                adView.loadAd(adRequest);
                Log.e(logTag,"1st");

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Removing the failed view empties the container again, which each
                        // fallback needs because the second view is added into it and loadFbAd
                        // only adds when it has no children.
                        if(adView!=null){
                            bannerContainer.removeView(adView);
                            adView.destroy();
                        }
                        //1 -> fb ad & 2  -> second admob ad, then fb ad
                        if(AppConfig.bannerFallbackMode==2){
                            secondAdView = new AdView(WhatsAppStatusActivity.this);
                            secondAdView.setAdSize(AdSize.SMART_BANNER);
                            secondAdView.setAdUnitId(AppConfig.secondBannerAdUnitId);
                            bannerContainer.addView(secondAdView);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(AppConfig.testDeviceHash)
                                    .build();
                            secondAdView.loadAd(adRequest);
                            Log.e(logTag,"2nd");
                            secondAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                    // Same cleanup as for the first view, so the container is
                                    // empty when loadFbAd checks it.
                                    if(secondAdView!=null){
                                        bannerContainer.removeView(secondAdView);
                                        secondAdView.destroy();
                                    }
                                    loadFbAd();
                                }
                            });

                        } else if(AppConfig.bannerFallbackMode==1){
                            loadFbAd();
                        }
                    }
                });
            }

        }
    }

    void loadFbAd(){
        if(isNetworkAvailable()){
            // fb is the last step of the chain; no listener is attached, so nothing follows it.
            if(bannerContainer.getChildCount()<=0){
                Log.e(logTag,"fbAd");
                fbAdView = new com.facebook.ads.AdView(WhatsAppStatusActivity.this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(fbAdView);
                fbAdView.loadAd();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_status);
        // Must come after setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Status Saver For Whatsapp");
        setSupportActionBar(toolbar);
        // The back arrow and its finish handler are set up only when getSupportActionBar() returns non-null.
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
        bannerContainer=(LinearLayout)findViewById(R.id.banner_container);
        layoutManager = new LinearLayoutManager(this);

        //test device ids
        String deviceIds[]={"17A54FB194A99760FE9BE194B4DB17A3","B3EEABB8EE11C2BE770B684D95219ECB"};

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Keeps up to 30 off-screen item views ready instead of rebinding them on every scroll
        // back.
        rvListing.setItemViewCacheSize(30);

        rvListing.setLayoutManager(layoutManager);
        app = (MyApplication) getApplication();
        statusPaths = new ArrayList<String>();
        //Read path of whatsapp here
        String path = Environment.getExternalStorageDirectory().toString()+ "/WhatsApp/Media/.Statuses";
        Log.e("Files", "Path: " + path);
        Log.e("Files", "Path: " + path);
        File directory = new File(path);
        // File.listFiles gives no defined order, so the reverse below only flips whatever order
        // the file system returns.
        File[] files = directory.listFiles();
        // listFiles() returns null when the folder is missing or unreadable
        if (files == null) {
            files = new File[0];
        }
        Log.e("Files", "Size: "+ files.length);

        for (int i = 0; i < files.length;i++)
        {
            Log.e("Files", "FileName:" + files[i].getName());
            Log.e("Files", "FileName:" + files[i].getAbsolutePath());
            // No filter is applied, so every entry in the folder, whatever its type, becomes a
            // list item.
            statusPaths.add(files[i].getAbsolutePath());
        }
        Collections.reverse(statusPaths);
        if(statusPaths.size()>0){

            // a null entry before every 10 paths
            ArrayList<String> paths= new ArrayList<>();
            int counter=0;
            for(String path1:statusPaths){
                // With 25 paths, nulls land at indices 0, 11 and 22 and the padded list holds 28
                // items.
                if(counter%10==0){paths.add(null);}
                paths.add(path1);
                counter++;
            }
            // The adapter receives the padded list, so its positions count the null slots as well
            // as the paths.
            adapter=new OfflineVideoAdapter(WhatsAppStatusActivity.this,paths,app);
            rvListing.setAdapter(adapter);
            // The banner is requested only here, so an empty folder shows the toast and no ad at
            // all.
            loadAdmobBanner();
        } else {
            Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        if(secondAdView!=null){
            secondAdView.destroy();
        }
        if(fbAdView!=null){
            fbAdView.destroy();
        }
        // Ad views are released before super.onDestroy, while the activity is still intact.
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Only the two AdMob views are paused and resumed; the fb view is only destroyed.
        if(adView!=null){
            adView.pause();
        }
        if(secondAdView!=null){
            secondAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resuming after super.onResume mirrors onPause, which pauses the ads before calling
        // super.
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
        if(secondAdView!=null){
            secondAdView.resume();
        }
    }
}
