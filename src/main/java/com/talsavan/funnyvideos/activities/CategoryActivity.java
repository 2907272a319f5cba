/*
 * Screen that fetches video categories from the API and lists them in a single-column
 * RecyclerView, with one banner ad on top in bannerContainer. onCreate binds the views, starts the
 * ad chain through loadAdmobBanner, and calls loadCategories last. The asynchronous callback of
 * loadCategories either fills categoriesView with a CategoryAdapter or hides it and shows
 * messageLayout with an error text. The ad views are kept in fields so that onPause, onResume and
 * onDestroy can reach whichever ones were created. loadAdmobBanner and loadFacebookBanner only add
 * a view while bannerContainer has no children.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.CategoryAdapter;
import com.talsavan.funnyvideos.network.ApiClient;
import com.talsavan.funnyvideos.network.ApiConfig;
import com.talsavan.funnyvideos.network.ApiService;
import com.talsavan.funnyvideos.models.FeedItem;
import com.talsavan.funnyvideos.models.VideoCategoryResponse;
import com.talsavan.funnyvideos.utils.AppConfig;

import retrofit2.Response;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CategoryActivity extends AppCompatActivity {
    private static final String TAG = "CategoryActivity";

    AdView topAdView,bottomAdView;
    com.facebook.ads.AdView fbAdView;
    /**
     * Log tag shared by every step of the banner chain, so the "1st", "2nd" and "fbAd" messages
     * can be filtered together.
     */
    String adTag = "adCatA";

    ApiService apiService;
    /**
     * categories is replaced by the server list on a successful response; languages is only
     * initialised in onCreate.
     */
    ArrayList<FeedItem> categories,languages;


    RecyclerView categoriesView,languagesView;
    LinearLayout bannerContainer;
    LinearLayout messageLayout;
    TextView errorText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns true when an active network is connected or connecting, and false when
     * getActiveNetworkInfo returns null. Only the ad loaders use it; the category request does not
     * check it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService
                (CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * First step of the banner chain, using the primary AdMob unit. Nothing happens when offline
     * or when bannerContainer already holds a view, so calling this again cannot stack a second
     * banner.
     */
    void loadAdmobBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            topAdView = new AdView(CategoryActivity.this);
            // SMART_BANNER lets the ad size itself to the screen width.
            topAdView.setAdSize(AdSize.SMART_BANNER);
            topAdView.setAdUnitId(AppConfig.bannerAdUnitId);

            // addTestDevice marks requests from the configured device hash as test requests.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
            // The view is attached before loadAd, so it fills the container at once; that is the
            // state the child-count guard checks.
            bannerContainer.addView(topAdView);
            topAdView.loadAd(adRequest);
            Log.e(adTag, "1st");
            // On failure, fall back to a second AdMob unit or to a Facebook banner
            topAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Removing the failed view empties the container again, which
                    // loadFacebookBanner's guard needs before it will add its own view.
                    if (topAdView != null) {
                        bannerContainer.removeView(topAdView);
                        topAdView.destroy();
                    }

                    // bannerFallbackMode picks the fallback. 2 tries a second AdMob unit and then
                    // Facebook. 1 goes straight to Facebook. Any other value leaves the slot
                    // empty.
                    if (AppConfig.bannerFallbackMode == 2) {
                        // The second unit gets its own field so the lifecycle methods can pause,
                        // resume and destroy it separately from topAdView.
                        bottomAdView = new AdView(CategoryActivity.this);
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
                                // Reached only after the second unit has failed and been removed,
                                // so the container is empty for the Facebook view.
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
     * Last step of the chain: a 50dp-high Facebook Audience Network banner for the configured
     * placement. It uses the same guards as loadAdmobBanner, and no listener is attached, so if it
     * fails the slot stays empty.
     */
    void loadFacebookBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            Log.e(adTag, "fbAd");
            fbAdView = new com.facebook.ads.AdView(CategoryActivity.this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
    }

    public void initData(){

    }

    public void loadCategories(){
        // A new service instance is built from ApiConfig.BASE_URL on every call.
        apiService = ApiClient.createService(ApiService.class,ApiConfig.BASE_URL);
        // Retrofit on Android delivers onResponse and onFailure on the main thread, so the view
        // changes inside the callback are allowed there.
        apiService.getCategories().enqueue(new retrofit2.Callback<VideoCategoryResponse>() {
            @Override
            public void onResponse(retrofit2.Call<VideoCategoryResponse> call, Response<VideoCategoryResponse> response) {
                // When response.isSuccessful() is false, categories keeps its previous contents. onCreate
                // sets that to an empty list, so the "No Category Found" branch runs.
                if(response.isSuccessful()){
                    categories = response.body().getCategories();
                }
                // categoryItems is rebuilt on every response, so placeholders from an earlier
                // response never carry over.
                ArrayList<FeedItem> categoryItems=new ArrayList<>();
                if(categories.size()>0){
                    int count=0;
                    // An empty placeholder item goes before every seventh category
                    for(FeedItem feedItem:categories){
                        // count is tested before it is incremented, so a placeholder lands before
                        // the 1st, 8th, 15th… category. For example, 10 categories give 12 items:
                        // placeholder, categories 1–7, placeholder, categories 8–10.
                        if (count%7==0) {
                            categoryItems.add(new FeedItem());
                        }
                        count++;
                        categoryItems.add(feedItem);
                    }
                    categoriesView.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.GONE);
                    CategoryAdapter adapter = new CategoryAdapter(CategoryActivity.this,categoryItems);
                    categoriesView.setAdapter(adapter);
                }else {
                    categoriesView.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    errorText.setText("No Category Found");
                    // The toast appears along with the message layout, both for an empty list and
                    // for a non-successful response.
                    Toast.makeText(getApplicationContext(), "No Data Loaded", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<VideoCategoryResponse> call, Throwable t) {
                // Reached on a network error or when the response cannot be converted; categories
                // keeps its contents, but the list is hidden in favour of the no-connection text.
                categoriesView.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                errorText.setText(AppConfig.noConnectionMessage);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // These views must be bound before loadCategories, because its callback toggles them.
        messageLayout = (LinearLayout) findViewById(R.id.msgLayout);
        errorText = (TextView) findViewById(R.id.txtError);

        toolbar.setTitle("Status Video Category");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow just closes this screen and returns to whatever started it.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // bannerContainer must be bound before loadAdmobBanner reads its child count.
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        loadAdmobBanner();

        categoriesView = (RecyclerView) findViewById(R.id.recyclerViewCategories);
        languagesView = (RecyclerView) findViewById(R.id.recyclerViewLanguages);

        // A span count of 1 makes the categories grid a single column.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 2);



        categoriesView.setLayoutManager(gridLayoutManager1);
        languagesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        categoriesView.setItemAnimator(new DefaultItemAnimator());
        languagesView.setItemAnimator(new DefaultItemAnimator());

        categories = new ArrayList<>();
        languages = new ArrayList<>();

        initData();
        // Runs last, once categoriesView, its layout manager, the message views and the empty
        // categories list all exist, since the callback uses every one of them.
        loadCategories();
    }

    @Override
    public void onDestroy() {
        // Destroys every ad view that was created, including the Facebook one, before the activity
        // is torn down.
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
        // Only the two AdMob views are paused here; fbAdView is not.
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
        // super.onResume runs before the ads resume, the reverse of onPause, which pauses the ads
        // before calling super.
        super.onResume();
        if (topAdView != null) {
            topAdView.resume();
        }
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
    }
}
