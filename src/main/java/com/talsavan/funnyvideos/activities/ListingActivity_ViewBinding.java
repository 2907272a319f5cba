/*
 * Wires ListingActivity's view fields and its search-button click to the views of an inflated
 * layout, and clears them again on unbind. The constructor does all lookups at once, while unbind
 * nulls the fields and detaches the listener.
 */
package com.talsavan.funnyvideos.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.funnyvideos.R;

public class ListingActivity_ViewBinding implements Unbinder {
  private ListingActivity target;

  private View fabSearch;

  public ListingActivity_ViewBinding(final ListingActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type. The string
    // names the field in that error.
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
      fabSearch = Utils.findRequiredView(source, R.id.fabSearch, "method 'onSearchClick'");
      // The debouncing listener filters rapid repeated clicks before forwarding to onSearchClick.
      fabSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    ListingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgError = null;
    target.msgLayout = null;
    target.rvListing = null;
    target.swipeRefresh = null;
    target.txtError = null;
    // Detaching the listener drops its reference to the activity.
    fabSearch.setOnClickListener(null);
    fabSearch = null;
  }
}
