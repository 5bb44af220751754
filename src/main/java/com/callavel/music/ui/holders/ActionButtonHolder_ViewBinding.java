/*
 * Butter Knife binding for ActionButtonHolder: the constructor looks up txtTitle and imgThumbnail
 * by id in source, requiring each one to exist with the given type, and assigns them to the
 * holder; unbind nulls both fields and drops the target.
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

public class ActionButtonHolder_ViewBinding implements Unbinder {
  private ActionButtonHolder target;

  @UiThread
  public ActionButtonHolder_ViewBinding(ActionButtonHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionButtonHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.imgThumbnail = null;
  }
}
