/*
 * Robolectric tests for the screen that lists downloaded videos from the "Funny Videos" folder on
 * external storage. Each test creates files in that folder before building the activity, because
 * the activity reads the folder while it is set up. Whether the list or the message layout shows
 * depends on whether any ".mp4" file is present. The first test also works out the expected row
 * order itself, then taps a row to play it and taps the row's share button.
 */
package com.talsavan.funnyvideos.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.DownloadFBVideo;
import com.talsavan.funnyvideos.activities.StreamVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFBVideoTest {

    /**
     * Folder the activity lists; both tests create it and fill it before building the activity.
     */
    private File videoDir() {
        return new File(Environment.getExternalStorageDirectory(), "Funny Videos");
    }

    @Test
    public void listsTheSavedVideosNewestOrderFirstAndPlaysOrSharesOne() throws Exception {
        File dir = videoDir();
        dir.mkdirs();
        // "three.MP4" has an upper-case extension, so the case-sensitive ".mp4" check leaves it
        // out, as it does "notes.txt"; that is why the adapter holds 2 rows.
        for (String name : new String[]{"one.mp4", "two.mp4", "notes.txt", "three.MP4"}) {
            new File(dir, name).createNewFile();
        }
        // Expected order is the listFiles order, reversed and limited to ".mp4" names, so the test
        // does not rely on any fixed file-system order. If listFiles gave one.mp4, notes.txt,
        // two.mp4, three.MP4, expected would become [two.mp4, one.mp4].
        ArrayList<String> expected = new ArrayList<>();
        for (File file : dir.listFiles()) {
            if (file.getName().endsWith(".mp4")) expected.add(file.getName());
        }
        Collections.reverse(expected);

        DownloadFBVideo activity = Robolectric.buildActivity(DownloadFBVideo.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.msgLayout).getVisibility());
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals(expected.get(1), ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Clicking row 1 must start StreamVideo with that file's absolute path under "vidUrl".
        list.performItemClick(row, 1, adapter.getItemId(1));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir, expected.get(1)).getAbsolutePath(), play.getStringExtra("vidUrl"));

        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(new File(dir, expected.get(1))), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noVideosShowsTheMessage() throws Exception {
        // The folder exists but holds only a text file, so the empty-state message must show
        // instead of the list.
        videoDir().mkdirs();
        new File(videoDir(), "notes.txt").createNewFile();
        DownloadFBVideo activity = Robolectric.buildActivity(DownloadFBVideo.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgLayout).getVisibility());
    }
}
