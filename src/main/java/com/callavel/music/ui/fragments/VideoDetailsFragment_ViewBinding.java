/*
 * Binds the views of a VideoDetailsFragment's layout into the fragment's fields and clears them
 * again. The constructor looks up eleven views by id in the given source view and stores each,
 * cast to its expected type, in the matching field of the target. The lookup fails if any view is
 * missing or has another type. unbind() must be called once after the fragment's view is gone, and
 * it nulls the same eleven fields.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class VideoDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is non-null from construction until unbind(), and null afterwards marks
   * the bindings as cleared.
   */
  private VideoDetailsFragment target;

  @UiThread
  public VideoDetailsFragment_ViewBinding(VideoDetailsFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is absent or not an
    // ImageView.
    target.btnPlayVideo = Utils.findRequiredViewAsType(source, R.id.btnPlayVideo, "field 'btnPlayVideo'", ImageView.class);
    // The resource id and the field name differ here and in the next two lines, so a layout rename
    // must change the id and not the field name.
    target.btnPlayBackground = Utils.findRequiredViewAsType(source, R.id.btnPlayOnBackground, "field 'btnPlayBackground'", LinearLayout.class);
    target.btnPlayPopup = Utils.findRequiredViewAsType(source, R.id.btnPlayOnPopup, "field 'btnPlayPopup'", LinearLayout.class);
    target.btnPlayFullscreen = Utils.findRequiredViewAsType(source, R.id.btnPlayOnFullScreen, "field 'btnPlayFullscreen'", LinearLayout.class);
    target.btnDownloadAudio = Utils.findRequiredViewAsType(source, R.id.btnDownloadAudio, "field 'btnDownloadAudio'", LinearLayout.class);
    target.btnDownloadVideo = Utils.findRequiredViewAsType(source, R.id.btnDownloadVideo, "field 'btnDownloadVideo'", LinearLayout.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", TextView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", TextView.class);
    target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layoutPlay, "field 'layoutPlay'", LinearLayout.class);
    target.layoutDownload = Utils.findRequiredViewAsType(source, R.id.layoutDownload, "field 'layoutDownload'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailsFragment target = this.target;
    // A second unbind() call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that the binding itself no longer holds the fragment.
    this.target = null;

    // Nulling each field stops the fragment from keeping views of a destroyed layout alive.
    target.btnPlayVideo = null;
    target.btnPlayBackground = null;
    target.btnPlayPopup = null;
    target.btnPlayFullscreen = null;
    target.btnDownloadAudio = null;
    target.btnDownloadVideo = null;
    target.btnPlay = null;
    target.btnDownload = null;
    target.layoutPlay = null;
    target.layoutDownload = null;
    target.root = null;
  }
}
