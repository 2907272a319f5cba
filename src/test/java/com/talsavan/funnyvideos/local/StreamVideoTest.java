/*
 * Tests the player screen that plays the "vidUrl" extra in a VideoView and shows a buffering
 * dialog until playback is prepared or fails. The test calls the prepared and error listeners
 * directly through the shadow, since no real media plays.
 */
package com.talsavan.funnyvideos.local;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.StreamVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamVideoTest {

    /** Opens the stream screen for the address and returns its player. */
    private static VideoView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamVideo.class).putExtra("vidUrl", url);
        return Robolectric.buildActivity(StreamVideo.class, intent).setup().get().findViewById(R.id.videoView);
    }

    @Test
    public void playsTheUrlAndClosesBufferingWhenPrepared() {
        VideoView videoView = open("http://video.example.com/v1.mp4");
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertEquals("http://video.example.com/v1.mp4", shadowOf(videoView).getVideoURIString());
        assertTrue(buffering.isShowing());

        // Being prepared, even with a null player, must close buffering and start the video.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void aStreamThatFailsClosesBuffering() {
        VideoView videoView = open("http://video.example.com/missing.mp4");
        Dialog buffering = ShadowDialog.getLatestDialog();

        // The error path must also close buffering, so the dialog does not stay open when a stream
        // fails.
        shadowOf(videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(buffering.isShowing());
    }
}
