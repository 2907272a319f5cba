/*
 * Runs the video search screen. The list first holds the suggestion strings from resources. A
 * search typed with the keyboard's search action, or passed in the "query" extra, goes to
 * VideoLoaderPresenter, which answers through the DataCallback methods: these either swap the list
 * to SearchResultsAdapter or hide it behind the message text. A tap on a result comes back through
 * ItemClickListener and either opens the store or starts PlayVideo. The query field keeps the last
 * search so it can be handed on to the player.
 */
package com.talsavan.funnyvideos.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.SearchSuggestionAdapter;
import com.talsavan.funnyvideos.fragments.PlayVideo;
import com.talsavan.funnyvideos.fragments.SearchResultsAdapter;
import com.talsavan.funnyvideos.fragments.VideoLoaderPresenter;
import com.talsavan.funnyvideos.interfaces.DataCallback;
import com.talsavan.funnyvideos.interfaces.ItemClickListener;
import com.talsavan.funnyvideos.models.VideoItem;
import com.talsavan.funnyvideos.models.VideoListResponse;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows suggestions until a query is searched, typed or given in the "query" extra, then the
 * first page of results; a result opens PlayVideo, or the store page for an app entry.
 */
public class SearchVideoActivity extends AppCompatActivity implements ItemClickListener, DataCallback {
    EditText edtSearch;
    TextView txtSearchMessage;
    RecyclerView rvSearch;
    VideoLoaderPresenter presenter;
    MyApplication app;
    /**
     * Trimmed text of the last search that was sent; null until the first one.
     */
    private String query;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        // The cast fails unless the application object is a MyApplication.
        app = (MyApplication) getApplication();
        edtSearch = findViewById(R.id.edtSearch);
        txtSearchMessage = findViewById(R.id.txtSearchMessage);
        rvSearch = findViewById(R.id.rvSearch);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(new SearchSuggestionAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.search_suggestions))));
        // The presenter reports back to this screen through onDataLoaded and onLoadFailed below.
        presenter = new VideoLoaderPresenter(this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The extra is read from the launching Intent, so a recreated activity runs the same
        // search again.
        String extraQuery = getIntent().getStringExtra("query");
        if (extraQuery != null) {
            edtSearch.setText(extraQuery);
            search(extraQuery);
        }
    }

    private void search(String text) {
        // Blank input such as "   " is ignored and leaves the previous query and list as they
        // were.
        if (text.trim().isEmpty())
            return;
        query = text.trim();
        // RemoteVideoLoader reads the page token as an Integer; the first page is 1.
        presenter.loadVideos(query, null, null, null, null, "1");
    }

    @Override
    public void onDataLoaded(VideoListResponse response, String query) {
        txtSearchMessage.setVisibility(View.GONE);
        rvSearch.setVisibility(View.VISIBLE);
        // Each loaded page replaces whatever adapter was set, so a new search drops the earlier
        // results. The items are copied into a new ArrayList before they are handed to the
        // adapter.
        rvSearch.setAdapter(new SearchResultsAdapter(this, new ArrayList<>(response.getItems()), this, app));
    }

    @Override
    public void onLoadFailed(String message) {
        // A failure hides the list and shows the presenter's message in its place; a later success
        // reverses both.
        txtSearchMessage.setText(message);
        txtSearchMessage.setVisibility(View.VISIBLE);
        rvSearch.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(CardView v, VideoItem item) {
        // Entries with an app package are promotions: they open the store's details page and never
        // count as an opened video.
        if (item.getAppPackage() != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getAppPackage())));
            } catch (ActivityNotFoundException anfe) {
                // ActivityNotFoundException means that no installed app handles the market scheme.
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } else {
            // Search results carry their fields in the snippet, as SearchResultsAdapter reads them;
            // PlayVideo gets the extras ListingActivity gives it.
            startActivity(new Intent(this, PlayVideo.class)
                    .putExtra("DESC", item.getSnippet().getDescription())
                    .putExtra("ID", item.getId().getVideoId())
                    .putExtra("TITLE", item.getSnippet().getTitle())
                    .putExtra("IMG", item.getSnippet().getThumbnails().getPreview().getUrl())
                    .putExtra("query", query)
                    .putExtra("IS_FULL_SCREEN", "0"));
            // Only video taps count toward MyApplication's interstitial pacing, after the player
            // has been started.
            app.onVideoOpened();
        }
    }
}
