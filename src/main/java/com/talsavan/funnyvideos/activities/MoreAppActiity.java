/*
 * Reads a JSON list of promoted apps from moreappdata.json under LocalStorage's root path and
 * shows it in a vertical RecyclerView through MoreAppsAdapter. The screen never fetches or writes
 * the file, so it shows apps only when the file is already on disk.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.filestorage.helper.LocalStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.adapters.MoreAppsAdapter;
import com.talsavan.funnyvideos.models.MoreAppItem;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the other apps saved in moreappdata.json; MoreAppsAdapter opens a tapped app's store page.
 */
public class MoreAppActiity extends AppCompatActivity {
    RecyclerView rvMoreApps;
    LocalStorage storage;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that views inflated by this activity get its
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        rvMoreApps = findViewById(R.id.rvMoreApps);
        rvMoreApps.setLayoutManager(new LinearLayoutManager(this));
        storage = new LocalStorage(getApplicationContext());
        String path = storage.getRootPath() + "/moreappdata.json";
        // With no file, a toast is shown and the list stays empty, because no adapter is ever set.
        if (!storage.fileExists(path)) {
            Toast.makeText(getApplicationContext(), "MoreApp Data Not Found", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MoreAppItem objects and not maps. A failed read or malformed JSON lands in the catch
            // below, where the error is printed and the list stays empty.
            ArrayList<MoreAppItem> apps = new Gson().fromJson(storage.readFile(path),
                    new TypeToken<ArrayList<MoreAppItem>>() {
                    }.getType());
            rvMoreApps.setAdapter(new MoreAppsAdapter(this, apps));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
