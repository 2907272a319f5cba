/*
 * Stand-in for the Dailymotion player's PlayerWebView (com.dailymotion.android.player.sdk): a
 * WebView that loads and plays nothing. It keeps the state the app sets: load(videoId) keeps the
 * video as the current one, pause() pauses it, and the fullscreen button flag and the event
 * listener are kept. Without a player page it sends no events of its own: sendEvent(name) hands
 * the listener an event as the page would report it.
 */
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;

public class PlayerWebView extends WebView {

    public interface EventListener {
        void onEvent(String event, HashMap<String, String> params);
    }

    private String videoId;
    private boolean paused;
    private boolean fullscreenButton;
    private EventListener eventListener;

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String videoId) {
        this.videoId = videoId;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void setFullscreenButton(boolean fullscreenButton) {
        this.fullscreenButton = fullscreenButton;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void sendEvent(String event) {
        if (eventListener != null) {
            eventListener.onEvent(event, new HashMap<String, String>());
        }
    }

    public String getVideoId() {
        return videoId;
    }
}
