/*
 * Extends the search-list base binding with the SearchFragment's suggestions RecyclerView. super
 * binds the base views first, and unbind() clears this field before the base clears its own.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.callavel.music.R;

public class SearchFragment_ViewBinding extends BaseSearchListFragment_ViewBinding {
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        // The base binding must run first, because it binds the fields this fragment inherits.
        super(target, source);

        this.target = target;

        target.recyclerViewSuggestions = Utils.findRequiredViewAsType(source, R.id.recyclerViewSuggestions, "field 'recyclerViewSuggestions'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewSuggestions = null;

        // Calling super last lets the base clear its own fields and its own target.
        super.unbind();
    }
}
