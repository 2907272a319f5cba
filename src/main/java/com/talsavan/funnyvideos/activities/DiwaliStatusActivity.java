/*
 * Screen that reads the bundled status.txt asset, splits it into lines and lists them as numbered
 * StatusItem rows, with a banner ad defined in the layout. onCreate fills statusTexts once and
 * sets up the views, and loadStatuses turns statusTexts into the adapter's list. loadStatuses is
 * called again from onResume, so on first start it runs twice over the same texts.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.QuotesAdapter;
import com.talsavan.funnyvideos.models.StatusItem;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows numbered status texts built from statusTexts in a QuotesAdapter, or the no-data layout when
 * there are none.
 */
public class DiwaliStatusActivity extends AppCompatActivity {
    private static final String TAG = "DiwaliStatusActivity";
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    List<String> statusTexts;
    ProgressBar progressBar;
    MyApplication application;

    private AdView adView;

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the platform
     * default charset. An IOException from opening or reading is passed on to the caller.
     */
    public static String readAsset(String filename, Context context) throws IOException {
        InputStream is = context.getAssets().open(filename);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer);
    }
    /**
     * Reused across calls; loadStatuses clears it first, so rebuilding on every resume does not
     * duplicate rows.
     */
    ArrayList<StatusItem> statusItems =new ArrayList<>();
    /**
     * Numbering starts at 1: the text at index i gets i+1, so 3 texts give 1, 2, 3.
     */
    public void loadStatuses(){
        statusItems.clear();
        for(int i=0;i<statusTexts.size();i++){
            statusItems.add(new StatusItem(statusTexts.get(i),(i+1)));
        }
        // With no texts, only the progress bar and the no-data layout change; the RecyclerView
        // keeps the visibility it has in the layout.
        if (statusItems.size() == 0) {
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else {
            // A new adapter is created on each call, passing the fixed label "Diwali Wishes" and
            // the application object.
            QuotesAdapter adapter = new QuotesAdapter(this,statusItems,"Diwali Wishes",application);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_girl_attitude);
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        application = (MyApplication) getApplication();
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // statusTexts, the RecyclerView and noDataLayout must all exist before loadStatuses runs at
        // the end of onCreate.
        statusTexts = new ArrayList<>();
        try {
            // Each line becomes one status. String.split drops trailing empty strings, so a final
            // newline adds no blank entry. If the read fails, statusTexts stays empty and
            // loadStatuses shows the no-data layout.
            statusTexts.addAll(Arrays.asList(readAsset("status.txt", this).split("\n")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
        loadStatuses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list each time the screen returns to the foreground, from texts that were
        // read only once in onCreate.
        loadStatuses();
    }
}
