/*
 * Binds PlayDailyMotionVideo's annotated fields and click handlers. It looks up parentLayour,
 * rvRelatedVideo and txtTitle in the source view and assigns them to the activity, then wires the
 * four share layouts to onWhatsapp, onInsta, onFacebook and onMoreClick. unbind undoes all of
 * this, and a second unbind throws.
 */
package com.talsavan.funnyvideos.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.funnyvideos.R;

public class PlayDailyMotionVideo_ViewBinding implements Unbinder {
  private PlayDailyMotionVideo target;

  /**
   * Holds the clickable views so unbind can detach their listeners.
   */
  private View whatsappView;
  private View instagramView;
  private View facebookView;
  private View moreView;

  /**
   * findRequiredView and findRequiredViewAsType fail with the given description when an ID is
   * missing from the layout or has the wrong type.
   */
  public PlayDailyMotionVideo_ViewBinding(PlayDailyMotionVideo target, View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayour, "field 'parentLayout'", RelativeLayout.class);
    target.rvRelatedVideo = Utils.findRequiredViewAsType(source, R.id.rvRelatedVideo, "field 'rvRelatedVideo'", RecyclerView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    whatsappView = Utils.findRequiredView(source, R.id.lnrWhatsapp, "method 'onWhatsapp'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one has
    // settled, so a double tap does not start two downloads.
    whatsappView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWhatsapp(clickedView);
      }
    });
    instagramView = Utils.findRequiredView(source, R.id.lnrInsta, "method 'onInsta'");
    instagramView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInsta(clickedView);
      }
    });
    facebookView = Utils.findRequiredView(source, R.id.lnrFacebook, "method 'onFacebook'");
    facebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFacebook(clickedView);
      }
    });
    moreView = Utils.findRequiredView(source, R.id.lnrMore, "method 'onMoreClick'");
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreClick(clickedView);
      }
    });
  }

     /**
      * Clears target first, so a repeated call hits the IllegalStateException. It then nulls the
      * activity fields and removes the listeners so the views stop referencing the activity.
      */
     public void unbind() {
    PlayDailyMotionVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.rvRelatedVideo = null;
    target.txtTitle = null;

    whatsappView.setOnClickListener(null);
    whatsappView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
