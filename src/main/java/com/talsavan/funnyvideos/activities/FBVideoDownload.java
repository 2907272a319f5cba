/*
 * Shows the mobile Facebook site in a WebView and rewires its inline videos so that a tap reaches
 * processVideo through a JavaScript bridge. The user can then stream or download the chosen video.
 * VideoWebViewClient injects the rewiring script, and processVideo stores the video's URL and ID
 * in fields and opens a dialog. That dialog's buttons go to onClick, which passes the stored
 * fields to downloadVideo or streamVideo. A banner area is filled by a chain of ad fallbacks, and
 * pressing back opens a promotional dialog fed by a local JSON file instead of leaving directly.
 */
package com.talsavan.funnyvideos.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.filestorage.helper.LocalStorage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.MoreAppsAdapter;
import com.talsavan.funnyvideos.models.MoreAppItem;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One click listener serves both the layout's download button and the three buttons of the video
 * dialog; onClick tells them apart by view id.
 */
public class FBVideoDownload extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so every instance of the activity shares it; VideoWebViewClient injects its scripts
     * through this field.
     */
    static WebView webView;
    Button downloadButton;
    /**
     * Holds the most recent video dialog; onClick dismisses it, so it is only set once
     * processVideo has run.
     */
    Dialog dialog;
    /**
     * Both are set by processVideo from the page and read later by onClick; videoName is the
     * page's video ID and becomes the file name.
     */
    String videoUrl, videoName;

    /**
     * Captured once in onCreate; it decides whether the page is loaded at all.
     */
    boolean isConnected = false;
    /**
     * Only one banner lives here at a time, because both loaders add an ad only when this
     * container has no children.
     */
    LinearLayout bannerContainer;
    AdView primaryAdView, secondaryAdView;
    com.facebook.ads.AdView fbAdView;
    String logTag = "adFbViewA";

    MyApplication application;
    LocalStorage storage;
    /**
     * Stays null when the more-apps file is missing or unreadable; onBackPressed checks for that.
     */
    MoreAppsAdapter moreAppAdapter;

    /**
     * A plain cancelable alert with no title or buttons, shown from onCreate when no connection
     * was found.
     */
    public static void showDataConnectionAlert(Activity activity) {
        AlertDialog.Builder dl = new AlertDialog.Builder(activity);
        dl.setCancelable(true);
        dl.setIcon(null);
        dl.setTitle(null);
        dl.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION TO ACCESS ");
        dl.setInverseBackgroundForced(true);
        dl.create().show();
    }

    /**
     * Counts only Wi-Fi and mobile networks that are fully connected, so a mobile network still
     * connecting gives false. Without ACCESS_NETWORK_STATE the state cannot be read, and it
     * reports true so that the page load is still attempted.
     */
    @SuppressLint("WrongConstant")
    public static boolean isNetworkAvailable(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI || nType == ConnectivityManager.TYPE_MOBILE) {
            return info.isConnected();
        }
        return false;
    }

    /**
     * Shows the given adapter in a three-column grid. Cancel finishes the whole activity, not just
     * the dialog, and Rate opens this app's store page.
     */
    public void showMoreAppsDialog(final Activity act, MoreAppsAdapter moreAppAdapter) {
        final Dialog dialogExit = new Dialog(act, R.style.MyDialog);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setContentView(R.layout.more_app_pop_up);

        RecyclerView rvListing = dialogExit.findViewById(R.id.rvListing);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        rvListing.setLayoutManager(layoutManager);
        rvListing.setItemAnimator(new DefaultItemAnimator());
        rvListing.setItemViewCacheSize(30);
        rvListing.setAdapter(moreAppAdapter);

        Button btnCancel = dialogExit.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btnRate = dialogExit.findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app handles market: links, startActivity throws ActivityNotFoundException,
                // which becomes a toast instead of a crash.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            FBVideoDownload.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogExit.show();
    }

    /**
     * Promotes one app by package name: tapping the picture or Install opens its store page, and
     * Cancel ends the activity. onBackPressed calls it with this app's own package and name.
     */
    public void showDownloadAppDialog(final Activity act, final String appPackageName, String sc,
                                      String appName) {
        final Dialog dialogExit = new Dialog(act, R.style.MyDialog);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setContentView(R.layout.download_app_popup);
        ImageView imgScene = dialogExit.findViewById(R.id.scene);

        TextView txtTitle = dialogExit.findViewById(R.id.txtTitle);
        txtTitle.setText(appName);

        Button btnCancel = dialogExit.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(act, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        Button btnInstall = dialogExit.findViewById(R.id.btnInstall);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(act, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogExit.show();
    }

    /**
     * Hands the URL to StreamVideo under the "vidUrl" extra; the success toast appears once
     * startActivity returns without throwing.
     */
    public void streamVideo
            (String videoUrl) {
        try {
            Intent i = new Intent(this, StreamVideo.class);
            i.putExtra("vidUrl", videoUrl);
            startActivity(i);
            Toast.makeText(this, "Streaming Started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Streaming Failed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Saves to an app-named folder at the external storage root as "<videoName>.mp4" and queues
     * the transfer with the system DownloadManager. That service's notification stays after the
     * download completes. Any exception, including a rejected name, ends in a "Download Failed"
     * toast.
     */
    @SuppressLint("NewApi")
    public void downloadVideo
            (String videoUrl, String videoName) {
        try {
            String mydownload = Environment.getExternalStorageDirectory() + File.separator +
                    getResources().getString(R.string.app_name) + File.separator;

            File fileDir = new File(mydownload);

            // The folder is created before the canonical-path check below, which compares against
            // its path.
            if (!fileDir.exists())
                new File(mydownload).mkdir();

            File target = new File(fileDir, videoName + ".mp4");
            // Keeps the file inside the folder: a name such as "../x" resolves to "<root>/x.mp4",
            // which does not begin with "<root>/<app name>/", so it throws. The trailing separator
            // also rejects a sibling folder whose name only starts with the app name.
            if (!target.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException("Invalid video name: " + videoName);
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
            request.setDestinationUri(Uri.fromFile(target));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(this, "Download Started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so that views inflated here go
        // through Calligraphy's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads moreappdata.json from the storage root, so storage must be set first, as onCreate
     * does. Parsing into a JSONArray makes anything that is not a JSON array throw, which leaves
     * the adapter null. The array's text is then mapped by Gson to a list of MoreAppItem.
     */
    public void loadMoreAppData() {
        try {
            String path = storage.getRootPath() + "/moreappdata.json";
            if (!storage.fileExists(path)) {
                Toast.makeText(getApplicationContext(), "MoreApp Data Not Found", Toast.LENGTH_SHORT).show();
                return;
            }

            String content = storage.readFile(path);
            Gson gson = new Gson();

            JSONArray moreappData = new JSONArray(content);
            ArrayList<MoreAppItem> moreAppItems = gson.fromJson(moreappData.toString(), new TypeToken<ArrayList<MoreAppItem>>() {
            }.getType());

            moreAppAdapter = new MoreAppsAdapter(this, moreAppItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broader than isNetworkAvailable: any network type counts, and a network that is still
     * connecting counts as available.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Tries banners in order, starting with the primary ad unit. When that fails,
     * AppConfig.bannerFallbackMode 2 tries a second unit and then the Facebook banner, mode 1 goes
     * straight to the Facebook banner, and any other value stops. Each failed view is removed
     * first, so the container is empty again when the next loader checks it.
     */
    void loadAdMobBanner() {
        if (isNetworkConnected()) {
            // Skips the whole chain if a banner is already present, so repeated calls do not stack
            // ads.
            if (bannerContainer.getChildCount() <= 0) {
                primaryAdView = new AdView(this);
                primaryAdView.setAdSize(AdSize.SMART_BANNER);
                primaryAdView.setAdUnitId(AppConfig.bannerAdUnitId);
                AdRequest request = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
                bannerContainer.addView(primaryAdView);

                primaryAdView.loadAd(request);
                Log.e(logTag, "1st");
                primaryAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (primaryAdView != null) {
                            bannerContainer.removeView(primaryAdView);
                            primaryAdView.destroy();
                        }

                        if (AppConfig.bannerFallbackMode == 2) {
                            secondaryAdView = new AdView(FBVideoDownload.this);
                            secondaryAdView.setAdSize(AdSize.SMART_BANNER);
                            secondaryAdView.setAdUnitId(AppConfig.secondBannerAdUnitId);
                            bannerContainer.addView(secondaryAdView);
                            secondaryAdView.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build());
                            Log.e(logTag, "2nd");
                            secondaryAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    if (secondaryAdView != null) {
                                        bannerContainer.removeView(secondaryAdView);
                                        secondaryAdView.destroy();
                                    }
                                    loadFbAd();
                                }
                            });
                        } else if (AppConfig.bannerFallbackMode == 1) {
                            loadFbAd();
                        }
                    }
                });
            }
        }
    }

    /**
     * The last step of the banner chain. It shows only if the container is empty, which holds
     * after a failed Google banner was removed.
     */
    void loadFbAd() {
        if (isNetworkConnected()) {
            if (bannerContainer.getChildCount() <= 0) {
                Log.e(logTag, "fbAd");
                fbAdView
                        = new com.facebook.ads.AdView(this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(fbAdView);
                fbAdView.loadAd();
            }
        }
    }

    /**
     * Never leaves directly. With more than one more-apps item it shows that grid, otherwise the
     * single-app dialog for this app. Leaving then happens through the dialogs' Cancel buttons,
     * which call finish.
     */
    @Override
    public void onBackPressed() {
        if (moreAppAdapter!=null && moreAppAdapter.getItemCount() > 1){
            showMoreAppsDialog(FBVideoDownload.this, moreAppAdapter);
        } else
        showDownloadAppDialog(FBVideoDownload.this, getPackageName(), "", getResources().getString(R.string.app_name));
    }

    /**
     * The first three ids belong to the dialog built in processVideo and act on the videoUrl and
     * videoName stored there. The download id is the layout's own button, which opens
     * DownloadFBVideo and then asks the application to show an interstitial.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_video:
                downloadVideo(videoUrl, videoName);
                dialog.dismiss();
                break;
            case R.id.stream_video:
                streamVideo(videoUrl);
                dialog.dismiss();
                break;
            case R.id.close_dialog:
                dialog.dismiss();
                break;
            case R.id.download:
                startActivity(new Intent(this, DownloadFBVideo.class));
                application.showInterstitialAd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbvideo_download);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Video Downloader");
        application = (MyApplication) getApplication();
        // Storage has to exist before loadMoreAppData reads from it.
        storage = new LocalStorage(getApplicationContext());
        loadMoreAppData();
        webView = findViewById(R.id.webview);
        // Assigned before loadAdMobBanner, which adds views to this container.
        bannerContainer = findViewById(R.id.banner_container);
        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
        isConnected = isNetworkAvailable(this);
        // Runs even when isConnected is false; the chain checks the network itself and does
        // nothing while offline.
        loadAdMobBanner();
        if (isConnected) {
            webView.getSettings().setJavaScriptEnabled(true);
            // Exposes this activity to page scripts as "FBDownloader"; only methods marked
            // @JavascriptInterface, here processVideo, can be reached from them.
            webView.addJavascriptInterface(this, "FBDownloader");
            webView.setWebViewClient(new VideoWebViewClient());
            webView.loadUrl("https://m.facebook.com/");
        } else {
            showDataConnectionAlert(this);
        }
    }

    /**
     * Called from the page with the video's src and videoID. Each main-thread call builds a new
     * dialog and replaces the dialog field, so onClick always acts on the latest one.
     */
    @JavascriptInterface
    public void processVideo
            (String videoUrl, String videoName) {

        Log.e("WEBVIEWJS", "RUN");
        this.videoUrl = videoUrl;
        this.videoName = videoName;
        // The page calls this on the bridge's own thread; the dialog is built on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the fields set just above, so the posted call gets the same values
                    // and takes the main-thread branch.
                    processVideo(FBVideoDownload.this.videoUrl, FBVideoDownload.this.videoName);
                }
            });
            return;
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the custom layout's own shapes visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        ImageView streamVideoButton = dialog.findViewById(R.id.stream_video);
        ImageView closeDialogButton = dialog.findViewById(R.id.close_dialog);
        ImageView downloadVideoButton = dialog.findViewById(R.id.download_video);

        downloadVideoButton.setOnClickListener(this);
        streamVideoButton.setOnClickListener(this);
        closeDialogButton.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Destroys whichever banners were created; the ones never created are still null and are
        // skipped.
        if (primaryAdView != null) primaryAdView.destroy();
        if (secondaryAdView != null) secondaryAdView.destroy();
        if (fbAdView != null) fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fbvideo_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case starts its own intent; the moreby case builds a store developer page from
        // AppConfig.channelQuery.
        Intent i = null;
        switch (item.getItemId()) {
            case R.id.moreby:
                i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.channelQuery));
                startActivity(i);
                return true;
            case R.id.rate:
                i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                return true;
            case R.id.share:
                // Any failure while building or starting the share chooser is ignored, and the
                // item still counts as handled.
                try {
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra("android.intent.extra.SUBJECT", "FB Video Downloader");
                    sendIntent
                            .putExtra("android.intent.extra.TEXT", "FB Video Downloader app from   - https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Share Application"));
                } catch (Exception e) {
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {
        // Only the two Google banners are paused and resumed here; the Facebook banner is handled
        // only in onDestroy.
        if (primaryAdView != null) primaryAdView.pause();
        if (secondaryAdView != null) secondaryAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (primaryAdView != null) primaryAdView.resume();
        if (secondaryAdView != null) secondaryAdView.resume();
    }

    // Injects a script that makes taps on inline videos call processVideo.
    class VideoWebViewClient extends WebViewClient {

        /**
         * Runs for every resource the page fetches, so the scan repeats as new posts load in.
         */
        @Override
        public void onLoadResource
                (WebView view, String url) {
            // Assigns prepareVideo to window and runs it at once. Each div whose data-sigil
            // contains "inlineVideo" loses that attribute, so a later pass skips it. The div then
            // gets an onclick that calls FBDownloader.processVideo with the src and videoID read
            // from its data-store JSON.
            webView.loadUrl("javascript:(window.prepareVideo = function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(" + '"' + "'+jsonData['src']+'" + '"' + "," + '"' + "'+jsonData['videoID']+'" + '"' + ");');}}})()");
            // Makes the same scan run again when the window's load event fires.
            webView.loadUrl("javascript:(function() { window.onload=prepareVideo; })()");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Repeats the scan once the page finishes, without the console logging; elements
            // already rewired are skipped because their sigil was removed.
            webView.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(" + '"' + "'+jsonData['src']+'" + '"' + "," + '"' + "'+jsonData['videoID']+'" + '"' + ");');}}})()");
            Log.e("WEBVIEWFIN", url);
        }

    }
}
