/*
 * Wires MusicActivity's view fields to views in its layout and later clears them through the
 * Unbinder contract. The constructor looks up each field by resource id and fails fast if a view
 * is missing or of the wrong type. unbind nulls the same fields so the activity drops its view
 * references, and it may be called only once per binding.
 */
package com.callavel.music.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.callavel.music.R;
import com.callavel.music.ui.views.SmallPlayer;

public class MusicActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, and a null value marks the bindings as already cleared.
   */
  private MusicActivity target;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view can't be cast, and the quoted
    // field name appears in that error.
    target.layoutNotification = Utils.findRequiredViewAsType(source, R.id.layoutNotification, "field 'layoutNotification'", RelativeLayout.class);
    target.imgNotificaiton = Utils.findRequiredViewAsType(source, R.id.imgNotificaiton, "field 'imgNotificaiton'", ImageView.class);
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txtNotification, "field 'txtNotification'", TextView.class);
    target.smallPlayer = Utils.findRequiredViewAsType(source, R.id.SmallPlayer, "field 'smallPlayer'", SmallPlayer.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.Tab1, "field 'tab1'", LinearLayout.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.Tab2, "field 'tab2'", LinearLayout.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.Tab3, "field 'tab3'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.layoutDownload = Utils.findRequiredViewAsType(source, R.id.layoutDownload, "field 'layoutDownload'", RelativeLayout.class);
    target.txtDownloadTitle = Utils.findRequiredViewAsType(source, R.id.txtDownloadTitle, "field 'txtDownloadTitle'", TextView.class);
    target.txtDownloadProgress = Utils.findRequiredViewAsType(source, R.id.txtDownloadProgress, "field 'txtDownloadProgress'", TextView.class);
    target.txtCounter = Utils.findRequiredViewAsType(source, R.id.txtCounter, "field 'txtCounter'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicActivity target = this.target;
    // A second call to unbind throws instead of running again without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a failure partway through still leaves the
    // binding marked as unbound.
    this.target = null;

    // Each field set in the constructor is nulled here, so a field added there must also be
    // cleared here.
    target.layoutNotification = null;
    target.imgNotificaiton = null;
    target.txtNotification = null;
    target.smallPlayer = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.root = null;
    target.layoutDownload = null;
    target.txtDownloadTitle = null;
    target.txtDownloadProgress = null;
    target.txtCounter = null;
    target.adView = null;
  }
}
