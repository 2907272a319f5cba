/*
 * Plays one video, whose ID comes from the "ID" intent extra, in a PlayerWebView, and around it
 * shows a title, a banner ad slot, a horizontal list of apps read from a local JSON file, and four
 * share buttons. In onCreate it also asks the Dailymotion JSON endpoint for stream metadata; the
 * asynchronous callback passes a stream URL and title to onStreamResolved, which stores them in
 * videoUrl and videoTitle. Each share button calls downloadVideo with a package type. That either
 * shares an existing file named after the title right away or opens a DownloadDialogFragment with
 * the stored URL, title and type. Player fullscreen events and back presses switch between a
 * landscape full-size player and a portrait 280dp player. Ad views, the player and a local
 * "message_progress" receiver follow the activity's pause, resume and destroy callbacks.
 */
package com.talsavan.funnyvideos.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.AdInterleavedAdapter;
import com.talsavan.funnyvideos.fragments.DownloadDialogFragment;
import com.talsavan.funnyvideos.fragments.RelatedVideosAdapter;
import com.talsavan.funnyvideos.interfaces.ItemClickListener;
import com.talsavan.funnyvideos.interfaces.StreamListener;
import com.talsavan.funnyvideos.models.DownloadProgress;
import com.talsavan.funnyvideos.models.MoreAppItem;
import com.talsavan.funnyvideos.models.VideoItem;
import com.talsavan.funnyvideos.utils.NetworkUtils;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements both listener interfaces itself. onStreamResolved receives stream results through
 * streamListener, and onItemClick receives taps from the related-apps adapter.
 */
public class PlayDailyMotionVideo extends AppCompatActivity implements StreamListener, ItemClickListener {
    private final static String TAG = "PlayDailyMotionVideo";
    @BindView(R.id.parentLayour)
    RelativeLayout parentLayout;
    @BindView(R.id.rvRelatedVideo)
    RecyclerView rvRelatedVideo;
    /**
     * Assigned in onCreate. onPause and onResume call it without a null check, so it must exist
     * before either runs.
     */
    private PlayerWebView playerWebView;
    /**
     * Mirrors the player's fullscreen button state. Only setFullscreen changes it, and
     * toggleFullscreen reads it after flipping it to pick the layout.
     */
    private boolean fullscreen = false;
    private RelatedVideosAdapter relatedAdapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    ProgressBar videoProgressBar;
    /**
     * Taken from the "ID" extra in onCreate and inserted into the metadata request path in
     * fetchVideoStream.
     */
    String videoId;
    /**
     * Both stay null until onStreamResolved runs. downloadVideo reads them for the file name and
     * the download URL.
     */
    String videoTitle,videoUrl;
    Button downloadButton;
    TextView sizeText;
    /**
     * Kept between calls so downloadVideo can dismiss a dialog that is still showing when the
     * target file already exists.
     */
    private DownloadDialogFragment downloadDialog;
    CardView downloadCard;
    Toolbar toolbar;
    /**
     * Set to this activity in onCreate. The response callback in fetchVideoStream calls it, so the
     * resolved values end up in videoUrl and videoTitle.
     */
    StreamListener streamListener;
    ProgressBar splashProgressBar;
    com.filestorage.helper.LocalStorage fileStorage;
    AdView adView;
    AdView secondAdView;
    com.facebook.ads.AdView facebookAdView;
    /**
     * Used only as the log tag that records which banner stage ran: "1st", "2nd" or "fbAd".
     */
    String adPlacementTag = "adPlayDailyA";
    LinearLayout bannerContainer;
    /**
     * Replaced in fetchVideoStream by a service built from AppConfig.youtubeApiBaseUrl before each
     * request, so this initial instance is only what the field holds until then.
     */
    private com.talsavan.funnyvideos.network.ApiService apiService= com.talsavan.funnyvideos.network.ApiClient.createService(com.talsavan.funnyvideos.network.ApiService.class, "https://api.dailymotion.com/");
    /**
     * Registered in onCreate with a filter for the same action, so the equals check passes for
     * every delivered intent. The only effect is logging the progress value of the "download"
     * DownloadProgress extra.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_progress")) {
                DownloadProgress progress = intent.getParcelableExtra("download");
                Log.e(TAG, "onReceive: "+progress.getProgress());
            }
        }
    };

    /**
     * packageType 1 targets WhatsApp, 2 Instagram and 4 Facebook. Any other value opens an
     * unrestricted chooser, such as 8 from onMoreClick.
     */
    private void shareVideoFile(int packageType, File file) {
        Uri videoFileUri = Uri.fromFile(file);
        // The share text combines a string resource, a fixed sentence and a Play Store link built
        // from this app's package name in lower case. Every branch below attaches it together with
        // the file URI.
        String shareTEXT = "\n\n" + getString(R.string.save_image_created) + " App" + "\n\n" +
                "Download app get awesome so sorry funny video !" + "\n\n" +
                " https://play.google.com/store/apps/details?id=" + getPackageName().toLowerCase(Locale.ENGLISH);

        // The four branches differ only in the target package set by setPackage and in the toast
        // text. onWhatsapp, onInsta and onFacebook check isAppInstalled before reaching here, but
        // the file-exists path in downloadVideo and the download dialog can also lead here.
        if (packageType == 1) {
            //Whatsapp
            try {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setType("video/*");
                whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareTEXT);
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoFileUri);
                startActivity(Intent.createChooser(whatsappIntent, "Share Video Status"));
            } catch (ActivityNotFoundException exception) {
                // Posts the toast through runOnUiThread. When the caller is already on the UI
                // thread it runs immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayDailyMotionVideo.this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (packageType == 2) {
            try {
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setPackage("com.instagram.android");
                instagramIntent.setType("video/*");
                instagramIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                instagramIntent.putExtra(Intent.EXTRA_TEXT, shareTEXT);
                instagramIntent.putExtra(Intent.EXTRA_STREAM, videoFileUri);
                startActivity(Intent.createChooser(instagramIntent, "Share Video Status"));
            } catch (ActivityNotFoundException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayDailyMotionVideo.this, "Instagram not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (packageType == 4) {
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setPackage("com.facebook.katana");
                facebookIntent.setType("video/*");
                facebookIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                facebookIntent.putExtra(Intent.EXTRA_TEXT, shareTEXT);
                facebookIntent.putExtra(Intent.EXTRA_STREAM, videoFileUri);
                startActivity(Intent.createChooser(facebookIntent, "Share Video Status"));
            } catch (ActivityNotFoundException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayDailyMotionVideo.this, "Facebook not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            try {
                Intent anyOtherIntent = new Intent(Intent.ACTION_SEND);
                anyOtherIntent.setType("video/*");
                anyOtherIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                anyOtherIntent.putExtra(Intent.EXTRA_TEXT, shareTEXT);
                anyOtherIntent.putExtra(Intent.EXTRA_STREAM, videoFileUri);
                startActivity(Intent.createChooser(anyOtherIntent, "Share Video Status"));
            } catch (ActivityNotFoundException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayDailyMotionVideo.this, "Something wrong !", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it swaps both path separators for underscores so a
     * title cannot add directory levels, e.g. "a/b\c" becomes "a_b_c".
     */
    private static String toFileName(String title) {
        if (title == null) {
            return null;
        }
        return title.replace('/', '_').replace('\\', '_');
    }

    /**
     * Returns true only when getPackageInfo succeeds. A missing package raises
     * NameNotFoundException, which maps to false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Stores the flag and pushes the same value to the player's fullscreen button so its icon
     * matches the layout.
     */
    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        playerWebView.setFullscreenButton(this.fullscreen);
    }

    /**
     * Runs asynchronously through enqueue, and the result arrives later through streamListener. It
     * is called once from onCreate and again on each download-button tap. A non-2xx status is only
     * logged, and a missing field or an unreadable body is caught, so videoUrl and videoTitle keep
     * their previous values in those cases.
     */
    private void fetchVideoStream() {
        apiService = com.talsavan.funnyvideos.network.ApiClient.createService(com.talsavan.funnyvideos.network.ApiService.class, com.talsavan.funnyvideos.utils.AppConfig.youtubeApiBaseUrl);
        retrofit2.Call<ResponseBody> call = apiService.getResponse("http://www.dailymotion.com/json/video/" + videoId + "?fields=title,stream_h264_url,stream_h264_ld_url,stream_h264_hq_url,stream_h264_hd_url,stream_h264_hd1080_url");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read once into responses, and all parsing below works from
                        // that string.
                        String responses = response.body().string();
                        Log.e("-----------", "onResponse: " + response.body().string());
                        Log.e("-----------", "onRestrstrstrstrstrstrsponse: " + responses);
                        JSONObject jsonObject = new JSONObject(responses);

                        // Only the hq stream URL is used, although several stream fields are
                        // requested. getString throws JSONException when that key or "title" is
                        // absent.
                        String videoUrl = jsonObject.getString("stream_h264_hq_url");
                        String videoTitle = jsonObject.getString("title");
                        Log.e(TAG, "onResponse:--------------------------------------------- " + videoUrl);
                        streamListener.onStreamResolved(videoUrl, videoTitle);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Reads moreappdata.json under the storage root and parses it as a list of MoreAppItem. Each
     * item becomes a VideoItem with title, package and image. Any exception is printed and leaves
     * the items added so far. The list is shuffled and shown horizontally through an
     * ad-interleaving wrapper.
     */
    private void loadRelatedVideos() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvRelatedVideo.setLayoutManager(layoutManager);
        ArrayList<VideoItem> items = new ArrayList<>();
        try {
            String moreAppDataPath = fileStorage.getRootPath() + "/moreappdata.json";
            Log.e("-----", "setVideoDataList:----------------------------------- " + moreAppDataPath);
            String moreAppData = fileStorage.readFile(moreAppDataPath);
            // When the file is missing, a toast is shown and the method returns before any adapter
            // is set, so the list stays empty.
            if (!fileStorage.fileExists(moreAppDataPath)) {
                Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                return;
            }
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Parsing through JSONArray first means text that is not a JSON array throws
            // JSONException into the catch before Gson runs.
            JSONArray jsonArray = new JSONArray(moreAppData);
            Type type = new com.google.gson.reflect.TypeToken<List<MoreAppItem>>() {

            }.getType();
            List<MoreAppItem> apps = gson.fromJson(jsonArray.toString(), type);
            if (apps != null) {
                for (MoreAppItem moreApp : apps) {
                    VideoItem item = new VideoItem();
                    item.setTitle(moreApp.getName());
                    item.setAppPackage(moreApp.getPackageName());
                    // The banner URL wins over the icon. For example, a null banner and an icon of
                    // "x" give an imageUrl of "x".
                    item.setImageUrl(moreApp.getBannerUrl() != null ? moreApp.getBannerUrl() : moreApp.getIconUrl());
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("items----", new com.google.gson.Gson().toJson(items));
        Collections.shuffle(items);
        Collections.shuffle(items);
        // Passes this activity as the click listener, so taps on a card reach onItemClick.
        relatedAdapter = new RelatedVideosAdapter(getApplicationContext(),items, PlayDailyMotionVideo.this);
        // The wrapper interleaves ads using the fbNativePlacementId placement.
        AdInterleavedAdapter adapter =
                AdInterleavedAdapter.Builder.create(com.talsavan.funnyvideos.utils.AppConfig.fbNativePlacementId, relatedAdapter).build();
        rvRelatedVideo.setAdapter(adapter);
    }

    @Override
    public void onItemClick(CardView cardView, VideoItem videoItem) {
        if (videoItem.getAppPackage() != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + videoItem.getAppPackage())));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onStreamResolved(String url, String title) {
        this.videoTitle = title;
        this.videoUrl = url;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Pauses the player, then makes sure a folder named after app_name exists on external storage.
     * The target is "<sanitized title>.mp4" in that folder. If it exists, any showing dialog is
     * dismissed and the file is shared at once with downloadType. Otherwise a
     * DownloadDialogFragment gets videoUrl, the file title and the type. This relies on
     * onStreamResolved having already set videoUrl and videoTitle.
     */
    public void downloadVideo(int downloadType){
        if (playerWebView != null) {
            playerWebView.pause();
        }
        //Check if the app folder exists
        File f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

         // mkdirs also creates any missing parent folders.
         if (!f.exists()) {
            //If it doesn't exist then create it
            f.mkdirs();
        }
        // String concatenation turns a null title into a file named "null.mp4" on the next line.
        String fileTitle = toFileName(videoTitle);
        File file = new File(f, fileTitle + ".mp4");
        if (file.exists()) {
            // Dismisses only a dialog whose Dialog object exists and is showing, so a fragment
            // that was never shown or is already gone is left alone.
            if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                downloadDialog.dismiss();
            }
            Toast.makeText(PlayDailyMotionVideo.this, "Already Exist", Toast.LENGTH_SHORT).show();
            shareVideoFile(downloadType, file);
            return;
        }
        Log.e(TAG, "onViewCreated: url -------------------------------- " + videoUrl);
        Log.e(TAG, "onViewCreated: Title -------------------------------- " + videoTitle);
        Bundle bundle = new Bundle();
        downloadDialog = DownloadDialogFragment.newInstance(videoUrl, fileTitle,downloadType);
        downloadDialog.setCancelable(true);
        downloadDialog.show(getSupportFragmentManager(), "showSpeed");
    }

    /**
     * Flips the flag first, so the branch below describes the new state. Fullscreen hides the
     * toolbar, requests sensor landscape and fills the parent. Leaving fullscreen restores the
     * toolbar, requests sensor portrait and pins a fixed-height player below the app bar.
     */
    public void toggleFullscreen() {
        setFullscreen(!fullscreen);
        RelativeLayout.LayoutParams layoutParams;
        if (fullscreen) {
            toolbar.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // Converts 280dp to pixels, e.g. a density of 2.0 gives 560 px. The cast truncates
            // fractional results.
            int height = (int) (280 * getResources().getDisplayMetrics().density);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    height);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.appbar);
        }
        playerWebView.setLayoutParams(layoutParams);
    }

    /**
     * No active network gives a null NetworkInfo and returns false. Otherwise the result is true
     * while the network is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Skips loading when offline or when the container already holds a view, so banners never
     * stack. If the first AdMob banner fails, bannerFallbackMode decides what follows. With 2, a
     * second AdMob banner is tried, and Facebook only if that fails too. With 1, Facebook is tried
     * directly. Any other value leaves the slot empty.
     */
    void loadAdmobBanner() {
        if (!isNetworkAvailable() || bannerContainer.getChildCount() > 0)
            return;

        adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(com.talsavan.funnyvideos.utils.AppConfig.bannerAdUnitId);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(com.talsavan.funnyvideos.utils.AppConfig.testDeviceHash)
                .build();
        // Adding the view before loading makes the container count nonzero at once. Later calls to
        // this method or to loadFacebookBanner then return early until a failure handler removes
        // the view.
        bannerContainer.addView(adView);
        adView.loadAd(adRequest);
        Log.e(adPlacementTag, "1st");
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                if (adView != null) {
                    // The failed view must be removed before loadFacebookBanner runs. Otherwise
                    // that method's child-count guard returns without adding the Facebook banner.
                    bannerContainer.removeView(adView);
                    adView.destroy();
                }
                if (com.talsavan.funnyvideos.utils.AppConfig.bannerFallbackMode == 2) {
                    secondAdView = new AdView(PlayDailyMotionVideo.this);
                    secondAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    secondAdView.setAdUnitId(com.talsavan.funnyvideos.utils.AppConfig.secondBannerAdUnitId);
                    bannerContainer.addView(secondAdView);
                    final AdRequest adRequest2 = new AdRequest.Builder()
                            .addTestDevice(com.talsavan.funnyvideos.utils.AppConfig.testDeviceHash)
                            .build();
                    secondAdView.loadAd(adRequest2);
                    Log.e(adPlacementTag, "2nd");
                    secondAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

                        @Override
                        public void onAdFailedToLoad(int i) {
                            if (secondAdView != null) {
                                bannerContainer.removeView(secondAdView);
                                secondAdView.destroy();
                            }
                            loadFacebookBanner();
                        }
                    });
                } else if (com.talsavan.funnyvideos.utils.AppConfig.bannerFallbackMode == 1) {
                    loadFacebookBanner();
                }
            }
        });
    }

    /**
     * Uses the same guard as the AdMob path and a fixed 50dp-high banner. No listener is attached,
     * so the view stays in the container whatever the load result.
     */
    void loadFacebookBanner() {
        if (!isNetworkAvailable() || bannerContainer.getChildCount() > 0)
            return;
        Log.e(adPlacementTag, "fbAd");
        facebookAdView = new com.facebook.ads.AdView(PlayDailyMotionVideo.this, com.talsavan.funnyvideos.utils.AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(facebookAdView);
        facebookAdView.loadAd();

    }

    @Override
    public void onBackPressed() {
        // Back in landscape leaves fullscreen through toggleFullscreen and pauses the player
        // instead of closing the screen. The check reads the current configuration, not the
        // fullscreen flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullscreen();
            if (playerWebView != null) {
                playerWebView.pause();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters here. bind must run before txtTitle or parentLayout is used. bannerContainer must
     * be found before loadAdmobBanner. streamListener must be set before fetchVideoStream.
     * fileStorage must exist before loadRelatedVideos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for the whole window, independent of the player's
        // own fullscreen toggle.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_daily_motion_video);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("TITLE"));
        videoId = getIntent().getStringExtra("ID");
        setSupportActionBar(toolbar);
        streamListener = this;
        downloadButton = findViewById(R.id.btnDownload);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The toolbar's up arrow closes the activity directly with finish.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        bannerContainer = findViewById(R.id.banner_container);
        loadAdmobBanner();
        sizeText = findViewById(R.id.txtSize);
        splashProgressBar = findViewById(R.id.splash_screen_progress_bar);
        downloadCard = findViewById(R.id.cardDownload);
        Log.e(TAG, "onCreate: getIntent().getStringExtra" + getIntent().getStringExtra("ID"));
        playerWebView = (PlayerWebView) findViewById(R.id.dm_player_web_view);
        // The player loads the same "ID" extra that fetchVideoStream uses for its metadata
        // request.
        playerWebView.load(getIntent().getStringExtra("ID"));

        // The download button only re-runs the metadata request and refreshes videoUrl and
        // videoTitle. The actual download starts from the share buttons.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchVideoStream();
            }
        });
        txtTitle.setText(getIntent().getStringExtra("TITLE"));
        fetchVideoStream();
        // Assigned before the event listener is attached, so the "start" event can hide it.
        videoProgressBar = findViewById(R.id.videoProgress);
        playerWebView.setEventListener(new PlayerWebView.EventListener() {
            @Override
            public void onEvent(String event, HashMap<String, String> params) {
                // "fullscreen_toggle_requested" toggles the layout, and "start" hides the loading
                // bar. Every other player event is ignored.
                switch (event) {
                    case "fullscreen_toggle_requested":
                        toggleFullscreen();
                        break;
                        case "start":
                            videoProgressBar.setVisibility(View.GONE);
                            break;
                    default:
                        break;
                }
            }
        });
        fileStorage=new com.filestorage.helper.LocalStorage(getApplicationContext());
        loadRelatedVideos();
        // Paired with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("message_progress"));
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (secondAdView != null) {
            secondAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (playerWebView != null) {
                    playerWebView.destroy();
                }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    /**
     * Checks that the Facebook app is installed, then checks connectivity with NetworkUtils, and
     * only then calls downloadVideo with type 4. Each failed check shows a Snackbar on
     * parentLayout.
     */
    @OnClick  public void onFacebook(View view) {
        if (!isAppInstalled("com.facebook.katana")) {
            Snackbar.make(parentLayout, "Facebook is not installed...", Snackbar.LENGTH_LONG).show();
        } else {
            if (NetworkUtils.isConnected()) {
                downloadVideo(4);
            } else {
                Snackbar.make(parentLayout, "No Internet !!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes 2, which routes the share to Instagram.
     */
    @OnClick    public void onInsta(View view) {
        if (!isAppInstalled("com.instagram.android")) {
            Snackbar.make(parentLayout, "Instagram is not installed...", Snackbar.LENGTH_LONG).show();
        } else {
            if (NetworkUtils.isConnected()) {
                downloadVideo(2);
            } else {
                Snackbar.make(parentLayout, "No Internet !!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Has no install check, because type 8 opens an unrestricted chooser.
     */
    @OnClick    public void onMoreClick(View view) {
        if (NetworkUtils.isConnected()) {
            downloadVideo(8);
        } else {
            Snackbar.make(parentLayout, "No Internet !!", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        if (secondAdView != null) {
            secondAdView.pause();
        }
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            playerWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (secondAdView != null) {
            secondAdView.resume();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            playerWebView.onResume();
        }
    }

    /**
     * Same checks as onFacebook, for the WhatsApp package, using type 1.
     */
    @OnClick    public void onWhatsapp(View view) {
        if (!isAppInstalled("com.whatsapp")) {
            Snackbar.make(parentLayout, "WhatsApp is not installed...", Snackbar.LENGTH_LONG).show();
        } else {
            if (NetworkUtils.isConnected()) {
                downloadVideo(1);
            } else {
                Snackbar.make(parentLayout, "No Internet !!", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
