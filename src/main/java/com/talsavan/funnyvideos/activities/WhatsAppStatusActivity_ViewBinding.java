/*
 * Connects the activity's rvListing field to the RecyclerView with that id inside the given root
 * view, and clears the field again on unbind.
 */
package com.talsavan.funnyvideos.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.funnyvideos.R;

public class WhatsAppStatusActivity_ViewBinding implements Unbinder {
  private WhatsAppStatusActivity target;

  public WhatsAppStatusActivity_ViewBinding(WhatsAppStatusActivity target, View source) {
    this.target = target;

    // Throws if no view has that id or it is not a RecyclerView, naming the field in the message.
    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WhatsAppStatusActivity target = this.target;
    // Target is nulled on the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListing = null;
  }
}
