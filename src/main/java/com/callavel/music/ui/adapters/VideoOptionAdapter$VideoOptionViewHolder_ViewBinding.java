/*
 * Binds a VideoOptionViewHolder's title field to the TextView with id txtOptionTitle inside the
 * given root view, keeping the holder until unbind clears that field again.
 */
package com.callavel.music.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class VideoOptionAdapter$VideoOptionViewHolder_ViewBinding implements Unbinder {
  private VideoOptionAdapter.VideoOptionViewHolder target;

  @UiThread
  public VideoOptionAdapter$VideoOptionViewHolder_ViewBinding(
      VideoOptionAdapter.VideoOptionViewHolder target, View source) {
    this.target = target;

    // Fails with a message naming the field if the view is missing or is not a TextView.
    target.txtOptionTitle = Utils.findRequiredViewAsType(source, R.id.txtOptionTitle, "field 'txtOptionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoOptionAdapter.VideoOptionViewHolder target = this.target;
    // Unbinding is allowed once, since target is nulled below and a second call would throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtOptionTitle = null;
  }
}
