/*
 * Wires a PlaylistHeaderHolder to its layout by finding its title and subtitle TextViews by id in
 * the source view, then releases both and the holder reference on unbind.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class PlaylistHeaderHolder_ViewBinding implements Unbinder {
  private PlaylistHeaderHolder target;

  @UiThread
  public PlaylistHeaderHolder_ViewBinding(PlaylistHeaderHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistHeaderHolder target = this.target;
    // A second unbind call throws here because the line below has already nulled the stored
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtSubtitle = null;
  }
}
