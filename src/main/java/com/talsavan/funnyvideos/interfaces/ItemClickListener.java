/*
 * SearchVideoActivity implements it and decides from the tapped entry whether to play a video or
 * open a store page.
 */
package com.talsavan.funnyvideos.interfaces;

import android.support.v7.widget.CardView;

import com.talsavan.funnyvideos.models.VideoItem;

/**
 * Told which video list entry was tapped, with the card that shows it.
 */
public interface ItemClickListener {
    void onItemClick(CardView cardView, VideoItem videoItem);
}
