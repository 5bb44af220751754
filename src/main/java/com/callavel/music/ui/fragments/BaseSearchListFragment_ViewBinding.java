/*
 * Binds the search bar views of a BaseSearchListFragment on top of the list views that
 * BaseListFragment_ViewBinding binds, and clears them again on unbind. The constructor first lets
 * the parent bind its fields and then looks up each search view in source by id. unbind nulls
 * these fields before handing over to the parent.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.callavel.music.R;

public class BaseSearchListFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private BaseSearchListFragment target;

    @UiThread
    public BaseSearchListFragment_ViewBinding(BaseSearchListFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails when the id is missing from source or the view is of
        // another class, so the layout must hold all five views.
        target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layoutSearch, "field 'layoutSearch'", RelativeLayout.class);
        target.etxtSearch = Utils.findRequiredViewAsType(source, R.id.etxtSearch, "field 'etxtSearch'", EditText.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", ImageButton.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", ImageButton.class);
        target.btnCloseSearch = Utils.findRequiredViewAsType(source, R.id.btnCloseSearch, "field 'btnCloseSearch'", ImageButton.class);
    }

    @Override
    public void unbind() {
        BaseSearchListFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutSearch = null;
        target.etxtSearch = null;
        target.btnClear = null;
        target.btnSearch = null;
        target.btnCloseSearch = null;

        super.unbind();
    }
}
