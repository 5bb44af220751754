/*
 * Connects one download row's holder to its views: the constructor looks up seven views by id in
 * the inflated row and stores them in the holder's public fields, and unbind later sets those
 * fields back to null so the holder stops referencing the views. The calls must come in that
 * order, and unbind works only once per binding.
 */
package com.callavel.music.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class DownloadsRecyclerAdapter$DownloadsViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private DownloadsRecyclerAdapter.DownloadsViewHolder target;

    @UiThread
    public DownloadsRecyclerAdapter$DownloadsViewHolder_ViewBinding(DownloadsRecyclerAdapter.DownloadsViewHolder target,
                                                              View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the row has no view with that id or the view
        // has another type, so a layout change fails when the row is created instead of surfacing
        // later as a null.
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
        target.imgProgress = Utils.findRequiredViewAsType(source, R.id.imgProgress, "field 'imgProgress'", ImageView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DownloadsRecyclerAdapter.DownloadsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second call reaches the exception above instead of
        // nulling fields again.
        this.target = null;

        target.root = null;
        target.imgThumbnail = null;
        target.txtTitle = null;
        target.txtSubtitle = null;
        target.txtProgress = null;
        target.imgProgress = null;
        target.btnCancel = null;
    }
}
