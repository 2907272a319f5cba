/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player).
 * It plays nothing: it keeps the state the app sets (video, playing, position, fullscreen, style,
 * listeners) and tells the listeners of the changes the app makes. The first play of a cued
 * video also reports that it started. The duration is 0 until setDurationMillis gives the length
 * of the video it stands for, as it loads none.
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

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onSeekTo(int milliseconds);

        void onBuffering(boolean isBuffering);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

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

    /**
     * This fires no onLoading or onLoaded, unlike the YouTube player, which reports both to the
     * PlayerStateChangeListener as the video loads.
     */
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = false;
        started = false;
    }

    public void loadVideo(String videoId) {
        cueVideo(videoId);
        play();
    }

    public void play() {
        playing = true;
        if (playbackEventListener != null) {
            playbackEventListener.onPlaying();
        }
        if (!started && playerStateChangeListener != null) {
            started = true;
            playerStateChangeListener.onVideoStarted();
        }
    }

    public void pause() {
        playing = false;
        if (playbackEventListener != null) {
            playbackEventListener.onPaused();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only seekToMillis or cueVideo change this here; in the YouTube player it advances while the
     * video plays.
     */
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void seekToMillis(int milliseconds) {
        positionMillis = milliseconds;
        if (playbackEventListener != null) {
            playbackEventListener.onSeekTo(milliseconds);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (onFullscreenListener != null) {
                onFullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    /**
     * This is only stored here; the YouTube player shows or hides its fullscreen button.
     */
    public void setShowFullscreenButton(boolean showFullscreenButton) {
        this.showFullscreenButton = showFullscreenButton;
    }

    /**
     * Later calls still work here, unlike the YouTube player, which throws IllegalStateException
     * once released.
     */
    public void release() {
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
