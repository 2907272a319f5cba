/*
 * Tests the viewer that shows an image or video picked from a path list and moves to a neighbour
 * on a swipe. Its save menu item copies a file into the app folder, and its share item sends the
 * saved copy. viewerFor builds the intent the list screens send, with a null at index 0 as an ad
 * slot has there.
 */
package com.talsavan.funnyvideos.local;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.OfflineVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineVideoPlayActivityTest {

    /**
     * For viewerFor("imagePath", 1, photo, video) the paths are [null, photo, video], and the
     * intent carries imagePath = photo's path, that list, and position 1.
     */
    static Intent viewerFor(String key, int position, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(null);
        for (File file : files) paths.add(file.getAbsolutePath());
        return new Intent().putExtra(key, paths.get(position)).putExtra("datumArrayList", paths).putExtra("position", position);
    }

    /**
     * Sends down, a move to the midpoint and up within 40 ms at y = 100. A leftward swipe (300→50)
     * moves to the next item and a rightward one moves to the previous.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void showsThePhotoAndSwipesThroughTheList() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Funny Videos");
        dir.mkdirs();
        File photo = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4×4 JPEG is written so the viewer can decode it and set a drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = OfflineVideoActivityTest.put(dir, "video.mp4");
        OfflineVideoPlayActivity activity = Robolectric.buildActivity(OfflineVideoPlayActivity.class,
                viewerFor("imagePath", 1, photo, video)).setup().get();
        ImageView image = activity.findViewById(R.id.img);
        VideoView player = activity.findViewById(R.id.videoview);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, player.getVisibility());
        assertNotNull(image.getDrawable());

        // Swiping left from index 1 reaches the video at index 2, so the video view shows with
        // that path and the image hides.
        swipe(image, 300, 50);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());

        // Swiping right goes back to the photo at index 1.
        swipe(player, 50, 300);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, player.getVisibility());
    }

    @Test
    public void anAdSlotInTheListIsNoItemToShowOrSave() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Funny Videos");
        File first = OfflineVideoActivityTest.put(dir, "first.mp4");
        OfflineVideoPlayActivity activity = Robolectric.buildActivity(OfflineVideoPlayActivity.class,
                viewerFor("videoPath", 1, first)).setup().get();
        VideoView player = activity.findViewById(R.id.videoview);

        // Swiping right from index 1 would reach the null at index 0. The viewer stays on
        // first.mp4, and save reports "Already Saved !" because that file already lies in the app
        // folder.
        swipe(player, 50, 300);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Already Saved !", ShadowToast.getTextOfLatestToast());
        assertEquals(first.getAbsolutePath(), shadowOf(player).getVideoPath());
    }

    @Test
    public void savesAStatusIntoTheAppFolderAndShares() throws IOException {
        // A status file is copied to "Funny Videos" under the same name with identical bytes. A
        // second save reports "Already Saved !".
        File status = OfflineVideoActivityTest.put(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"), "status.mp4");
        OfflineVideoPlayActivity activity = Robolectric.buildActivity(OfflineVideoPlayActivity.class,
                viewerFor("videoPath", 1, status)).setup().get();
        File saved = new File(Environment.getExternalStorageDirectory(), "Funny Videos/status.mp4");

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Saved In Gallery !", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(status.toPath()), Files.readAllBytes(saved.toPath()));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Already Saved !", ShadowToast.getTextOfLatestToast());

        // Sharing uses the Uri of the saved copy, not the status path.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
