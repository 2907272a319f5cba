/*
 * Binds OfflineVideoPlayActivity's two @BindView fields: the constructor looks each up by id in
 * source, failing if one is absent or of another type. unbind clears both fields and the stored
 * target, and a second unbind throws IllegalStateException.
 */
package com.talsavan.funnyvideos.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.funnyvideos.R;

public class OfflineVideoPlayActivity_ViewBinding implements Unbinder {
  private OfflineVideoPlayActivity target;

  public OfflineVideoPlayActivity_ViewBinding(OfflineVideoPlayActivity target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
  }

  @Override
  public void unbind() {
    OfflineVideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.videoview = null;
  }
}
