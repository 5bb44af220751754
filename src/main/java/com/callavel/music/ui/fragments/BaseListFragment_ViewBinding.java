/*
 * Assigns the views from BaseListFragment's layout to its protected fields, and clears those
 * fields again, as ButterKnife's bind and Unbinder contract expect. The constructor looks up each
 * view by id under the given root and checks its type. A missing view or a wrong type makes
 * findRequiredViewAsType throw, with a message naming the field. unbind sets the same fields back
 * to null so the fragment holds no views after unbinding, and it may be called only once.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.txtSubInfo = Utils.findRequiredViewAsType(source, R.id.txtSubInfo, "field 'txtSubInfo'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'layoutInfo'", RelativeLayout.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.imgInfo, "field 'imgInfo'", ImageView.class);
    target.txtInfoText = Utils.findRequiredViewAsType(source, R.id.txtInfoText, "field 'txtInfoText'", TextView.class);
  }

  /**
   * CallSuper requires any overriding unbind to call this one, so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what lets a repeated unbind be detected.
    this.target = null;

    target.root = null;
    target.recyclerView = null;
    target.layoutHeader = null;
    target.btnBack = null;
    target.txtSubInfo = null;
    target.txtInfo = null;
    target.btnAction = null;
    target.layoutProgress = null;
    target.layoutInfo = null;
    target.imgInfo = null;
    target.txtInfoText = null;
  }
}
