/*
 * Connects a FileHolder's view fields to the views in its item layout and later clears them. The
 * constructor looks up each id in source and stores the cast view in the matching field, and
 * unbind nulls the same fields so the holder stops referencing those views.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class FileHolder_ViewBinding implements Unbinder {
  private FileHolder target;

  @UiThread
  public FileHolder_ViewBinding(FileHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails here.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
    target.imgAction = Utils.findRequiredViewAsType(source, R.id.imgAction, "field 'imgAction'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.imgThumbnail = null;
    target.txtTitle = null;
    target.txtSubtitle = null;
    target.imgAction = null;
  }
}
