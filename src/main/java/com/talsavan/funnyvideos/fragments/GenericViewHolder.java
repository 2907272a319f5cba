/*
 * Holds a view of any type V, so adapters can build holders without a subclass.
 */
package com.talsavan.funnyvideos.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GenericViewHolder<V extends View> extends RecyclerView.ViewHolder {
    public GenericViewHolder(V v) {
        super(v);
    }
}
