/*
 * Connects nine LinearLayout and TextView fields of a LibraryFragment to views found by resource
 * id in its inflated layout, and sets all nine back to null on unbind. The button fields are the
 * ones LibraryFragment uses for its click handlers, and the two TextView fields are the ones it
 * uses for the audio and video badges.
 */
package com.callavel.music.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavel.music.R;

public class LibraryFragment_ViewBinding implements Unbinder {
    private LibraryFragment target;

    @UiThread
    public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from source or the view is not of the
        // given class, and the quoted field name goes into that error message.
        target.btnAllMusics = Utils.findRequiredViewAsType(source, R.id.btnAllMusics, "field 'btnAllMusics'", LinearLayout.class);
        target.btnLatestMusics = Utils.findRequiredViewAsType(source, R.id.btnLatestMusics, "field 'btnLatestMusics'", LinearLayout.class);
        target.btnPlaylists = Utils.findRequiredViewAsType(source, R.id.btnPlaylists, "field 'btnPlaylists'", LinearLayout.class);
        target.btnVideos = Utils.findRequiredViewAsType(source, R.id.btnVideos, "field 'btnVideos'", LinearLayout.class);
        target.btnFolders = Utils.findRequiredViewAsType(source, R.id.btnFolders, "field 'btnFolders'", LinearLayout.class);
        target.txtAudioCounter = Utils.findRequiredViewAsType(source, R.id.txtAudioCounter, "field 'txtAudioCounter'", TextView.class);
        target.txtVideoCounter = Utils.findRequiredViewAsType(source, R.id.txtVideoCounter, "field 'txtVideoCounter'", TextView.class);
        target.btnLastPlayed = Utils.findRequiredViewAsType(source, R.id.btnLastPlayed, "field 'btnLastPlayed'", LinearLayout.class);
        target.btnMostPlayed = Utils.findRequiredViewAsType(source, R.id.btnMostPlayed, "field 'btnMostPlayed'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LibraryFragment target = this.target;
        // Throws on a second unbind, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the destroyed view hierarchy.
        target.btnAllMusics = null;
        target.btnLatestMusics = null;
        target.btnPlaylists = null;
        target.btnVideos = null;
        target.btnFolders = null;
        target.txtAudioCounter = null;
        target.txtVideoCounter = null;
        target.btnLastPlayed = null;
        target.btnMostPlayed = null;
    }
}
