/*
 * Tests the offline list of files from the "Funny Videos" folder, shown in a RecyclerView with ad
 * slots mixed in. Tapping a file row opens OfflineVideoPlayActivity with the file path, its
 * position and the whole path list. The tall screen size lets every row be laid out, so the test
 * can click each child view.
 */
package com.talsavan.funnyvideos.local;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.OfflineVideoActivity;
import com.talsavan.funnyvideos.activities.OfflineVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 3000dp of height keeps all 13 rows attached as children, so the click loop reaches every file
 * row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class OfflineVideoActivityTest {

    /**
     * Creates the folder and writes the name's own bytes as content, so each file is non-empty and
     * different from the others; other test classes reuse it.
     */
    static File put(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    @Test
    public void listsTheAppFolderWithAdSlotsAndOpensTheViewer() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Funny Videos");
        put(dir, "photo.jpg");
        for (int i = 0; i < 10; i++) put(dir, "video" + i + ".mp4");
        OfflineVideoActivity activity = Robolectric.buildActivity(OfflineVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvListing);
        // 11 files plus 2 ad slots gives 13 items. The ad slots sit at positions 0 and 11 with
        // view type 0, and every file row has type 1.
        assertEquals(13, list.getAdapter().getItemCount());
        for (int p = 0; p < 13; p++) assertEquals(p == 0 || p == 11 ? 0 : 1, list.getAdapter().getItemViewType(p));
        assertEquals(View.GONE, activity.findViewById(R.id.msgLayout).getVisibility());

        int opened = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            // Ad rows have no file to open.
            if (row.getItemViewType() == 0) continue;
            String path = ((TextView) row.itemView.findViewById(R.id.txtTitle)).getText().toString();
            row.itemView.performClick();
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(OfflineVideoPlayActivity.class.getName(), viewer.getComponent().getClassName());
            // A ".jpg" path goes under "imagePath" and any other path under "videoPath"; the other
            // key must be absent.
            assertEquals(path, viewer.getStringExtra(path.endsWith(".jpg") ? "imagePath" : "videoPath"));
            assertNull(viewer.getStringExtra(path.endsWith(".jpg") ? "videoPath" : "imagePath"));
            // The position sent is the adapter position, and the list sent holds the path at that
            // same index, so the ad slots take up entries in that list too.
            assertEquals(row.getAdapterPosition(), viewer.getIntExtra("position", -1));
            assertEquals(path, viewer.getStringArrayListExtra("datumArrayList").get(row.getAdapterPosition()));
            opened++;
        }
        // All 11 file rows were clicked, which proves every row was laid out.
        assertEquals(11, opened);
    }

    @Test
    public void anEmptyFolderAsksForADownload() {
        // An existing but empty folder must show the message layout with its text, the bug image
        // and a "No Data Found !" toast.
        new File(Environment.getExternalStorageDirectory(), "Funny Videos").mkdirs();
        OfflineVideoActivity activity = Robolectric.buildActivity(OfflineVideoActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgLayout).getVisibility());
        assertEquals("Please Download Video Status !", ((TextView) activity.findViewById(R.id.txtError)).getText().toString());
        ImageView image = activity.findViewById(R.id.imgError);
        assertEquals(R.drawable.bug, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("No Data Found !", ShadowToast.getTextOfLatestToast());
    }
}
