/*
 * Tests the screen that loads mobile Facebook in a WebView and injects a script that calls a
 * JavaScript bridge named "FBDownloader" with a video's (url, name). The bridge call opens a
 * dialog that can download, stream or close. setUp grants the network-state permission so the
 * activity's connectivity check can run. start() builds the activity and drains the main looper,
 * so the page load, toasts and dialogs that were posted are done before any assertion. Other tests
 * cover the toolbar menu, the downloads button, the offline alert, and a back press that depends
 * on a saved more-apps file.
 */
package com.talsavan.funnyvideos.local;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.DownloadFBVideo;
import com.talsavan.funnyvideos.activities.FBVideoDownload;
import com.talsavan.funnyvideos.activities.StreamVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FbVideoDownloadTest {

    /**
     * Robolectric application, used here for system services and the app files folder.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A normal permission: a device grants it at install.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * Drains the main looper after setup, because the load and any toast or dialog the activity
     * posts would otherwise not have run yet.
     */
    private FBVideoDownload start() {
        FBVideoDownload activity = Robolectric.buildActivity(FBVideoDownload.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Calls the bridge as the page script does, on a background thread, and returns the dialog it opens. */
    private Dialog tapVideo(FBVideoDownload activity, String url, String name) {
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow WebView hands back the object registered as "FBDownloader", and it is cast to
        // the activity class. A separate thread mirrors a WebView calling the interface off the
        // main thread, and join makes sure the call has finished before the looper is drained.
        Thread bridge = new Thread(() -> ((FBVideoDownload) shadowOf(webView).getJavascriptInterface("FBDownloader")).processVideo(url, name));
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The bridge posts the dialog to the main thread, so the looper must run before
        // getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onlineLoadsFacebookAndDownloadsATappedVideo() {
        FBVideoDownload activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        // With the default network present, the mobile Facebook home page is the first load.
        assertEquals("https://m.facebook.com/", shadowOf(webView).getLastLoadedUrl());
        // The script injected when the page finishes calls the bridge with its (url, name) form.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.facebook.com/");
        // After onPageFinished the activity loads a script URL that builds the bridge call from
        // jsonData's 'src' and 'videoID'.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains(
                "FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\")"));

        Dialog dialog = tapVideo(activity, "http://video.example.com/v1.mp4", "clip1");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.download_video).performClick();

        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // Destination is external storage/"Funny Videos"/<name>.mp4, so name "clip1" gives
        // ".../Funny Videos/clip1.mp4", while the source is the tapped URL.
        File expected = new File(Environment.getExternalStorageDirectory(), "Funny Videos/clip1.mp4");
        assertEquals(Uri.parse("http://video.example.com/v1.mp4"), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(expected), shadowOf(request).getDestination());
    }

    @Test
    public void aNameThatLeavesTheFolderIsNotDownloaded() {
        FBVideoDownload activity = start();
        // "../x" would resolve outside "Funny Videos", so the activity must show "Download Failed"
        // and queue no DownloadManager request.
        tapVideo(activity, "http://video.example.com/v1.mp4", "../x").findViewById(R.id.download_video).performClick();

        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void dialogStreamsTheVideoOrCloses() {
        FBVideoDownload activity = start();
        Dialog dialog = tapVideo(activity, "http://video.example.com/v2.mp4", "clip2");
        // Stream must start StreamVideo with the same URL under "vidUrl" and dismiss the dialog.
        dialog.findViewById(R.id.stream_video).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamVideo.class.getName(), started.getComponent().getClassName());
        assertEquals("http://video.example.com/v2.mp4", started.getStringExtra("vidUrl"));
        assertFalse(dialog.isShowing());

        // A second tap opens a new dialog. Close dismisses it and starts nothing, so the
        // started-activity queue is empty afterwards.
        dialog = tapVideo(activity, "http://video.example.com/v2.mp4", "clip2");
        dialog.findViewById(R.id.close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadButtonOpensTheDownloadsList() {
        FBVideoDownload activity = start();
        // The toolbar's download button opens the downloaded-videos list screen.
        activity.findViewById(R.id.download).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadFBVideo.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensDeveloperPageStoreAndShare() {
        FBVideoDownload activity = start();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);

        // performIdentifierAction returns true when the activity handles the item. Each item
        // starts one intent, and the intents are read from the queue in order.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.moreby, 0));
        Intent moreBy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreBy.getAction());
        assertTrue(moreBy.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.rate, 0));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void offlineShowsTheDataConnectionAlertAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity see no connection, so it must show the alert
        // and load no URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        FBVideoDownload activity = start();

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("YOU MUST ENABLE YOUR DATA CONNECTION TO ACCESS ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backShowsTheMoreAppsGridFromSavedDataElseTheDownloadPrompt() throws Exception {
        // Without "moreappdata.json" the activity shows "MoreApp Data Not Found" at start, and
        // back then shows the dialog that has btnInstall.
        FBVideoDownload withoutData = start();
        assertEquals("MoreApp Data Not Found", ShadowToast.getTextOfLatestToast());
        withoutData.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnInstall));

        // Two apps, each with name, packageName and iconUrl, are written into the files folder
        // before a new activity starts. With them, back must show the grid dialog holding
        // rvListing.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "moreappdata.json"))) {
            out.write("[{\"name\":\"A\",\"packageName\":\"com.example.a\",\"iconUrl\":\"http://img.example.com/a.png\"},"
                    + "{\"name\":\"B\",\"packageName\":\"com.example.b\",\"iconUrl\":\"http://img.example.com/b.png\"}]");
        }
        FBVideoDownload withData = start();
        withData.onBackPressed();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        assertNotNull(grid.findViewById(R.id.rvListing));
    }
}
