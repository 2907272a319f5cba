/*
 * Tap callback for rows backed by the Video model rather than by VideoItem.
 */
package com.talsavan.funnyvideos.listeners;

import android.support.v7.widget.CardView;

import com.talsavan.funnyvideos.models.Video;

/**
 * Told which video VideoAdapter's row was tapped, with the card that shows it.
 */
public interface OnVideoClickListener {
    void onVideoClick(CardView cardView, Video video);
}
