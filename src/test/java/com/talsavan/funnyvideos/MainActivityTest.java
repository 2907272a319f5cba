/*
 * Robolectric tests for the dashboard activity, run against the local backend that setUp starts
 * before each test. They build MainActivity, pump its main looper until network replies land, then
 * check the started intents, dialogs, toasts and the static AppConfig fields those replies fill.
 * Helpers send real touch events rather than performClick, because the buttons act only after a
 * delayed release, and read the application's click counter through reflection. AppConfig fields
 * are static and outlive a test, so several tests reset them first so that their wait conditions
 * can tell fresh values from stale ones.
 */
package com.talsavan.funnyvideos;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavan.funnyvideos.activities.CategoryActivity;
import com.talsavan.funnyvideos.activities.FBVideoDownload;
import com.talsavan.funnyvideos.activities.ListingActivity;
import com.talsavan.funnyvideos.activities.MoreAppActiity;
import com.talsavan.funnyvideos.activities.OfflineVideoActivity;
import com.talsavan.funnyvideos.activities.SearchVideoActivity;
import com.talsavan.funnyvideos.activities.WhatsAppStatusActivity;
import com.talsavan.funnyvideos.fragments.PlayVideo;
import com.talsavan.funnyvideos.models.MoreAppItem;
import com.talsavan.funnyvideos.network.ApiConfig;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import ss.com.bannerslider.views.BannerSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store URI for this app, compared against the data string of the rate-us and exit-prompt
     * intents.
     */
    private static final String STORE = "market://details?id=com.talsavan.funnyvideos";

    @Before
    public void setUp() throws Exception {
        // Each call also sets ApiConfig.BASE_URL back to the default server, undoing the unserved
        // path that the exit-prompt test appends.
        Backend.start();
    }

    @Test
    public void opensWithItsDashboardButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nine dashboard targets that must be visible once setup has run create, start and resume.
        int[] buttons = {R.id.lystart, R.id.lymoreappsmain, R.id.all_status, R.id.lymywork, R.id.dpstatus,
                R.id.img_gallery, R.id.shareappmenu, R.id.rateusmenu, R.id.moreappmenu};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void launchFetchesAdSettingsAndMoreAppsAndRunsTheBannerWaterfall() throws Exception {
        // The placement id is cleared so the wait below holds only after the fetched settings
        // write "fb-banner" into it; the fallback mode is fixed before the activity starts.
        AppConfig.bannerFallbackMode = 2;
        AppConfig.fbBannerPlacementId = "";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File saved = new File(activity.getFilesDir(), "moreappdata.json");
        // Waits for both replies: the more-apps list saved to moreappdata.json and the ad settings
        // copied into AppConfig.
        Backend.idleUntil(() -> saved.isFile() && AppConfig.fbBannerPlacementId.equals("fb-banner"));

        assertEquals("fb-native", AppConfig.fbNativePlacementId);
        assertEquals("fb-inter", AppConfig.fbInterstitialPlacementId);
        assertEquals(3, AppConfig.interAdCounter);
        assertEquals("local-key", AppConfig.youtubeApiKey);
        // Reads the saved file back with Gson to show that the three served apps were both stored
        // and handed to the banner slider.
        List<MoreAppItem> apps = new Gson().fromJson(new String(Files.readAllBytes(saved.toPath()), "UTF-8"),
                new TypeToken<List<MoreAppItem>>() { }.getType());
        assertEquals(3, apps.size());
        assertEquals(3, ((BannerSlider) activity.findViewById(R.id.banner_slider1)).getAdapter().getCount());
        // Both AdMob units fail on the stand-ins, so the Facebook banner ends up alone in the container.
        ViewGroup banners = activity.findViewById(R.id.banner_container);
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void dashboardButtonsOpenTheirScreensWhenReleased() throws Exception {
        // Zeroed so the wait below ends only once the fetched settings have set the counter to 3,
        // which keeps that reply from overwriting the 1000 set next.
        AppConfig.interAdCounter = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil(() -> AppConfig.interAdCounter == 3);
        AppConfig.interAdCounter = 1000;
        ShadowActivity shadow = shadowOf(activity);
        // Baseline of the application's click counter, compared after all presses to count which
        // buttons add to it.
        int clicksBefore = clickCount();

        // press idles 400 ms after the release, past the 375 ms delay before the action runs; each
        // started intent is then taken from the shadow in order.
        press(activity, R.id.lystart);
        ShadowActivity.IntentForResult category = shadow.getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), category.intent.getComponent().getClassName());
        assertEquals(111, category.requestCode);

        press(activity, R.id.lymoreappsmain);
        Intent popular = shadow.getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), popular.getComponent().getClassName());
        assertEquals("0", popular.getStringExtra("catid"));
        assertEquals("So Sorry Video", popular.getStringExtra("QUERY"));

        // Paired arrays: the button at index i must start the activity class at index i.
        int[] buttons = {R.id.all_status, R.id.lymywork, R.id.dpstatus, R.id.img_gallery, R.id.moreappmenu};
        Class<?>[] screens = {FBVideoDownload.class, OfflineVideoActivity.class, WhatsAppStatusActivity.class,
                SearchVideoActivity.class, MoreAppActiity.class};
        for (int i = 0; i < buttons.length; i++) {
            press(activity, buttons[i]);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        press(activity, R.id.shareappmenu);
        // Sharing goes through a chooser that wraps the send intent, whose text must end with the
        // app's store page address.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.talsavan.funnyvideos"));

        press(activity, R.id.rateusmenu);
        assertEquals(STORE, shadow.getNextStartedActivity().getDataString());
        // Only the six navigation buttons count towards the interstitial; share, rate and more apps do not.
        assertEquals(clicksBefore + 6, clickCount());
    }

    @Test
    public void rateUsWithoutAStoreSaysSo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which reproduces a device without the store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(activity, R.id.rateusmenu);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchRunsTheThreeStepTutorialOnce() {
        // Robolectric gives each test fresh preferences, so the tutorial state starts unset and
        // this first launch shows the steps.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] targets = {R.id.img_gallery, R.id.all_status, R.id.dpstatus};
        for (int target : targets) {
            // Idles 1000 ms so that the next step is in the decor view before tapTarget looks for
            // it.
            idle(1000);
            TapTargetView step = tapTarget(first);
            int[] at = new int[2];
            first.findViewById(target).getLocationInWindow(at);
            View button = first.findViewById(target);
            // Taps the centre of the highlighted button in window coordinates. Example: a button
            // at (20, 300) sized 100 by 60 is tapped at (70, 330).
            tap(step, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        }
        idle(1000);
        // After the third tap no overlay remains and the stored tutorial state is 1; a second
        // activity reading the same preferences then shows no step.
        assertNull(tapTarget(first));
        assertEquals(1, new AppPreferences(first).getTutorialState());

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertNull(tapTarget(later));
    }

    @Test
    public void backBeforeTheMoreAppsListArrivesOffersThisAppInTheStore() {
        // Appending a path the server does not serve makes the more-apps fetch fail, so back is
        // pressed before any list exists.
        ApiConfig.BASE_URL += "unserved/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // With no list the exit grid dialog stays hidden and a separate store prompt for this app
        // is the latest dialog instead.
        assertFalse(activity.exitDialog.isShowing());
        assertEquals("Funny Videos", ((TextView) prompt.findViewById(R.id.txtTitle)).getText().toString());

        // The install button and the scene view both open the store without finishing the
        // activity; only cancel finishes it.
        prompt.findViewById(R.id.btnInstall).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        prompt.findViewById(R.id.scene).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        prompt.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTheMoreAppsListArrivesShowsTheAppsGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File saved = new File(activity.getFilesDir(), "moreappdata.json");
        // The saved file marks the more-apps reply as handled; the same list is then read back to
        // know what the grid should show.
        Backend.idleUntil(saved::isFile);
        List<MoreAppItem> apps = new Gson().fromJson(new String(Files.readAllBytes(saved.toPath()), "UTF-8"),
                new TypeToken<List<MoreAppItem>>() { }.getType());

        activity.onBackPressed();
        Dialog grid = ShadowDialog.getLatestDialog();
        // Lets the RecyclerView inside the dialog lay out, so that view holders exist for
        // findViewHolderForAdapterPosition.
        idle(100);
        RecyclerView list = grid.findViewById(R.id.rvListing);
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping the second row must open the store page for the package of the second saved app.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("market://details?id=" + apps.get(1).getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        grid.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoLinkOpensThePlayerOnLaunchAndWhenRunning() {
        // A launch carrying both video extras must start PlayVideo; the later intents arrive
        // through newIntent, the path taken while the activity is already running.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("VIDEO_ID", "vid001").putExtra("VIDEO_TITLE", "First video");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertPlayerOpened(shadowOf(controller.get()).getNextStartedActivity(), "vid001", "First video");

        controller.newIntent(new Intent().putExtra("VIDEO_ID", "vid002").putExtra("VIDEO_TITLE", "Second video"));
        assertPlayerOpened(shadowOf(controller.get()).getNextStartedActivity(), "vid002", "Second video");
        // A relaunch from the launcher brings no video.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        // Drains every started intent; none may name an activity class, so no player was opened by
        // the launcher intent.
        for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }

        // A launch without the title opens no player.
        Intent idOnly = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("VIDEO_ID", "vid001");
        ShadowActivity plain = shadowOf(Robolectric.buildActivity(MainActivity.class, idOnly).setup().get());
        for (Intent started; (started = plain.getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void deniedStoragePermissionIsToldAndAGrantIsNot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup requests permissions with request code 1; the test answers that request directly
        // instead of through a system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Two grants produce no toast; a single denial produces the denial toast, trailing space
        // included.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the extras the activity puts on the player intent: id and title from the link, a
     * fixed full-screen flag and query, and a thumbnail address built from the id.
     */
    private static void assertPlayerOpened(Intent play, String id, String title) {
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(id, play.getStringExtra("ID"));
        assertEquals(title, play.getStringExtra("TITLE"));
        assertEquals("0", play.getStringExtra("IS_FULL_SCREEN"));
        assertEquals("So Sorry Video", play.getStringExtra("query"));
        assertEquals("https://i.ytimg.com/vi/" + id + "/hqdefault.jpg", play.getStringExtra("IMG"));
    }

    /** A finger pressed on and lifted from the button; its action runs 375 ms later. */
    private static void press(MainActivity activity, int id) {
        View button = activity.findViewById(id);
        // Sends raw touch events at (1, 1) instead of performClick, because the dashboard buttons
        // act on the touch release.
        tap(button, 1, 1);
        idle(400);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 50 ms later, so the view sees them as one
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by the span, running any delayed tasks that fall
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static TapTargetView tapTarget(MainActivity activity) {
        // Only direct children of the decor view are searched; null means no tutorial step is
        // showing.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static int clickCount() throws Exception {
        // setAccessible lets the test read the counter off the running application whatever the
        // field's access modifier.
        java.lang.reflect.Field count = com.talsavan.funnyvideos.utils.MyApplication.class.getDeclaredField("clickCount");
        count.setAccessible(true);
        return count.getInt(RuntimeEnvironment.getApplication());
    }
}
