/*
 * Base for every list row holder here. It ties a row to one Serializable item type through bind
 * and carries a shared GeneralAdapter click listener that subclasses read in their click handlers.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;

import java.io.Serializable;

public abstract class BaseItemHolder<T extends Serializable> extends RecyclerView.ViewHolder {

    /**
     * Stays null until set. Subclasses that call getGeneralClickListener().onClick from a click
     * handler need it set before the user taps.
     */
    private GeneralAdapter.GeneralClickListener generalClickListener;

    public BaseItemHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Bind an adapter item to the holder
     *
     * @param activity - The activity
     * @param data     - The adapter item
     */
    public abstract void bind(MusicActivity activity, T data);

    public GeneralAdapter.GeneralClickListener getGeneralClickListener() {
        return generalClickListener;
    }

    /**
     * Returns this so the listener can be set and the holder used in one chained expression, for
     * example holder.setGeneralClickListener(l).bind(activity, item).
     */
    public BaseItemHolder<T> setGeneralClickListener(GeneralAdapter.GeneralClickListener generalClickListener) {
        this.generalClickListener = generalClickListener;
        return this;
    }
}
