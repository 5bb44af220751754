/*
 * Connects VideoOptionListDialogFragment's recyclerView and layoutProgress fields to views found
 * under a given root view and clears them again on unbind.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class VideoOptionListDialogFragment_ViewBinding implements Unbinder {
  private VideoOptionListDialogFragment target;

  @UiThread
  public VideoOptionListDialogFragment_ViewBinding(VideoOptionListDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type; the field
    // description is used in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoOptionListDialogFragment target = this.target;
    // Unbinding happens only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutProgress = null;
  }
}
