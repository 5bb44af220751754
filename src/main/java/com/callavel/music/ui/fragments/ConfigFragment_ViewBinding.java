/*
 * Binds ConfigFragment's seven view fields from the inflated layout and releases them on unbind.
 * As a root binding it implements Unbinder itself and has no parent to call. The constructor
 * stores the target so that unbind can later null the same fields.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class ConfigFragment_ViewBinding implements Unbinder {
    private ConfigFragment target;

    @UiThread
    public ConfigFragment_ViewBinding(ConfigFragment target, View source) {
        this.target = target;

        // Each lookup fails when its id is absent from source or the view is not of the given
        // class, so fragment_config must contain all seven views.
        target.btnClearSearchHistory = Utils.findRequiredViewAsType(source, R.id.btnClearSearchHistory, "field 'btnClearSearchHistory'", LinearLayout.class);
        target.btnClearPlayHistories = Utils.findRequiredViewAsType(source, R.id.btnClearPlayHistories, "field 'btnClearPlayHistories'", LinearLayout.class);
        target.btnChangeMusicsDir = Utils.findRequiredViewAsType(source, R.id.btnChangeMusicsDir, "field 'btnChangeMusicsDir'", LinearLayout.class);
        target.txtMusicDir = Utils.findRequiredViewAsType(source, R.id.txtMusicDir, "field 'txtMusicDir'", TextView.class);
        target.btnChangeVideosDir = Utils.findRequiredViewAsType(source, R.id.btnChangeVideosDir, "field 'btnChangeVideosDir'", LinearLayout.class);
        target.txtVideoDir = Utils.findRequiredViewAsType(source, R.id.txtVideoDir, "field 'txtVideoDir'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigFragment target = this.target;
        // Because target is nulled before the fields, a second unbind call throws rather than
        // running again. @CallSuper asks any subclass that overrides unbind to call this one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnClearSearchHistory = null;
        target.btnClearPlayHistories = null;
        target.btnChangeMusicsDir = null;
        target.txtMusicDir = null;
        target.btnChangeVideosDir = null;
        target.txtVideoDir = null;
        target.btnBack = null;
    }
}
