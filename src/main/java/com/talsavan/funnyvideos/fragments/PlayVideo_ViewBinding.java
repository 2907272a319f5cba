/*
 * Connects the views of a PlayVideo layout to PlayVideo's fields and click methods. The
 * constructor looks up each id in the source view, assigns six fields, and sets listeners on four
 * buttons that call back into the target. The button views are kept only so unbind can remove
 * their listeners. unbind may run once, after which the binding holds no views and no target.
 */
package com.talsavan.funnyvideos.fragments;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;

/**
 * Binds PlayVideo's annotated fields and its four share click handlers; unbind() clears them.
 */
public class PlayVideo_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the binding as already cleared.
   */
  private PlayVideo target;

  private View whatsappView;
  private View instagramView;
  private View facebookView;
  private View moreView;

  public PlayVideo_ViewBinding(final PlayVideo target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the member in that error message.
    target.dfd = Utils.findRequiredViewAsType(source, R.id.dfd, "field 'dfd'", ScrollView.class);
    target.mainLinear = Utils.findRequiredViewAsType(source, R.id.mainLinear, "field 'mainLinear'", LinearLayout.class);
    target.videoCard = Utils.findRequiredViewAsType(source, R.id.videoCard, "field 'videoCard'", CardView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.mAdView, "field 'mAdView'", AdView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.rvRelatedVideo = Utils.findRequiredViewAsType(source, R.id.rvRelatedVideo, "field 'rvRelatedVideo'", RecyclerView.class);
    whatsappView = Utils.findRequiredView(source, R.id.btnWhatsapp2, "method 'onWhatsapp'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a rapid double tap calls the method once.
    whatsappView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWhatsapp(clickedView);
      }
    });
    instagramView = Utils.findRequiredView(source, R.id.btnInsta, "method 'onInsta'");
    instagramView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInsta(clickedView);
      }
    });
    facebookView = Utils.findRequiredView(source, R.id.btnFacebook, "method 'onFacebook'");
    facebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFacebook(clickedView);
      }
    });
    moreView = Utils.findRequiredView(source, R.id.btnMoreMenu, "method 'onMoreClick'");
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlayVideo target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfd = null;
    target.mainLinear = null;
    target.videoCard = null;
    target.mAdView = null;
    target.txtTitle = null;
    target.rvRelatedVideo = null;

    // Removing the listeners drops their references to the target, so these views no longer keep
    // PlayVideo reachable.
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
