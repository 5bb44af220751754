/*
 * Connects LocalPlaylistHolder's title, subtitle, thumbnail and options fields to their views by
 * id, and releases them on unbind.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class LocalPlaylistHolder_ViewBinding implements Unbinder {
  private LocalPlaylistHolder target;

  @UiThread
  public LocalPlaylistHolder_ViewBinding(LocalPlaylistHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from the layout or the view has a different
    // type, so the layout must contain all four views.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.btnOptions = Utils.findRequiredViewAsType(source, R.id.btnOptions, "field 'btnOptions'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalPlaylistHolder target = this.target;
    // Bindings can be cleared only once. A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second call fails even though the first
    // one completed.
    this.target = null;

    // All four fields become null, and the holder must not touch them again until it is bound
    // anew.
    target.txtTitle = null;
    target.txtSubtitle = null;
    target.imgThumbnail = null;
    target.btnOptions = null;
  }
}
