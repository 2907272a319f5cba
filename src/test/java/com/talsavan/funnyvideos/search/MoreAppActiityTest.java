/*
 * Checks that MoreAppActiity lists the apps read from moreappdata.json in the app's files folder
 * and opens a store page for a tapped row, and that it shows a toast and sets no list when that
 * file is absent.
 */
package com.talsavan.funnyvideos.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.MoreAppActiity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActiityTest {

    @Test
    public void listsTheSavedAppsAndATappedOneOpensItsStorePage() throws Exception {
        // The list MainActivity saves from the server's /moreapps reply.
        Files.copy(new File("stubs/server/data/moreapps.json").toPath(),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "moreappdata.json").toPath());
        MoreAppActiity activity = Robolectric.buildActivity(MoreAppActiity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvMoreApps);
        // The copied file holds three apps, and row 1, the second, is "Photo Frames".
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Photo Frames", ((TextView) row.findViewById(R.id.txtAppName)).getText().toString());

        // A tap is expected to start a VIEW intent on the market: link for that app's package.
        row.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.photoframes", store.getDataString());
    }

    @Test
    public void withoutASavedListSaysSo() {
        // Robolectric gives each test a fresh files folder, so moreappdata.json does not exist
        // here and no adapter is set.
        MoreAppActiity activity = Robolectric.buildActivity(MoreAppActiity.class).setup().get();
        assertEquals("MoreApp Data Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.rvMoreApps)).getAdapter());
    }
}
