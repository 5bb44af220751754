/*
 * Adds the binding of btnSearch to DownloadsFragment on top of the list views that
 * BaseListFragment_ViewBinding binds. On unbind it clears this field before the parent clears its
 * own fields, and a second unbind throws.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.callavel.music.R;

public class DownloadsFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private DownloadsFragment target;

    @UiThread
    public DownloadsFragment_ViewBinding(DownloadsFragment target, View source) {
        super(target, source);

        this.target = target;

        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", ImageButton.class);
    }

    @Override
    public void unbind() {
        DownloadsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSearch = null;

        super.unbind();
    }
}
