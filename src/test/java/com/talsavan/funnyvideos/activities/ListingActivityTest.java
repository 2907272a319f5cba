/*
 * Tests the video list screen against the local backend that setUp starts before each test. open
 * builds the same extras the category list sends, and videoRows waits for the adapter and keeps
 * only rows with a title view. The tests then check what is fetched, saved to a per-query JSON
 * file, marked in AppPreferences, shown, filtered and opened. The last test first launches
 * MainActivity so that the fetched ad settings set the static banner fallback mode the listing
 * then follows.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.funnyvideos.Backend;
import com.talsavan.funnyvideos.MainActivity;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.fragments.PlayVideo;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListingActivityTest {

    @Before
    public void setUp() throws Exception {
        // Also resets BASE_URL and the proxy to the default server, in case an earlier test
        // pointed them at the empty-data server.
        Backend.start();
    }

    /** Opens the list as CategoryAdapter does. */
    private static ListingActivity open(String catId, String query) {
        // FLAG and IS_FULL_SCREEN are fixed at "0"; the player intent is later checked to carry
        // them on as flag and IS_FULL_SCREEN.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class)
                .putExtra("catid", catId).putExtra("title", query).putExtra("QUERY", query)
                .putExtra("FLAG", "0").putExtra("IS_FULL_SCREEN", "0");
        return Robolectric.buildActivity(ListingActivity.class, intent).setup().get();
    }

    /** The video rows shown (the ad rows left out). */
    private static List<View> videoRows(ListingActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rvListing);
        Backend.idleUntil(() -> list.getAdapter() != null);
        List<View> rows = new ArrayList<>();
        // Every row is laid out first, so that rows beyond the first screenful are not missed
        // before the ad rows are dropped.
        for (View row : CategoryActivityTest.layOut(list)) {
            if (row.findViewById(R.id.txtTitle) != null)
                rows.add(row);
        }
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void fetchesTheCategorySavesItMarksItUpdatedAndShowsIt() throws Exception {
        ListingActivity activity = open("1", "Comedy");
        List<View> rows = videoRows(activity);

        // Every shown title must be one the server holds for the category; the order is not
        // checked.
        List<String> served = Arrays.asList("Office comedy", "Street comedy", "Comedy of errors");
        assertFalse(rows.isEmpty());
        for (View row : rows)
            assertTrue(served.contains(title(row)));
        // The reply is written to the files directory under the query name plus .json, here
        // Comedy.json, beginning with the items array.
        String saved = new String(Files.readAllBytes(new File(activity.getFilesDir(), "Comedy.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(saved.startsWith("{\"items\":[") && saved.contains("Street comedy"));
        // After a successful fetch the query is no longer due for an update.
        assertFalse(new AppPreferences(activity).isUpdateDue("Comedy"));
    }

    @Test
    public void aFailedFetchShowsTheSavedFileAndWithNeitherShowsNoDataFound() throws Exception {
        // Kept.json is written before launch, so that when the fetch for category 99 fails the
        // saved copy is shown; the update stays due because no fetch succeeded.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Kept.json");
        Files.write(saved.toPath(), "{\"items\":[{\"videoId\":\"v9\",\"title\":\"Kept clip\"}]}".getBytes(StandardCharsets.UTF_8));
        ListingActivity kept = open("99", "Kept");
        List<View> rows = videoRows(kept);
        assertEquals("Kept clip", title(rows.get(0)));
        assertTrue(new AppPreferences(kept).isUpdateDue("Kept"));

        // With neither a reply nor a saved file for Nothing, the activity shows a toast and never
        // sets an adapter.
        ListingActivity none = open("98", "Nothing");
        Backend.idleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) none.findViewById(R.id.rvListing)).getAdapter());
    }

    @Test
    public void withoutACategoryTheAssetIsShownAndATapOpensThePlayerOrTheStoreListing() throws Exception {
        // A null catid makes the list come from the bundled asset, which holds videos and one app
        // entry; they are told apart by whether txtAd is visible.
        ListingActivity activity = open(null, "So Sorry Video");
        View video = null, app = null;
        for (View row : videoRows(activity)) {
            if (row.findViewById(R.id.txtAd).getVisibility() == View.VISIBLE) app = row;
            else video = row;
        }

        // The player must receive the title, a description of the title plus " - funny video", an
        // id starting with vid, a thumbnail address built from that id, and the query and flags
        // passed through.
        video.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        String title = title(video);
        assertEquals(title, play.getStringExtra("TITLE"));
        assertEquals(title + " - funny video", play.getStringExtra("DESC"));
        assertTrue(play.getStringExtra("ID").startsWith("vid"));
        assertEquals("http://img.example.com/" + play.getStringExtra("ID") + "_p.jpg", play.getStringExtra("IMG"));
        assertEquals("So Sorry Video", play.getStringExtra("query"));
        assertEquals("0", play.getStringExtra("flag"));
        assertEquals("0", play.getStringExtra("IS_FULL_SCREEN"));
        assertNull(play.getStringExtra("catid"));

        // The app entry opens its store listing through an ACTION_VIEW intent with a market URI
        // for its package.
        app.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.statussaver"), store.getData());
    }

    @Test
    public void filteringPassesOverTheAppEntryWithoutASnippet() throws Exception {
        ListingActivity activity = open(null, "So Sorry Video");
        videoRows(activity);
        RecyclerView list = activity.findViewById(R.id.rvListing);
        // The count before filtering, kept so the wait can end on any change, since the filter's
        // results are published later on the main looper.
        int all = list.getAdapter().getItemCount();
        ((Filterable) list.getAdapter()).getFilter().filter("sorry boss");
        Backend.idleUntil(() -> list.getAdapter().getItemCount() != all);
        // Only one entry matches "sorry boss"; the app entry, which has no snippet, is passed over
        // instead of breaking the filter.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theBannerFallsBackAsTheFetchedAdConfigSays() throws Exception {
        // Zeroed so the wait ends only when MainActivity's fetched ad settings set the mode, which
        // must be 2 here.
        AppConfig.bannerFallbackMode = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleUntil(() -> AppConfig.bannerFallbackMode != 0);
        assertEquals(2, AppConfig.bannerFallbackMode);

        ListingActivity activity = open(null, "So Sorry Video");
        // Idles once so the listing's queued banner work has run before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 2: the first AdMob banner failed, the second was tried and failed, then Facebook's.
        assertNotNull(activity.adViewSecond);
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        // The container holds exactly one child, the Facebook AdView, once both AdMob attempts are
        // done.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
