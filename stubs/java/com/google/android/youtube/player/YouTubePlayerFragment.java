/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerFragment
 * (com.google.android.youtube.player), an android.app.Fragment as the app finds it through
 * getFragmentManager(). Its view is a plain black surface and it plays nothing. initialize(...)
 * reports success with this fragment's stand-in YouTubePlayer later on the main looper; the API
 * key is not checked, as there is no YouTube service to ask.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final YouTubePlayer player = new YouTubePlayer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(Color.BLACK);
        return surface;
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // wasRestored is always false here; the YouTube API passes true when the player
                // was restored from saved state.
                listener.onInitializationSuccess(YouTubePlayerFragment.this, player, false);
            }
        });
    }
}
