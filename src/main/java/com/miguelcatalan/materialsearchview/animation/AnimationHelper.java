/*
 * Runs two one-shot entrance animations on a view: a fade from transparent to opaque, and on API
 * 21+ a circular reveal that grows from a point near the right edge. Each makes the view visible
 * first. An optional AnimationCallback is asked at the animation's start and end. In fadeIn its
 * boolean answers decide whether the drawing cache is toggled, while circularReveal calls it at
 * start, end and cancel and ignores what it returns.
 */
package com.miguelcatalan.materialsearchview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationHelper {
    public static int SHORT_DURATION = 150, MEDIUM_DURATION = 400, LONG_DURATION = 800;

    public static void fadeIn(final View view, int duration, final AnimationCallback callback) {
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 so the fade always starts fully transparent, even if the view was
        // already partly shown.
        view.setAlpha(0f);

        ViewPropertyAnimatorListener viewPropertyAnimatorListener = null;
        // With a null callback the listener stays null, so the fade runs without touching the
        // drawing cache.
        if (callback != null) {
            viewPropertyAnimatorListener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // The cache is switched on only when the callback returns false; a true answer
                    // leaves it as it is.
                    if (!callback.shouldEnableCacheOnStart(view))
                        view.setDrawingCacheEnabled(true);
                }

                @Override
                public void onAnimationEnd(View view) {
                    // In the same way, the cache is switched off at the end only when the callback
                    // returns false.
                    if (!callback.shouldDisableCacheOnEnd(view))
                        view.setDrawingCacheEnabled(false);
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            };
        }
        ViewCompat.animate(view).alpha(1f).setDuration(duration).setListener(viewPropertyAnimatorListener);
    }

    @TargetApi(21)
    public static void circularReveal(final View view, final AnimationCallback callback) {
        // Width and height are read here, so the view must already be measured, since both are 0
        // before layout. The center sits 24dp in from the right edge and halfway down. For
        // example, a 1080 px wide view on a density-3 screen gives x = 1080 - 72 = 1008. The
        // radius grows from 0 to the larger of the two sides.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics()), (view.getHeight() / 2), 0f, Math.max(view.getWidth(), view.getHeight()));
        view.setVisibility(View.VISIBLE);

        // Every listener method calls the callback without a null check, so callback must be
        // non-null for this method.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                callback.shouldDisableCacheOnCancel(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.shouldDisableCacheOnEnd(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                callback.shouldEnableCacheOnStart(view);
            }
        });

        animator.start();
    }

    /**
     * Hooks for the drawing-cache moments of an animation; only fadeIn acts on the booleans they
     * return.
     */
    public interface AnimationCallback {
        boolean shouldEnableCacheOnStart(View v);

        boolean shouldDisableCacheOnEnd(View v);

        boolean shouldDisableCacheOnCancel(View v);
    }
}
