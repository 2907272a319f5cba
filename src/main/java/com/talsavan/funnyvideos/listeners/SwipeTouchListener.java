/*
 * Attached to a view as its touch listener, it passes every event to a GestureDetector, whose
 * fling check decides the direction from the net movement between the first and last events.
 */
package com.talsavan.funnyvideos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings on a view into onSwipeLeft and onSwipeRight, which subclasses override.
 * Flings that are shorter than SWIPE_DISTANCE, slower than SWIPE_VELOCITY or more vertical than
 * horizontal are ignored.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * The distance is in pixels and the velocity in pixels per second, the units GestureDetector
     * reports.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this listener.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Example: a fling from (50, 200) to (300, 240) moves 250 across and 40 down.
                // Since 250 exceeds both 40 and 100, a fast enough fling counts as a right swipe;
                // moving from 300 to 50 instead gives -250, a left swipe.
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE
                        && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (distanceX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    return true;
                }
                // Returning false leaves the fling unhandled.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Because onDown returns true, the down event is consumed here and the view's own touch
        // handling never sees it.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
