/*
 * Connects BannerHolder's two ImageView fields to their views by id and clears them again on
 * unbind. This is the ButterKnife binding for that holder.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class BannerHolder_ViewBinding implements Unbinder {
  private BannerHolder target;

  @UiThread
  public BannerHolder_ViewBinding(BannerHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout has no view with this id or the view is not an
    // ImageView.
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.btnConfig = Utils.findRequiredViewAsType(source, R.id.btnConfig, "field 'btnConfig'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerHolder target = this.target;
    // unbind may run once per binding. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the views.
    target.imgThumbnail = null;
    target.btnConfig = null;
  }
}
