/*
 * Assigns a PlaylistFooterHolder's title, progress bar and load-more icon fields from the footer
 * layout, each as a required view of its declared type. unbind sets those fields back to null.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class PlaylistFooterHolder_ViewBinding implements Unbinder {
  private PlaylistFooterHolder target;

  @UiThread
  public PlaylistFooterHolder_ViewBinding(PlaylistFooterHolder target, View source) {
    // target is kept only so that unbind can find the holder whose fields it clears.
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.btnProgress = Utils.findRequiredViewAsType(source, R.id.btnProgress, "field 'btnProgress'", ProgressBar.class);
    target.btnLoadMore = Utils.findRequiredViewAsType(source, R.id.btnLoadMore, "field 'btnLoadMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistFooterHolder target = this.target;
    // unbind works once per binding: target is nulled first, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.btnProgress = null;
    target.btnLoadMore = null;
  }
}
