/*
 * Binds a PlaylistItemHolder to its row view with ButterKnife. The constructor looks up
 * imgThumbnail and txtTitle by id under source and stores them in the holder. unbind() nulls them
 * again so the holder no longer keeps the views.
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

public class PlaylistItemHolder_ViewBinding implements Unbinder {
  private PlaylistItemHolder target;

  @UiThread
  public PlaylistItemHolder_ViewBinding(PlaylistItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view with this id exists under source or it is not an
    // ImageView; the quoted field name goes into that error.
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistItemHolder target = this.target;
    // A binding can be unbound only once: target is nulled on the first call, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumbnail = null;
    target.txtTitle = null;
  }
}
