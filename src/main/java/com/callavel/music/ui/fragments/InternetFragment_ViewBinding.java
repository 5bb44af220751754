/*
 * Looks up the info layout and text view in an InternetFragment's inflated view and stores them in
 * its fields, then sets those fields back to null when unbind is called.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class InternetFragment_ViewBinding implements Unbinder {
    private InternetFragment target;

    @UiThread
    public InternetFragment_ViewBinding(InternetFragment target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'root'", RelativeLayout.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfoText, "field 'txtInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InternetFragment target = this.target;
        // A second unbind finds target already null and throws, so a binding can be released only
        // once; target is cleared before the view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.txtInfo = null;
    }
}
