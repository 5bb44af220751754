/*
 * Ties a NotificationItemHolder's thumbnail, title, subtitle and action fields to views in the
 * layout given as source, and unbind releases them again. Every one of these ids must exist in
 * that layout.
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

public class NotificationItemHolder_ViewBinding implements Unbinder {
  private NotificationItemHolder target;

  @UiThread
  public NotificationItemHolder_ViewBinding(NotificationItemHolder target, View source) {
    this.target = target;

    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
    // btnAction is looked up as a TextView, so the field and the layout element must both be
    // compatible with TextView.
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationItemHolder target = this.target;
    // The first unbind clears target; a second call finds null and throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumbnail = null;
    target.txtTitle = null;
    target.txtSubtitle = null;
    target.btnAction = null;
  }
}
