/*
 * Drives a full-screen home dashboard that routes taps on its image buttons to other screens,
 * shows a slider of three bundled images, and fills banner, native and exit-dialog ad slots.
 * onCreate wires things in order: the exit dialog and its native ad first, then preferences, the
 * press spring, a permission request, a jump to the player when a video id and title arrive as
 * extras, two asynchronous fetches (ad settings into AppConfig and a more-apps list into an
 * adapter and a local JSON file), and finally the banner and native ad loads. All nine buttons
 * share one Spring through onTouch, which scales the pressed view and, 375 ms after release,
 * starts the matching screen. On back press the activity chooses among the exit dialog, the
 * more-apps grid and a store prompt, depending on which ad or list has loaded. A tap-target
 * tutorial runs when the stored tutorial state is 0.
 */
package com.talsavan.funnyvideos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talsavan.funnyvideos.activities.CategoryActivity;
import com.talsavan.funnyvideos.activities.FBVideoDownload;
import com.talsavan.funnyvideos.activities.ListingActivity;
import com.talsavan.funnyvideos.activities.MoreAppActiity;
import com.talsavan.funnyvideos.activities.OfflineVideoActivity;
import com.talsavan.funnyvideos.activities.SearchVideoActivity;
import com.talsavan.funnyvideos.activities.WhatsAppStatusActivity;
import com.talsavan.funnyvideos.adapters.MoreAppsAdapter;
import com.talsavan.funnyvideos.fragments.PlayVideo;
import com.talsavan.funnyvideos.models.MoreAppItem;
import com.talsavan.funnyvideos.network.ApiClient;
import com.talsavan.funnyvideos.network.ApiConfig;
import com.talsavan.funnyvideos.network.ApiService;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.AppPreferences;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.views.BannerSlider;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the shared touch listener for all nine dashboard image views; onTouch gives each one the
 * press animation and, after release, its action.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Static flag forwarded as the "flag" extra whenever the player is opened from here; onCreate
     * resets it to "0" on every creation.
     */
    public static String playFlag;
    public static final String TAG = "MainActivity";
    /**
     * The five main navigation tiles followed by the four menu icons; each is found in onCreate
     * and given this activity as its touch listener.
     */
    ImageView startView, allStatusView, dpStatusView, myWorkView, moreAppsView, galleryView, shareView, rateUsView, moreAppMenuView;
    LinearLayout adContainer;
    /**
     * Preference wrapper created in onCreate before initialize and getTutorialState are called on
     * it.
     */
    AppPreferences sessionHelper;
    MyApplication app;
    /**
     * Built by setupExitDialog at the very start of onCreate; its content receives the native ad
     * card only once exitNativeAd loads.
     */
    Dialog exitDialog;
    /**
     * Shared by both native-ad load callbacks, so these two fields hold whichever card the most
     * recent onAdLoaded inflated.
     */
    private CardView nativeAdCard;
    private LinearLayout nativeAdContainer;
    /**
     * One spring serves every touch-enabled view; its value runs from 0 at rest toward 1 while
     * pressed and drives the scale in onTouch.
     */
    private Spring spring;
    private SpringSystem springSystem;
    BannerSlider bannerSlider;
    int[] navBackgroundIds = {R.drawable.nav_bg};
    /**
     * Log tag that marks which banner step ran: "1st", "2nd" or "fbAd".
     */
    String adLogTag = "adMainA";
    Tracker tracker;
    /**
     * Extras read by loadIntentExtras and onNewIntent; the player opens only when both id and
     * title are non-null.
     */
    private String videoId;
    private String videoTitle;
    private String imageUrl;
    private NativeAd nativeAd;
    /**
     * Created and loaded by setupExitDialog; onBackPressed calls isAdLoaded on it to decide
     * whether the exit dialog appears.
     */
    NativeAd exitNativeAd;
    /**
     * Banner views from the AdMob waterfall; either may stay null, so the lifecycle methods
     * null-check them before pause, resume or destroy.
     */
    AdView primaryAdView;
    AdView secondaryAdView;
    /**
     * Created only by loadFacebookBanner as the last waterfall step and destroyed in onDestroy.
     */
    com.facebook.ads.AdView fbBannerAd;
    /**
     * Created in onCreate before fetchMoreApps runs, because that method's response callback
     * writes the cached list through it.
     */
    com.filestorage.helper.LocalStorage fileStorage;
    /**
     * Reassigned by each fetch method with a fresh service built for ApiConfig.BASE_URL.
     */
    ApiService apiService;
    /**
     * Shuffled list from the latest successful fetch; null until one arrives.
     */
    ArrayList<MoreAppItem> moreAppsList;

    /**
     * Null until fetchMoreApps succeeds; onBackPressed checks it for null and for its item count
     * before showing the grid.
     */
    MoreAppsAdapter moreAppsAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font settings to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Any missing extra leaves its field null, which the null checks in onCreate rely on.
     */
    private void loadIntentExtras() {
        videoId = getIntent().getStringExtra("VIDEO_ID");
        videoTitle = getIntent().getStringExtra("VIDEO_TITLE");
        imageUrl = getIntent().getStringExtra("IMG");
        // Resets the shared default category to "0" on every creation, whatever the extras hold.
        AppConfig.defaultCategory = "0";

    }

    public String getResourceUri(int resourceId) {
        return Uri.parse("android.resource://" + getPackageName() + "/" + resourceId).toString();
    }

    /**
     * Retrofit delivers this callback on the main thread after onCreate returns, so
     * loadAdmobBanner and loadNativeAd, called later in the same onCreate, still see the AppConfig
     * values held before this response.
     */
    public void fetchAdConfig() {

        apiService = ApiClient.createService(ApiService.class, ApiConfig.BASE_URL);
        apiService.getAdConfig().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful HTTP status is parsed; error statuses leave AppConfig
                // unchanged.
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        // Keys are checked one by one, so a missing key keeps the earlier
                        // AppConfig value. A wrong-typed value, such as text under "tt", makes
                        // getInt throw JSONException, which skips every later key while keeping
                        // those already copied.
                        JSONObject mJsonObject = new JSONObject(jsonString);
                        // "IS_FB_OR_2nd" feeds bannerFallbackMode, which picks the banner fallback.
                        if (mJsonObject.has("youKey"))
                            AppConfig.youtubeApiKey = mJsonObject.getString("youKey");

                        if (mJsonObject.has("IS_FB_OR_2nd"))
                            AppConfig.bannerFallbackMode = mJsonObject.getInt("IS_FB_OR_2nd");
                        if (mJsonObject.has("IS_INTER_2nd"))
                            AppConfig.interAdCounter = mJsonObject.getInt("IS_INTER_2nd");
                        if (mJsonObject.has("tt"))
                            AppConfig.adCooldownMs = mJsonObject.getInt("tt");
                        // Unit ids for the banner waterfall: loadAdmobBanner uses the first, its
                        // failure handler the second.
                        if (mJsonObject.has("admob_banner_id"))
                            AppConfig.bannerAdUnitId = mJsonObject.getString("admob_banner_id");
                        if (mJsonObject.has("admob_banner_id2"))
                            AppConfig.secondBannerAdUnitId = mJsonObject.getString("admob_banner_id2");
                        if (mJsonObject.has("admob_interstitial_ad"))
                            AppConfig.firstInterAdUnitId = mJsonObject.getString("admob_interstitial_ad");
                        if (mJsonObject.has("admob_interstitial_ad2"))
                            AppConfig.secondInterAdUnitId = mJsonObject.getString("admob_interstitial_ad2");

                        // One native placement feeds both loadNativeAd and setupExitDialog, and
                        // each reads it at the moment it is called.
                        if (mJsonObject.has("facebook_native_ad_id"))
                            AppConfig.fbNativePlacementId = mJsonObject.getString("facebook_native_ad_id");
                        if (mJsonObject.has("facebook_banner_ad_id"))
                            AppConfig.fbBannerPlacementId = mJsonObject.getString("facebook_banner_ad_id");
                        if (mJsonObject.has("facebook_interstitial_ad_id"))
                            AppConfig.fbInterstitialPlacementId = mJsonObject.getString("facebook_interstitial_ad_id");

                    } catch (IOException e) {
                        // Read and parse errors are only printed; nothing retries the request.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is ignored, leaving AppConfig as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Loads the cross-promotion list, shuffles it, caches it as JSON and builds the adapter that
     * onBackPressed passes to showMoreAppsDialog.
     */
    public void fetchMoreApps() {
        apiService = ApiClient.createService(ApiService.class, ApiConfig.BASE_URL);
        apiService.getMoreApps().enqueue(new Callback<ArrayList<MoreAppItem>>() {
            @Override
            public void onResponse(Call<ArrayList<MoreAppItem>> call, Response<ArrayList<MoreAppItem>> response) {
                if (response.isSuccessful()) {
                    ArrayList<MoreAppItem> moreAppItems = response.body();
                    // Shuffling in place gives a fresh order on each fetch, and both the cached
                    // file and the adapter get that same order.
                    Collections.shuffle(moreAppItems);
                    moreAppsList = moreAppItems;

                    // Writes Gson's JSON form of the list to moreappdata.json under the storage
                    // root.
                    String filePath = fileStorage.getRootPath() + "/moreappdata.json";
                    fileStorage.writeFile(filePath, new Gson().toJson(moreAppItems));

                    // The adapter exists only from this point, so a back press before the response
                    // arrives finds it null and gets the store prompt.
                    moreAppsAdapter = new MoreAppsAdapter(MainActivity.this, moreAppsList);
                }
            }

            // A failure leaves moreAppsAdapter null.
            @Override
            public void onFailure(Call<ArrayList<MoreAppItem>> call, Throwable t) {

            }
        });
    }

    /**
     * Reads fbNativePlacementId at call time. On load, the banner slider is hidden and the native
     * ad takes its place; on error the slider stays. Each successful load adds another card to the
     * container.
     */
    private void loadNativeAd() {
        // This runs in the same onCreate as fetchAdConfig, so the load uses the placement id held
        // before that response.
        nativeAd = new NativeAd(this, AppConfig.fbNativePlacementId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any earlier view registration before the ad is registered again below.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }

                findViewById(R.id.banner_slider1).setVisibility(View.GONE);
                // Inflate the ad view.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflating with attachToRoot false and then calling addView attaches the card
                // exactly once while using the container for its layout parameters.
                nativeAdCard = (CardView) inflater.inflate(R.layout.facebook_native_home_main_ad, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdCard);


                // Set the Text.
                ImageView nativeAdIcon = (ImageView) nativeAdCard.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdCard.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdCard.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdCard.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdCard.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdCard.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // The AdChoices container is looked up in the activity layout, not inside the
                // card.
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the title, CTA button and container to listen for clicks.
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Adding the whole container makes a tap anywhere in it count as an ad click, not
                // only a tap on the title or the button.
                clickableViews.add(nativeAdContainer);


                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Only logged; the load is not retried.
                Log.e(TAG, "onError: " + error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Asks for both permissions together under request code 1, which onRequestPermissionsResult
     * matches; this runs on every creation.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1);
    }


    /**
     * Grid of promoted apps shown from onBackPressed. Cancel calls finish, so it closes the
     * dashboard itself, not only the dialog; Rate opens this app's store page and keeps the
     * activity open.
     */
    public void showMoreAppsDialog(Activity activity, MoreAppsAdapter adapter) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.more_app_pop_up);

        RecyclerView rvList = dialog.findViewById(R.id.rvListing);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 30 scrolled-off item views cached, so scrolling back to them does not
        // rebind.
        rvList.setItemViewCacheSize(30);
        rvList.setAdapter(adapter);


        Button cnclBtn = dialog.findViewById(R.id.btnCancel);
        cnclBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button rateBtn = dialog.findViewById(R.id.btnRate);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A market URI needs an app that handles it; with none, startActivity throws
                    // ActivityNotFoundException and a toast appears instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Store prompt for a single package. Cancel finishes the activity, while both the image and
     * the Install button open the store page for appPackageName.
     */
    public void showDownloadAppDialog(Activity activity, final String appPackageName, String appIcon, String title) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_app_popup);


        ImageView scene = dialog.findViewById(R.id.scene);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        Button cnclBtn = dialog.findViewById(R.id.btnCancel);
        cnclBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button installBtn = dialog.findViewById(R.id.btnInstall);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard);
        loadIntentExtras();

        // Resets the static flag that the player intents below carry.
        playFlag = "0";
        // Runs first so exitNativeAd exists before any back press, since onBackPressed calls
        // isAdLoaded on it without a null check.
        setupExitDialog();
        sessionHelper = new AppPreferences(this);
        // Friction 10 sets how the press scale settles; onTouch moves this single spring's end
        // value between 0 and 1 for every button.
        springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        SpringConfig springConfig = spring.getSpringConfig();
        springConfig.friction = 10.0;
        spring.setSpringConfig(springConfig);

        requestStoragePermissions();
        // initialize runs before getTutorialState is read at the end of onCreate.
        sessionHelper.initialize();
        if (videoId != null && videoTitle != null) {
            Intent intent = new Intent(MainActivity.this, PlayVideo.class)
                    .putExtra("IS_FULL_SCREEN", "0").putExtra("ID", videoId)
                    .putExtra("TITLE", videoTitle).putExtra("query", "So Sorry Video")
                    .putExtra("IMG", "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg").
                            putExtra("flag", MainActivity.playFlag);

            startActivity(intent);
        }

        // The three bundled drawables go in as android.resource URIs because RemoteBanner takes a
        // URI string.
        this.bannerSlider = (BannerSlider) findViewById(R.id.banner_slider1);
        List<Banner> banners = new ArrayList<>();

        banners.add(new RemoteBanner(getResourceUri(R.drawable.slide1)));
        banners.add(new RemoteBanner(getResourceUri(R.drawable.slide2)));
        banners.add(new RemoteBanner(getResourceUri(R.drawable.slide3)));

        bannerSlider.setBanners(banners);

        fileStorage = new com.filestorage.helper.LocalStorage(getApplicationContext());

        app = (MyApplication) getApplication();

        // Both fetches are asynchronous; their callbacks run after onCreate finishes.
        fetchMoreApps();
        fetchAdConfig();

        // Looked up before loadAdmobBanner, which checks this container's child count.
        adContainer = (LinearLayout) findViewById(R.id.banner_container);
        loadAdmobBanner();
        loadNativeAd();
        // Sends one screen-view hit per creation, named by the tracking_app_name string.
        tracker = app.getTracker();

        tracker.setScreenName(getResources().getString(R.string.tracking_app_name));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        startView = findViewById(R.id.lystart);
        allStatusView = findViewById(R.id.all_status);
        dpStatusView = findViewById(R.id.dpstatus);
        myWorkView = findViewById(R.id.lymywork);
        moreAppsView = findViewById(R.id.lymoreappsmain);

        galleryView = findViewById(R.id.img_gallery);
        shareView = findViewById(R.id.shareappmenu);
        rateUsView = findViewById(R.id.rateusmenu);
        moreAppMenuView = findViewById(R.id.moreappmenu);

        // All nine views route through onTouch for the press animation and the delayed action.
        startView.setOnTouchListener(this);
        allStatusView.setOnTouchListener(this);
        dpStatusView.setOnTouchListener(this);
        myWorkView.setOnTouchListener(this);
        moreAppsView.setOnTouchListener(this);

        galleryView.setOnTouchListener(this);
        shareView.setOnTouchListener(this);
        rateUsView.setOnTouchListener(this);
        moreAppMenuView.setOnTouchListener(this);

        moreAppsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListingActivity.class)
                        .putExtra("catid", "10000").putExtra("title", "Popular Whatssapp Videos")
                        .putExtra("QUERY", "So Sorry Video")
                        .putExtra("FLAG", "0")
                        .putExtra("IS_FULL_SCREEN", "0"));
                app.onNavigationClick();
            }
        });
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 111 is the one onActivityResult accepts without further action.
                startActivityForResult(new Intent(MainActivity.this, CategoryActivity.class), 111);
                app.onNavigationClick();
            }
        });

        myWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OfflineVideoActivity.class));
                app.onNavigationClick();
            }
        });

        dpStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.onNavigationClick();
            }
        });
        allStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.onNavigationClick();
            }
        });

        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.onNavigationClick();
            }
        });

        // A stored state of 0 starts the three-step walkthrough below.
        if (sessionHelper.getTutorialState() == 0) {

            // First-run walkthrough of the search, download and status buttons
            com.getkeepsafe.taptargetview.TapTargetSequence tapTargetSequence = new com.getkeepsafe.taptargetview.TapTargetSequence(this);

            // Highlights img_gallery, which onTouch routes to SearchVideoActivity.
            com.getkeepsafe.taptargetview.TapTarget firstTapTargetBuilder = com.getkeepsafe.taptargetview.TapTarget.forView(
                    findViewById(R.id.img_gallery),
                    "Search Video",
                    "You Can Search Any Video Play & Download It")
                    .outerCircleColor(R.color.colorPrimary)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(R.color.white)
                    .textColor(R.color.white)
                    .textTypeface(Typeface.SANS_SERIF)

                    .dimColor(R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(false)
                    .transparentTarget(true)
                    .targetRadius(60);

            // Highlights all_status, which onTouch routes to FBVideoDownload.
            com.getkeepsafe.taptargetview.TapTarget secondTapTargetBuilder =
                    com.getkeepsafe.taptargetview.TapTarget.forView(
                            findViewById(R.id.all_status),
                            "Download VIdeo",
                            "Download Any Video From Facebook")
                            .outerCircleColor(R.color.colorPrimary)
                            .outerCircleAlpha(0.96f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(22)
                            .titleTextColor(R.color.white)
                            .descriptionTextSize(16)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(Typeface.SANS_SERIF)

                            .dimColor(R.color.black)
                            .drawShadow(true)
                            .cancelable(true)
                            .tintTarget(false)
                            .transparentTarget(true)
                            .targetRadius(60);

            // Highlights dpstatus, which onTouch routes to WhatsAppStatusActivity.
            com.getkeepsafe.taptargetview.TapTarget thirdTapTargetBuilder = com.getkeepsafe.taptargetview.TapTarget.forView(
                    findViewById(R.id.dpstatus),
                    "Whatsapp Status Saver",
                    "Save Whatsapp Status Image Or Video")
                    .outerCircleColor(R.color.colorPrimary)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(R.color.white)
                    .textColor(R.color.white)
                    .textTypeface(Typeface.SANS_SERIF)

                    .dimColor(R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(false)
                    .transparentTarget(true)
                    .targetRadius(60);

            // Targets appear in the listed order. Finishing and cancelling both call
            // markTutorialShown, and per-step events are ignored.
            tapTargetSequence
                    .targets(firstTapTargetBuilder, secondTapTargetBuilder, thirdTapTargetBuilder)
                    .listener(new com.getkeepsafe.taptargetview.TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            sessionHelper.markTutorialShown();
                        }

                        @Override
                        public void onSequenceCanceled(com.getkeepsafe.taptargetview.TapTarget lastTarget) {
                            sessionHelper.markTutorialShown();
                        }

                        @Override
                        public void onSequenceStep(com.getkeepsafe.taptargetview.TapTarget lastTarget, boolean
                                wasDismissedByTargetTap) {
                        }
                    })
                    .start();
        }
    }


    /**
     * Resumes whichever AdMob banners were created; either may be null when the waterfall never
     * reached it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (primaryAdView != null) {
            primaryAdView.resume();
        }

        if (secondaryAdView != null) {
            secondaryAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // Banners are paused before super.onPause runs.
        if (primaryAdView != null) {
            primaryAdView.pause();
        }
        if (secondaryAdView != null) {
            secondaryAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Releases each banner view that was created, the AdMob views first and then the Facebook
        // one.
        if (primaryAdView != null) {
            primaryAdView.destroy();
        }

        if (secondaryAdView != null) {
            secondaryAdView.destroy();
        }

        if (fbBannerAd != null) {
            fbBannerAd.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It shows the exit dialog when
        // exitNativeAd.isAdLoaded() is true. Otherwise it shows the more-apps grid, once that adapter
        // exists and passes its getItemCount() check, and falls back to this app's own store prompt.
        if (exitNativeAd.isAdLoaded()) {
            exitDialog.show();
        } else {
            // The grid needs at least two items; with a list of size 1 the store prompt for this
            // app appears instead.
            if (this.moreAppsAdapter != null && this.moreAppsAdapter.getItemCount() > 1) {
                showMoreAppsDialog(this, moreAppsAdapter);
            } else {
                // Passes this app's own package and name, so the prompt points at this app's store
                // page; the icon argument is empty.
                showDownloadAppDialog(this, getPackageName(), "",
                        getResources().getString(R.string.app_name));
            }
        }
    }


    /**
     * An existing instance reuses the new intent's id and title, and opens the player as onCreate
     * does, only when both are present.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            videoId = intent.getStringExtra("VIDEO_ID");
            videoTitle = intent.getStringExtra("VIDEO_TITLE");
            // Carries whatever the static playFlag holds now, which onCreate set to "0", and
            // builds the thumbnail URL from the id as onCreate does.
            if (videoId != null && videoTitle != null) startActivity(new Intent(MainActivity.this, PlayVideo.class).putExtra("IS_FULL_SCREEN", "0").putExtra("ID", videoId).putExtra("TITLE", videoTitle).putExtra("query", "So Sorry Video").putExtra("IMG", "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg").putExtra("flag", MainActivity.playFlag));
        }
    }

    /**
     * Opens this app's page through the market scheme and falls back to a toast when nothing
     * handles it.
     */
    @SuppressLint("WrongConstant")
    public void onClickRateUs(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the https store URL for this app's own package, which a browser can also open.
     */
    @SuppressLint("WrongConstant")
    public void onClickMoreApps(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares only the store link as plain text with no subject, whereas the share icon handled in
     * onTouch adds a subject and a leading line.
     */
    public void onClickShareApp(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();

        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * DOWN drives the shared spring toward 1; UP drives it back to 0 and schedules the action 375
     * ms later; CANCEL only springs back. Every event returns true, so each one is consumed here.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops the listener left by an earlier press, so the shared spring scales only
                // the view now touched.
                spring.removeAllListeners();
                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        float value = (float) spring.getCurrentValue();
                        // Maps the spring value to scale: 0 gives 1.0, 0.5 gives 0.965, and 1
                        // gives 0.93.
                        float scale = 1f - (value * 0.07f);
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                });
                spring.setEndValue(1.0);
                return (true);

            case MotionEvent.ACTION_UP:
                final Handler handler = new Handler();
                // The 375 ms delay lets the release animation play before the next screen opens;
                // the view id then picks the action.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (view.getId() == R.id.lymoreappsmain) {
                            // On API 20 (KITKAT_WATCH) and up the tile opens the listing with
                            // catid "0"; older devices get the search screen instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                startActivity(new Intent(MainActivity.this, ListingActivity.class).putExtra("catid", "0").putExtra("title", "Popular Whatssapp Videos")
                                        .putExtra("QUERY", "So Sorry Video")
                                        .putExtra("FLAG", "0").putExtra("IS_FULL_SCREEN", "0"));

                            } else {
                                startActivity(new Intent(MainActivity.this, SearchVideoActivity.class));
                            }
                        } else if (view.getId() == R.id.lystart) {
                            // On API 20 and up the category screen opens for a result under code
                            // 111; older devices get the search screen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                startActivityForResult(new Intent(MainActivity.this, CategoryActivity.class), 111);
                            } else {
                                startActivity(new Intent(MainActivity.this, SearchVideoActivity.class));
                            }
                        } else if (view.getId() == R.id.all_status) {
                            startActivity(new Intent(MainActivity.this, FBVideoDownload.class));
                        } else if (view.getId() == R.id.lymywork) {
                            startActivity(new Intent(MainActivity.this, OfflineVideoActivity.class));
                        } else if (view.getId() == R.id.dpstatus) {
                            startActivity(new Intent(MainActivity.this, WhatsAppStatusActivity.class));
                        } else if (view.getId() == R.id.img_gallery) {
                            startActivity(new Intent(MainActivity.this, SearchVideoActivity.class));
                        } else if (view.getId() == R.id.shareappmenu) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy So Sorry Funny Video App for WhatsApp and Fb ");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy So Sorry Funny Video App for WhatsApp and Fb \n" + shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share With"));
                            // The three menu actions return early, so onNavigationClick is never
                            // called for share, rate or more apps.
                            return;
                        } else if (view.getId() == R.id.rateusmenu) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                            }
                            return;
                        } else if (view.getId() == R.id.moreappmenu) {
                            startActivity(new Intent(MainActivity.this, MoreAppActiity.class));
                            return;
                        } else {
                            return;
                        }
                        // Only the navigation buttons above reach this call
                        app.onNavigationClick();
                    }
                }, 375);
                // Springs back at once while the action waits in the handler.
                spring.setEndValue(0.0);
                return (true);

            // A cancelled gesture springs back without any action.
            case MotionEvent.ACTION_CANCEL:
                spring.setEndValue(0.0);
                return (true);
        }
        // Other actions, such as moves, are consumed as well, keeping the whole gesture inside
        // onTouch.
        return (true);
    }

    /**
     * Only RESULT_OK results act: code 112 finishes the dashboard, and code 111 from the category
     * screen is accepted without action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    finish();
                    break;
                case 111:

                    break;
            }
        }
    }

    /**
     * Banner waterfall: the primary AdMob unit loads first. If it fails and bannerFallbackMode is 2,
     * the second AdMob unit is tried, then Facebook. If it is 1, Facebook is tried directly. Any
     * other value leaves no banner.
     */
    void loadAdmobBanner() {

        // Runs only with a connection and an empty container, so a banner already present blocks
        // another load.
        if (isNetworkAvailable() && adContainer.getChildCount() <= 0) {
            primaryAdView = new AdView(this);
            primaryAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            primaryAdView.setAdUnitId(AppConfig.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AppConfig.testDeviceHash)
                    .build();

            adContainer.addView(primaryAdView);
            primaryAdView.loadAd(adRequest);
            Log.e(adLogTag, "1st");
            primaryAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Removing the failed view empties the container again, which the child-count
                    // check in loadFacebookBanner requires.
                    if (primaryAdView != null) {
                        adContainer.removeView(primaryAdView);
                        primaryAdView.destroy();
                    }

                    // The mode is read when the failure arrives, so a value that fetchAdConfig
                    // stored in the meantime applies here.
                    if (AppConfig.bannerFallbackMode == 2) {

                        secondaryAdView = new AdView(MainActivity.this);
                        secondaryAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        secondaryAdView.setAdUnitId(AppConfig.secondBannerAdUnitId);
                        // The second unit takes the container's slot; if it also fails it is
                        // removed the same way, so the Facebook step finds the container empty.
                        adContainer.addView(secondaryAdView);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(AppConfig.testDeviceHash)
                                .build();
                        secondaryAdView.loadAd(adRequest);
                        Log.e(adLogTag, "2nd");
                        secondaryAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if (secondaryAdView != null) {
                                    adContainer.removeView(secondaryAdView);
                                    secondaryAdView.destroy();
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
     * Uses fbBannerPlacementId, filled from the "facebook_banner_ad_id" key.
     */
    void loadFacebookBanner() {
        // Same guard as the AdMob step; with no connection or a banner still in place, nothing
        // loads.
        if (isNetworkAvailable() && adContainer.getChildCount() <= 0) {
            Log.e(adLogTag, "fbAd");
            // BANNER_HEIGHT_50 gives a fixed 50 dp banner for the placement stored in AppConfig.
            fbBannerAd = new com.facebook.ads.AdView(MainActivity.this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbBannerAd);
            fbBannerAd.loadAd();
        }
    }

    /**
     * True when the system reports an active network that is connected or connecting; false when
     * there is no active network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Request code 1 matches requestStoragePermissions. Only the first result,
     * WRITE_EXTERNAL_STORAGE by request order, is checked, and an empty array counts as denied and
     * shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted; nothing more to do.
                } else {
                    Toast.makeText(this, "Permission denied ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Builds the back-press dialog and starts its native ad load at once, reading
     * fbNativePlacementId before fetchAdConfig's response. onBackPressed shows the dialog only
     * after isAdLoaded turns true, by which time onAdLoaded has added the ad card and the exit
     * button.
     */
    public void setupExitDialog() {
        exitDialog = new Dialog(this, R.style.MyDialog);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.back_dialog_layout);
        exitNativeAd = new NativeAd(this, AppConfig.fbNativePlacementId);
        exitNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (exitNativeAd != null) {
                    exitNativeAd.unregisterView();
                }
                Log.e(TAG, "onAdLoaded: ");

                // Views are looked up inside the dialog, but they are stored in the same
                // nativeAdContainer and nativeAdCard fields that loadNativeAd uses, so whichever
                // load finishes last leaves its views there.
                nativeAdContainer = (LinearLayout) exitDialog.findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                nativeAdCard = (CardView) inflater.inflate(R.layout.ad_dialog, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdCard);


                // Set the Text.
                Button exit = (Button) nativeAdCard.findViewById(R.id.exit);
                ImageView nativeAdIcon = (ImageView) nativeAdCard.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdCard.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdCard.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdCard.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdCard.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdCard.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(exitNativeAd.getAdTitle());
                nativeAdSocialContext.setText(exitNativeAd.getAdSocialContext());
                nativeAdBody.setText(exitNativeAd.getAdBody());
                nativeAdCallToAction.setText(exitNativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(exitNativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(exitNativeAd);

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) exitDialog.findViewById(R.id
                        .ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, exitNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdContainer);
                exitNativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);


                // Exit dismisses the dialog first and then finishes the activity.
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        finish();
                    }
                });
            }

            // After an error the ad stays unloaded, so back press keeps using the more-apps or
            // store dialogs.
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "onError: " + error.getErrorMessage());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        // Request an ad
        exitNativeAd.loadAd();

    }
}
