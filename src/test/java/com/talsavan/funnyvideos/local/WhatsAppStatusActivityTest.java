/*
 * Tests the list of WhatsApp statuses read from "WhatsApp/Media/.Statuses". One status gives two
 * rows, with an ad slot at 0, and tapping the status opens the shared viewer with the path list
 * [null, path] and position 1. When there are no statuses, no adapter is set and a toast says so.
 */
package com.talsavan.funnyvideos.local;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.OfflineVideoPlayActivity;
import com.talsavan.funnyvideos.activities.WhatsAppStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppStatusActivityTest {

    @Test
    public void listsTheStatusesAndOpensOneInTheViewer() throws IOException {
        File status = OfflineVideoActivityTest.put(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"), "status.mp4");
        WhatsAppStatusActivity activity = Robolectric.buildActivity(WhatsAppStatusActivity.class).setup().get();
        // Lets any work the activity posted run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvListing);
        // One file plus the ad slot at position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineVideoPlayActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(status.getAbsolutePath(), viewer.getStringExtra("videoPath"));
        // The null at index 0 matches the ad slot, so list indexes line up with adapter positions.
        assertEquals(Arrays.asList(null, status.getAbsolutePath()), viewer.getStringArrayListExtra("datumArrayList"));
        assertEquals(1, viewer.getIntExtra("position", -1));
    }

    @Test
    public void noStatusesSaysSo() {
        WhatsAppStatusActivity activity = Robolectric.buildActivity(WhatsAppStatusActivity.class).setup().get();

        // With no status folder at all, the activity never sets an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.rvListing)).getAdapter());
        assertEquals("No Data Found !", ShadowToast.getTextOfLatestToast());
    }
}
