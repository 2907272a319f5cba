/*
 * Exercises SearchVideoActivity in its two states, together with its error messages and
 * RemoteVideoLoader's cancelling: it shows suggestions when opened with no query, and results when
 * a query is typed or passed as the "query" extra. Searches are fired through the keyboard's
 * search action, results are read from rvSearch and messages from txtSearchMessage. searched waits
 * until either a SearchResultsAdapter is set or a message is visible. Backend starts before each
 * test, and ApiConfig.BASE_URL, a static field some tests point elsewhere, is put back after each
 * one.
 */
package com.talsavan.funnyvideos.search;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.funnyvideos.Backend;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.ListingActivity;
import com.talsavan.funnyvideos.activities.SearchVideoActivity;
import com.talsavan.funnyvideos.adapters.SearchSuggestionAdapter;
import com.talsavan.funnyvideos.fragments.PlayVideo;
import com.talsavan.funnyvideos.fragments.RemoteVideoLoader;
import com.talsavan.funnyvideos.fragments.SearchResultsAdapter;
import com.talsavan.funnyvideos.interfaces.VideoCallback;
import com.talsavan.funnyvideos.models.VideoListResponse;
import com.talsavan.funnyvideos.network.ApiConfig;
import com.talsavan.funnyvideos.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {

    /**
     * Holds BASE_URL as it was before the test so tearDown can restore it; otherwise a changed URL
     * would carry over into later tests.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        baseUrl = ApiConfig.BASE_URL;
    }

    @After
    public void tearDown() {
        ApiConfig.BASE_URL = baseUrl;
    }

    private static SearchVideoActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();
    }

    private static RecyclerView list(SearchVideoActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvSearch);
    }

    private static View row(SearchVideoActivity activity, int position) {
        // Works only for a position already laid out; for any other,
        // findViewHolderForAdapterPosition gives null and this line throws.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int textId) {
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private static void type(SearchVideoActivity activity, String text) {
        EditText field = (EditText) activity.findViewById(R.id.edtSearch);
        field.setText(text);
        // Fires the search action on the field as the keyboard's search key would, without sending
        // any key event.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String message(SearchVideoActivity activity) {
        TextView message = (TextView) activity.findViewById(R.id.txtSearchMessage);
        // Gives null when the message view is hidden, so a test can tell a hidden message apart
        // from a shown one.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    private static SearchVideoActivity searched(SearchVideoActivity activity) throws InterruptedException {
        // Stops waiting at whichever comes first, results or a visible message, and leaves it to
        // the test to check which one it got.
        Backend.idleUntil(() -> list(activity).getAdapter() instanceof SearchResultsAdapter
                || message(activity) != null);
        return activity;
    }

    @Test
    public void listingSearchButtonOpensSuggestionsAndATappedOneIsSearched() throws Exception {
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, new Intent()
                .putExtra("catid", "0").putExtra("title", "Popular Whatssapp Videos").putExtra("QUERY", "So Sorry Video")
                .putExtra("FLAG", "0").putExtra("IS_FULL_SCREEN", "0")).setup().get();
        // The FAB in ListingActivity is expected to start SearchVideoActivity, and the started
        // intent is reused to open it.
        listing.findViewById(R.id.fabSearch).performClick();
        Intent started = shadowOf(listing).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), started.getComponent().getClassName());

        SearchVideoActivity activity = open(started);
        // Opened without a query, the screen lists five suggestions, the second of which is
        // "Comedy".
        assertTrue(list(activity).getAdapter() instanceof SearchSuggestionAdapter);
        assertEquals(5, list(activity).getAdapter().getItemCount());
        assertEquals("Comedy", text(row(activity, 1), R.id.txtSearchSuggestion));

        // A tapped suggestion starts a new SearchVideoActivity with the suggestion as its "query"
        // extra and finishes the current one.
        row(activity, 1).performClick();
        Intent fromSuggestion = shadowOf(activity).getNextStartedActivity();
        assertEquals("Comedy", fromSuggestion.getStringExtra("query"));
        assertTrue(activity.isFinishing());

        // Opened with a query, the activity searches at once, shows three results and puts the
        // query in the search field.
        SearchVideoActivity results = searched(open(fromSuggestion));
        assertEquals(3, list(results).getAdapter().getItemCount());
        assertEquals("Comedy", ((TextView) results.findViewById(R.id.edtSearch)).getText().toString());
    }

    @Test
    public void aTypedQueryShowsItsResultsAndATappedResultPlays() throws Exception {
        SearchVideoActivity activity = open(new Intent());
        type(activity, "sorry");
        searched(activity);
        assertEquals(null, message(activity));
        // For "sorry" the reply gives four results, and the first row's id, title, description and
        // image must carry into the PlayVideo intent along with the query.
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals("Sorry boss", text(row(activity, 0), R.id.txtTitle));

        row(activity, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("vid001", play.getStringExtra("ID"));
        assertEquals("Sorry boss", play.getStringExtra("TITLE"));
        assertEquals("Sorry boss - funny video 1", play.getStringExtra("DESC"));
        assertEquals("http://img.example.com/vid001_p.jpg", play.getStringExtra("IMG"));
        assertEquals("sorry", play.getStringExtra("query"));
    }

    @Test
    public void offlineAnEmptyQueryIsNotSentAndATypedOneShowsTheNoConnectionMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity must behave as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SearchVideoActivity activity = open(new Intent());
        // A query made only of spaces is not sent: no message appears and the suggestions stay.
        type(activity, "   ");
        assertEquals(null, message(activity));
        assertTrue(list(activity).getAdapter() instanceof SearchSuggestionAdapter);

        type(activity, "sorry");
        // A real query sent offline shows AppConfig.noConnectionMessage and hides the list.
        assertEquals(AppConfig.noConnectionMessage, message(activity));
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void aFailedReplyShowsTheLoadersMessage() throws Exception {
        // A path on the backend with no reply and a port with no listener must each show its own
        // message.
        ApiConfig.BASE_URL = baseUrl + "missing/";
        assertEquals("Please try again, pull to refresh", message(searched(open(new Intent().putExtra("query", "sorry")))));

        ApiConfig.BASE_URL = "http://127.0.0.1:" + unusedPort() + "/";
        assertEquals("Don't keep calm, Please try again", message(searched(open(new Intent().putExtra("query", "sorry")))));
    }

    @Test
    public void aCancelledLoadReportsNothing() throws Exception {
        java.util.List<String> heard = new java.util.ArrayList<>();
        // The middle arguments are null, since the test watches only the callback.
        RemoteVideoLoader loader = new RemoteVideoLoader();
        loader.loadVideos("sorry", null, null, null, null, new VideoCallback() {
            public void onVideosLoaded(VideoListResponse response, String query) {
                heard.add(query);
            }

            public void onError(String message) {
                heard.add(message);
            }
        }, "1");
        // Cancelled straight after the request is made, before a reply could reach the callback.
        loader.cancelRequest();
        // Gives a reply time to arrive on another thread before the check.
        Thread.sleep(300);
        // The assertion below passes only if idleUntil returns while the list is still empty.
        Backend.idleUntil(() -> !heard.isEmpty());
        assertTrue(heard.isEmpty());
    }

    private static int unusedPort() throws Exception {
        // Port 0 lets the system pick a free port, and the socket is closed on return, leaving a
        // port with no listener for the connection-failure case.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
