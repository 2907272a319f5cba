/*
 * Shows a list of videos for one query, read either from a bundled asset (when no category id is
 * given) or from a JSON file cached in local storage. That cache is refreshed from the network
 * when the preferences say an update is due or the file is missing. onCreate reads the launch
 * extras, binds views, starts the banner-ad chain, and sets up the toolbar, storage and
 * preferences helpers before calling loadVideos, which depends on all of them. showVideos parses
 * the "items" array into VideoItem objects, shuffles them and hands them to the adapter. Taps come
 * back through onItemClick, which opens either the store page or the player.
 */
package com.talsavan.funnyvideos.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.filestorage.helper.LocalStorage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.interfaces.DataCallback;
import com.talsavan.funnyvideos.interfaces.ItemClickListener;
import com.talsavan.funnyvideos.models.VideoItem;
import com.talsavan.funnyvideos.models.VideoListResponse;
import com.talsavan.funnyvideos.network.ApiClient;
import com.talsavan.funnyvideos.network.ApiConfig;
import com.talsavan.funnyvideos.network.ApiService;
import com.talsavan.funnyvideos.fragments.PlayVideo;
import com.talsavan.funnyvideos.fragments.VideoListAdapter;
import com.talsavan.funnyvideos.fragments.VideoLoaderPresenter;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.AppPreferences;
import com.talsavan.funnyvideos.utils.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Passes itself to the adapter as the ItemClickListener in showVideos, and to
 * VideoLoaderPresenter, which receives it as the DataCallback for load results.
 */
public class ListingActivity extends AppCompatActivity implements ItemClickListener, DataCallback {

    private String logTag = "---------------------------------";
    private int paused = 0;
    @BindView(R.id.imgError)
    ImageView imgError;
    /**
     * showVideos replaces this list on each successful parse, while onDataLoaded appends to it.
     */
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;
    private VideoLoaderPresenter helper;

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.txtError)
    TextView txtError;
    private String pendingQuery = "";
    /**
     * When set to 1, the next showVideos or onDataLoaded clears videoList and resets the flag to
     * 0.
     */
    private int reloadFlag = 0;
    /**
     * A null value selects the bundled-asset source instead of the cached network data.
     */
    private String catId;
    Toolbar toolbar;
    MyApplication app;
    AdView adView,adViewSecond;
    com.facebook.ads.AdView fbAdView;
    LinearLayout bannerContainer ;
    private boolean adLoaded = false,fbLoaded = false ,bannerShown = false;
    LocalStorage storage;
    AppPreferences cache;
    private String query, flag;
    String fullScreen;
    ApiService videoService;
    String adTag = "adListA";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its custom fonts to every view inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initHooks() {

    }

    private void initExtras() {

    }

    /**
     * Needs toolbar, storage and cache to be set already, so it must run after they are created in
     * onCreate. It replaces the toolbar title set in onCreate with the query.
     */
    private void loadVideos() {

        toolbar.setTitle(query);
        layoutManager = new LinearLayoutManager(this);

        String[] testDeviceIds = {"17570A066150A016523D985B65240B93", "B3EEABB8EE11C2BE770B684D95219ECB"};
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Keeps up to 30 off-screen item views cached, so scrolling back does not rebind them.
        rvListing.setItemViewCacheSize(30);
        rvListing.setLayoutManager(layoutManager);

        if (catId == null)
            showVideos();
        else {
            // This path, built from the storage root and the query name, is rebuilt identically in
            // showVideos and cacheVideoData. All three must stay in sync.
            String filePath = storage.getRootPath() + "/" + query + ".json";
            // fetch again when an update is due or nothing is cached yet
            if (cache.isUpdateDue(query) || !storage.fileExists(filePath)
                    ) {
                videoService = ApiClient.createService(ApiService.class, ApiConfig.BASE_URL);

                // The body is taken as an untyped Object and turned back into JSON text by Gson
                // before caching.
                videoService.getCategoryData(catId)
                        .enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                if (response.isSuccessful()) {
                                    String data = new Gson().toJson(response.body());
                                    cacheVideoData(getApplicationContext(), data);
                                }
                                // Called whether or not the HTTP status was successful, so an
                                // error response falls back to whatever cache file already exists.
                                showVideos();

                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // A network failure also falls back to the existing cache file, if
                                // any.
                                showVideos();
                            }
                        });

            } else showVideos();


        }

    }

    /**
     * Any parse or read error is caught and only printed, after which the code below runs on
     * whatever videoList already holds.
     */
    private void showVideos() {
        try {
            String responseData = null;
            if (catId == null)
                responseData = DiwaliStatusActivity.readAsset("VideoData/" + query + ".json",ListingActivity.this);
            else {
                String filePath = storage.getRootPath() + "/" + query + ".json";
                Log.e("-----", "setVideoDataList:----------------------------------- " + filePath);
                responseData = storage.readFile(filePath);
                // Existence is checked after the read. When the file is missing, a toast is shown
                // and the method returns before the list or the adapter is touched.
                if (!storage.fileExists(filePath)) {
                    Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Gson gson = new Gson();
            // Expects a top-level object with an "items" array. A missing key throws
            // JSONException, which the catch below absorbs.
            JSONObject rootObj = new JSONObject(responseData);
            JSONArray itemsArray = rootObj.getJSONArray("items");
            // TypeToken captures the generic List<VideoItem> type, which plain class literals
            // cannot express because of erasure.
            Type listType = new TypeToken<List<VideoItem>>() {
            }.getType();

            videoList = gson.fromJson(itemsArray.toString(), listType);

            if (msgLayout.getVisibility() == View.VISIBLE)
                msgLayout.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
            if (reloadFlag == 1) {
                videoList.clear();
                reloadFlag = 0;
            }
            if (rvListing.getVisibility() == View.GONE)
                rvListing.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bound is recomputed after each insert, and only i == 0 can pass the test. With 12
        // items, 12 % 5 = 2, so item 0 is inserted again at index 0, giving 13. The next bound is
        // 13 % 5 = 3, but i = 1 and i = 2 fail the test. An empty list or a multiple of 5 skips
        // the loop.
        for (int i = 0; i < videoList.size() % 5; i++) {
            if (i % 5 == 0)
                videoList.add(i, videoList.get(i));
        }

        // Shuffling gives a different order on each showing and scatters the copied item.
        Collections.shuffle(videoList);
        // With no items, no adapter is set and only a toast is shown.
        if (videoList.size() > 0) {
            adapter = new VideoListAdapter(this, videoList, this, app);
            rvListing.setAdapter(adapter);
        } else
            Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the raw text to a query folder named after the app under external storage. An
     * IOException, such as a missing directory, is only logged.
     */
    public void writeQueryFile(Context context, String bodyContent) {

        FileWriter fileWritter;
        try {
            // For a query "cats" the file is <external storage>/<app name>/query/cats.json.
            fileWritter = new FileWriter(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/query/" + query + ".json");
            fileWritter.write(bodyContent);
            fileWritter.flush();
            fileWritter.close();
            Log.e(logTag, "saveData: Saved");
        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }

    }
    @OnClick(R.id.fabSearch)
    public void onSearchClick(View v) {
        startActivity(new Intent(this, SearchVideoActivity.class));
    }

    /**
     * Items carrying an app package open the store listing. All others open PlayVideo with the
     * video's details.
     */
    @Override
    public void onItemClick(CardView v, VideoItem responseData) {

        String appPackage = responseData.getAppPackage();
        if (appPackage != null) {
            try {
                // The market: scheme is handled by the Play Store app. Without one, startActivity
                // throws ActivityNotFoundException, which is caught below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + responseData.getAppPackage()));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent data;
            // Items without a snippet use flat getters for id, title and image. Others read the
            // nested snippet, id and thumbnail objects, whose getters must all be non-null.
            boolean isTrending = responseData.getSnippet() == null;
            if (!isTrending) {
                data = new Intent(this, PlayVideo.class);
                data
                        .putExtra("DESC", responseData.getSnippet().getDescription())
                        .putExtra("ID", responseData.getId().getVideoId())
                        .putExtra("TITLE", responseData.getSnippet().getTitle())
                        .putExtra("IMG", responseData.getSnippet().getThumbnails().getPreview().getUrl());
            } else {
                data = new Intent(this, PlayVideo.class);
                String img = responseData.getImageUrl();
                // When no image URL is given, a YouTube high-quality thumbnail URL is built from
                // the video id.
                if (img == null)
                    img = "https://i.ytimg.com/vi/" + responseData.getVideoId() + "/hqdefault.jpg";
                data
                        .putExtra("DESC", responseData.getTitle())
                        .putExtra("ID", responseData.getVideoId())
                        .putExtra("TITLE", responseData.getTitle())
                        .putExtra("IMG", img);
            }
            // Forwards this list's flag, query, category id and full-screen setting alongside the
            // video data.
            data.putExtra("flag", flag).putExtra("query", query).putExtra("catid", catId).putExtra("IS_FULL_SCREEN", fullScreen);
            // On Lollipop and later, the tapped card is the shared element of a scene transition,
            // named by the activity_mixed_trans string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                startActivity(data, ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, getString(R.string.activity_mixed_trans)).toBundle());
            else
                startActivity(data);
            // Notifies the application after the player activity has been started.
            app.onVideoOpened();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDataLoaded(VideoListResponse data, String nextPage) {
        if (msgLayout.getVisibility() == View.VISIBLE)
            msgLayout.setVisibility(View.GONE);
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        if (reloadFlag == 1) {
            videoList.clear();
            reloadFlag = 0;
        }
        if (rvListing.getVisibility() == View.GONE)
            rvListing.setVisibility(View.VISIBLE);
        videoList.addAll(data.getItems());
        writeQueryFile(this, data.toString());

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onLoadFailed(String errorMessage) {
        txtError.setText(errorMessage);
        rvListing.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    /**
     * Marks the query as updated only when writeFile did not throw, so a failed write leaves the
     * update still due next time.
     */
    public void cacheVideoData(Context context, String bodyContent) {

        try {
            String filePath = storage.getRootPath() + "/" + query + ".json";
            storage.writeFile(filePath, bodyContent);
            Log.e(logTag, "videosaveData: Saved");
            cache.markUpdated(query);
        } catch (Exception e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }

    }

    /**
     * Returns true only when an active network exists and is connected or connecting. No active
     * network gives null and false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Runs only when the network is up and the container is empty, so a second banner is never
     * stacked on one already shown.
     */
    void loadAdMobBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AppConfig.testDeviceHash)
                    .build();
            bannerContainer.addView(adView);
            adView.loadAd(adRequest);
            Log.e(adTag, "1st");
            // on failure fall back to a second AdMob unit or to Facebook, depending on the mode
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (adView != null) {
                        // Removing the failed view empties the container, which
                        // loadFacebookBanner's child-count check requires.
                        bannerContainer.removeView(adView);
                        adView.destroy();
                    }
                    // Mode 2 tries a second AdMob unit and then Facebook, and mode 1 goes straight
                    // to Facebook. Any other value stops after the first failure.
                    if (AppConfig.bannerFallbackMode == 2) {
                        adViewSecond = new AdView(ListingActivity.this);
                        adViewSecond.setAdSize(AdSize.SMART_BANNER);
                        adViewSecond.setAdUnitId(AppConfig.secondBannerAdUnitId);
                        bannerContainer.addView(adViewSecond);
                        adViewSecond.loadAd(new AdRequest.Builder()
                                .addTestDevice(AppConfig.testDeviceHash)
                                .build());
                        Log.e(adTag, "2nd");
                        adViewSecond.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {

                                if (adViewSecond != null) {
                                    bannerContainer.removeView(adViewSecond);
                                    adViewSecond.destroy();
                                }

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
     * Adds a 50dp-high Facebook banner under the same network and empty-container conditions as
     * the AdMob path.
     */
    void loadFacebookBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            Log.e(adTag, "fbAd");
            fbAdView = new com.facebook.ads.AdView(this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listings);
        // The launch intent must carry an extras bundle, or getExtras() returns null and this line
        // throws. "catid" may be absent, which selects the asset source.
        catId = getIntent().getExtras().getString("catid");
        query = getIntent().getExtras().getString("QUERY");
        flag = getIntent().getExtras().getString("FLAG");
        fullScreen = getIntent().getExtras().getString("IS_FULL_SCREEN");

        // Binding must happen before loadVideos, which uses rvListing, msgLayout and swipeRefresh.
        ButterKnife.bind(this);
        helper = new VideoLoaderPresenter(this);
        app = (MyApplication) getApplication();

         bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Must follow the lookup of bannerContainer, which the ad methods read.
        loadAdMobBanner();


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Both helpers are created before loadVideos, which reads the cache path and update state
        // through them.
        storage = new LocalStorage(getApplicationContext());
        cache = new AppPreferences(this);
        initHooks();
        loadVideos();
        initExtras();


        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        Calendar cal = Calendar.getInstance();

        // Preferences file "dd" holds the first-run flag and the start date.
        SharedPreferences datastorage = getSharedPreferences("dd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = datastorage.edit();
        // An unset isFirstTime counts as 1, so this block runs until the flag is stored as 0.
        if (datastorage.getInt("isFirstTime", 1) == 1) {
            // When "dateStart" is not stored, the current time is used, formatted and parsed at
            // one-second precision.
            String datestart = datastorage.getString("dateStart", dateFormat.format(cal.getTime()));
            Log.e(logTag, "onCreate: DatdateStartdateStartdateStartessssss" + datestart);

            String dateStop = dateFormat.format(cal.getTime());
            Log.e(logTag, "onCreate: " + dateStop);
            try {
                Date d1 = dateFormat.parse(datestart);

                Date d2 = dateFormat.parse(dateStop);

                //in milliseconds
                long diff = d2.getTime() - d1.getTime();

                // Splits the elapsed milliseconds for logging. For example, 90061000 ms gives 1
                // day, 1 hour, 1 minute and 1 second.
                long diffSeconds = diff / 1000 % 60;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffDays = diff / (24 * 60 * 60 * 1000);
                Log.e(logTag, diffDays + " days, ");
                Log.e(logTag, diffHours + " hours, ");
                Log.e(logTag, diffMinutes + " minutes, ");
                Log.e(logTag, diffSeconds + " seconds.");
                // diff is in milliseconds. Once it exceeds 24, isFirstTime is stored as 0 and this
                // block is skipped on later launches.
                if (diff > 24) {
                    editor.putInt("isFirstTime", 0);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases whichever ad views were created. Each may be null if its step of the ad chain never
     * ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        if (adViewSecond != null)
            adViewSecond.destroy();
        if (fbAdView != null)
            fbAdView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * While paused, the orientation follows the full sensor, and the AdMob views are paused. The
     * Facebook view is not paused here.
     */
    @Override
    public void onPause() {


        super.onPause();
        paused = 1;
        if (this != null)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        if (adView != null) {
            adView.pause();
        }
        if (adViewSecond != null) {
            adViewSecond.pause();
        }
    }


    /**
     * Locks the screen to portrait again and resumes any AdMob views paused in onPause.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {


        super.onResume();

        if (this != null)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (adView != null) {
            adView.resume();
        }
        if (adViewSecond != null) {
            adViewSecond.resume();
        }
    }


}
