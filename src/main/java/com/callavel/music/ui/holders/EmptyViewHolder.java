/*
 * Placeholder row holder for Serializable items: it keeps the inflated view as it is and binds no
 * data or click listeners.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;

import com.callavel.music.ui.activities.MusicActivity;

import java.io.Serializable;

public class EmptyViewHolder extends BaseItemHolder<Serializable> {

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MusicActivity activity, Serializable value) {

    }
}
