/*
 * Tests the Dailymotion player screen. setUp starts Backend, writes the more-apps list from the
 * stubs into app storage, and then opens the screen with "ID" and "TITLE" extras. The tests check
 * the title and video id, the related-apps list opening a store page, the share buttons, and
 * fullscreen toggling. The share buttons wait for the stream URL, download it into "Funny Videos",
 * and then send the file to WhatsApp or Instagram.
 */
package com.talsavan.funnyvideos.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.filestorage.helper.LocalStorage;
import com.talsavan.funnyvideos.Backend;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.PlayDailyMotionVideo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayDailyMotionVideoTest {
    /**
     * Path relative to the directory the tests run in; its entries are the related apps the screen
     * lists.
     */
    private static final String MORE_APPS = "stubs/server/data/moreapps.json";

    private PlayDailyMotionVideo activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // MainActivity saves the more-apps list it fetched here.
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication());
        // Written before the activity is built because the activity reads this file during setup.
        storage.writeFile(storage.getRootPath() + "/moreappdata.json", new String(Files.readAllBytes(Paths.get(MORE_APPS)), "UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDailyMotionVideo.class)
                .putExtra("ID", "x7dm01").putExtra("TITLE", "Laughing baby");
        activity = Robolectric.buildActivity(PlayDailyMotionVideo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package with the shadow PackageManager so the activity's installed-app check
     * finds it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps a view and lets the main looper run, as the next tap comes at least a frame later. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly. The "not
     * installed" message is looked for among views rather than as a toast.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheVideoAndOpensTheStoreListingOfARelatedApp() throws Exception {
        assertEquals("Laughing baby", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Laughing baby", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("x7dm01", ((PlayerWebView) activity.findViewById(R.id.dm_player_web_view)).getVideoId());

        RecyclerView related = activity.findViewById(R.id.rvRelatedVideo);
        // The first related row's title is matched against the stub names to find its package. If
        // no name matched, packageName stays null and the expected Uri ends in "null".
        View first = related.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.txtTitle)).getText().toString();
        tap(first);
        JSONArray apps = new JSONArray(new String(Files.readAllBytes(Paths.get(MORE_APPS)), "UTF-8"));
        String packageName = null;
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("name").equals(name)) {
                packageName = apps.getJSONObject(i).getString("packageName");
            }
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + packageName), store.getData());
    }

    @Test
    public void shareButtonDownloadsTheResolvedStreamThenSharesTheFile() throws Exception {
        View whatsapp = activity.findViewById(R.id.lnrWhatsapp);
        tap(whatsapp);
        // Before WhatsApp is installed, a tap only shows the message.
        assertTrue(shows(activity.getWindow().getDecorView(), "WhatsApp is not installed..."));

        // The private "videoUrl" field is set asynchronously, so the test waits until it is
        // non-null before the tap that downloads.
        Field streamUrl = PlayDailyMotionVideo.class.getDeclaredField("videoUrl");
        streamUrl.setAccessible(true);
        Backend.idleUntil(() -> {
            try {
                return streamUrl.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // With WhatsApp installed, the tap downloads the stream. Title "Laughing baby" becomes
        // "Dailymotion laughing baby.mp4", and the wait lasts until that file exists and the
        // "showSpeed" fragment is gone.
        install("com.whatsapp");
        tap(whatsapp);
        File file = new File(Environment.getExternalStorageDirectory(), "Funny Videos/Dailymotion laughing baby.mp4");
        Backend.idleUntil(() -> file.exists() && activity.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
        // The saved file must match the stub media for x7dm01 byte for byte, and the log must show
        // progress reaching 100.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/media/x7dm01.mp4"))),
                new String(Files.readAllBytes(file.toPath())));
        assertTrue(ShadowLog.getLogsForTag("PlayDailyMotionVideo").stream().anyMatch(log -> log.msg.equals("onReceive: 100")));

        // Now the file exists, so the tap shows "Already Exist" and shares at once through a
        // chooser whose inner intent targets com.whatsapp with the file as the stream.
        tap(whatsapp);
        assertEquals("Already Exist", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Instagram shares the same file, with its package set as the target.
        install("com.instagram.android");
        tap(activity.findViewById(R.id.lnrInsta));
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
    }

    @Test
    public void fullscreenRequestAndBackInLandscapeToggleTheLayout() {
        PlayerWebView player = activity.findViewById(R.id.dm_player_web_view);
        View toolbar = activity.findViewById(R.id.toolbar);
        // A fullscreen request hides the toolbar, asks for sensor landscape and makes the player
        // fill the height.
        player.sendEvent("fullscreen_toggle_requested");
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);

        // Back in landscape leaves fullscreen instead of finishing. The player height becomes 280
        // dp in pixels, so density 2.0 gives 560.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onBackPressed();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals((int) (280 * activity.getResources().getDisplayMetrics().density), player.getLayoutParams().height);
        assertFalse(activity.isFinishing());

        // Back in portrait finishes the activity.
        RuntimeEnvironment.setQualifiers("+port");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
