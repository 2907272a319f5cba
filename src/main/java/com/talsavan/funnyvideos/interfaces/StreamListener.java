/*
 * A single callback that carries the playable url together with its title.
 */
package com.talsavan.funnyvideos.interfaces;

/**
 * Told the stream url and title once a video's stream is resolved.
 */
public interface StreamListener {
    void onStreamResolved(String url, String title);
}
