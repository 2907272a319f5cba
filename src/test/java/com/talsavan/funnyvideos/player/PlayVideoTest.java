/*
 * Drives the PlayVideo screen under Robolectric, from the opening intent to the player, and checks
 * the playback controls, seeking, related videos, the elapsed-time display and the share buttons,
 * which download a video before sharing it. setUp starts Backend and writes a saved list named
 * after the query "Funny". open builds the activity with the same extras for every test and
 * captures the YouTubePlayer its fragment hands back, so each test must call open first and read
 * player only after it. The helpers tap, tapAt and shows act on views and look for text. saved
 * gives the place where a download must land, and install decides which sharing apps count as
 * installed.
 */
package com.talsavan.funnyvideos.player;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.filestorage.helper.LocalStorage;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.talsavan.funnyvideos.Backend;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.fragments.PlayVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * Two items in the shape the player reads for its related list; the tests expect a row for
     * each, and vid001 titled "Sorry boss" is the video open usually plays.
     */
    private static final String SAVED_LIST = "{\"items\":["
            + "{\"id\":{\"videoId\":\"vid001\"},\"snippet\":{\"title\":\"Sorry boss\",\"thumbnails\":{\"preview\":{\"url\":\"http://img.example.com/1.jpg\"}}}},"
            + "{\"id\":{\"videoId\":\"vid002\"},\"snippet\":{\"title\":\"Sorry teacher\",\"thumbnails\":{\"preview\":{\"url\":\"http://img.example.com/2.jpg\"}}}}]}";

    /**
     * Kept so a test can drive later lifecycle steps, such as the pause, stop and destroy in
     * aClosedPlayerStopsCountingElapsedTime.
     */
    private ActivityController<PlayVideo> controller;
    private PlayVideo activity;
    /**
     * Set only by the success callback in open; if initialisation fails it stays null and the
     * first call on it throws a NullPointerException.
     */
    private YouTubePlayer player;

    @Before
    public void setUp() throws Exception {
        // Started in setUp so it runs for every test; the download tests compare the saved file
        // with a file under stubs/server/data.
        Backend.start();
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication());
        // The file is named after the "query" extra that open sends, followed by .json.
        storage.writeFile(storage.getRootPath() + "/Funny.json", SAVED_LIST);
    }

    /** Opens the player as ListingActivity does for a category, and takes the player it initialised. */
    private void open(String videoId, String title) {
        // Every extra is a string, catid and IS_FULL_SCREEN included, and the IMG url stays the
        // same whichever video is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideo.class)
                .putExtra("ID", videoId).putExtra("TITLE", title).putExtra("IMG", "http://img.example.com/1.jpg")
                .putExtra("query", "Funny").putExtra("catid", "0").putExtra("IS_FULL_SCREEN", "0");
        // setup() runs create, start and resume and makes the views visible before the test reads
        // them.
        controller = Robolectric.buildActivity(PlayVideo.class, intent).setup();
        activity = controller.get();
        // Runs whatever start-up posted to the main looper before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayerFragment fragment = (YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.youtube_fragment);
        // The listener keeps only the player; a failure is ignored here and shows up later as a
        // null player.
        fragment.initialize("", new YouTubePlayer.OnInitializedListener() {
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer given, boolean restored) {
                player = given;
            }

            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
        // Lets a success callback delivered through the main looper set player before open
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tests expect a download to land here, in a Funny Videos folder in external storage,
     * named by the title as given, so "Sorry boss" gives Sorry boss.mp4.
     */
    private static File saved(String title) {
        return new File(Environment.getExternalStorageDirectory(), "Funny Videos/" + title + ".mp4");
    }

    /**
     * Registers a package with only its name set, which the share tests treat as enough for
     * WhatsApp, Instagram or Facebook to count as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Sends a down event and then an up event 50 ms later at x and height 5 in the view's own
     * coordinates, because a SeekBar reacts to touches and not to performClick.
     */
    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Taps a view and lets the main looper run, as the next tap comes at least a frame later. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first from root for a TextView whose text equals text exactly, with no
     * trimming; it stops at the first match and returns false for a view that is neither a
     * TextView nor a ViewGroup.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void playsTheVideoAndSwitchesToATappedRelatedOne() {
        // The title extra carries a slash, yet the screen is expected to show "Sorry boss" with a
        // space in its place.
        open("vid001", "Sorry/boss");
        TextView title = activity.findViewById(R.id.txtTitle);
        assertEquals("Sorry boss", title.getText().toString());
        assertEquals("vid001", player.getVideoId());

        // Play and pause are separate buttons, and after each tap the other one is expected to be
        // visible.
        tap(activity.findViewById(R.id.play_video));
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_video).getVisibility());
        tap(activity.findViewById(R.id.pause_video));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_video).getVisibility());

        // Gives the player a length of 100000 ms; a tap at the bar's right edge is then expected
        // to seek to 99000 ms, not to the very end.
        player.setDurationMillis(100000);
        SeekBar seekBar = activity.findViewById(R.id.video_seekbar);
        tapAt(seekBar, seekBar.getWidth());
        assertEquals(99000, player.getCurrentTimeMillis());

        RecyclerView related = activity.findViewById(R.id.rvRelatedVideo);
        assertEquals(2, related.getChildCount());
        // The row order is not assumed: the test taps whichever row shows "Sorry teacher".
        View teacher = shows(related.getChildAt(0), "Sorry teacher") ? related.getChildAt(0) : related.getChildAt(1);
        tap(teacher);
        // The same activity switches videos: the title view read before the tap now shows the new
        // title, and the player gets vid002.
        assertEquals("Sorry teacher", title.getText().toString());
        assertEquals("vid002", player.getVideoId());
    }

    @Test
    public void aClosedPlayerStopsCountingElapsedTime() {
        open("vid001", "Sorry boss");
        tap(activity.findViewById(R.id.play_video));
        TextView elapsed = activity.findViewById(R.id.current_time_running);
        // The elapsed text follows the player's time as the looper advances, so one second after a
        // seek to 5000 ms it shows formatTime(5000); using formatTime keeps the test free of the
        // display format.
        player.seekToMillis(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayVideo.formatTime(5000), elapsed.getText().toString());

        // After destroy, a seek to 65000 ms followed by two more seconds must leave the text
        // unchanged, so the updates have to stop once the activity closes.
        controller.pause().stop().destroy();
        player.seekToMillis(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PlayVideo.formatTime(5000), elapsed.getText().toString());
    }

    @Test
    public void shareButtonNeedsItsAppThenDownloadsTheVideoAndSharesTheFile() throws Exception {
        open("vid001", "Sorry boss");
        View whatsapp = activity.findViewById(R.id.btnWhatsapp2);
        tap(whatsapp);
        // The missing-app message is looked for in the activity's window, which a toast is not
        // part of.
        assertTrue(shows(activity.getWindow().getDecorView(), "WhatsApp is not installed..."));

        install("com.whatsapp");
        // With WhatsApp installed and no saved file, a tap starts the download; the wait ends once
        // the file exists and the "showSpeed" fragment is gone.
        tap(whatsapp);
        File file = saved("Sorry boss");
        Backend.idleUntil(() -> file.exists() && activity.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.downloadProgress));
        // The saved file must match the vid001 media file under stubs/server/data, and both are
        // read as strings for the comparison.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/media/vid001.mp4").toPath())),
                new String(Files.readAllBytes(file.toPath())));

        // With the file on disk, a tap is expected to open a chooser that wraps a share intent
        // aimed at WhatsApp, with the file's Uri as its stream.
        tap(whatsapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        install("com.instagram.android");
        // No wait comes before this tap, because the file saved above for "Sorry boss" is already
        // there; the share intent must be aimed at Instagram.
        tap(activity.findViewById(R.id.btnInsta));
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // vid404 has no media file, so the wait is for the "Download Failed" toast, after which no
        // progress fragment, no file and no started share may remain.
        open("vid404", "Missing");
        install("com.facebook.katana");
        tap(activity.findViewById(R.id.btnFacebook));
        Backend.idleUntil(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showSpeed"));
        assertFalse(saved("Missing").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
