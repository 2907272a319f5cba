/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player).
 * It plays nothing: it keeps the state the app sets (video, playing, position, fullscreen, style,
 * listeners) and tells the listeners of the changes the app makes. The app's one-letter names are
 * kept: a(String) cue a video, b(String) load and play one, b() play (the first play of a cued
 * video also reports that it started), c() pause, d() is playing,
 * e() current time and f() duration in ms (0 until setDurationMillis gives the length of the
 * video it stands for, as it loads none), a(int) seek to ms,
 * a(boolean) set fullscreen, b(boolean) show the fullscreen button, a() release.
 */
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /** a() playing, b() paused, c() stopped. */
    public interface PlaybackEventListener {
        void a();

        void b();

        void c();

        void onSeekTo(int milliseconds);

        void onBuffering(boolean isBuffering);
    }

    /** a() loading, b() ad started, c() video started, d() video ended. */
    public interface PlayerStateChangeListener {
        void a();

        void b();

        void c();

        void d();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    /** The stand-in plays nothing, so it never reports an error. */
    public enum ErrorReason {
    }

    public enum PlayerStyle {
        DEFAULT, MINIMAL
    }

    private String videoId;
    private boolean playing;
    private boolean started;
    private int positionMillis;
    private int durationMillis;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;
    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private PlaybackEventListener playbackEventListener;
    private PlayerStateChangeListener playerStateChangeListener;
    private OnFullscreenListener onFullscreenListener;

    YouTubePlayer() {
    }

    public void a(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = false;
        started = false;
    }

    public void b(String videoId) {
        a(videoId);
        b();
    }

    public void b() {
        playing = true;
        if (playbackEventListener != null) {
            playbackEventListener.a();
        }
        if (!started && playerStateChangeListener != null) {
            started = true;
            playerStateChangeListener.c();
        }
    }

    public void c() {
        playing = false;
        if (playbackEventListener != null) {
            playbackEventListener.b();
        }
    }

    public boolean d() {
        return playing;
    }

    public int e() {
        return positionMillis;
    }

    public int f() {
        return durationMillis;
    }

    public void setDurationMillis(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void a(int milliseconds) {
        positionMillis = milliseconds;
        if (playbackEventListener != null) {
            playbackEventListener.onSeekTo(milliseconds);
        }
    }

    public void a(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (onFullscreenListener != null) {
                onFullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    public void b(boolean showFullscreenButton) {
        this.showFullscreenButton = showFullscreenButton;
    }

    public void a() {
        playing = false;
        playbackEventListener = null;
        playerStateChangeListener = null;
        onFullscreenListener = null;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        onFullscreenListener = listener;
    }

    public void setPlayerStyle(PlayerStyle playerStyle) {
        this.playerStyle = playerStyle;
    }

    public String getVideoId() {
        return videoId;
    }
}
