/*
 * Describes an action button by its icon resource and title, with an optional action attached
 * through the chained setRunnable.
 */
package com.callavel.music.backend.models;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

public class ActionButtonData implements Serializable {

    @DrawableRes
    private int drawable;

    private String title;

    /**
     * Not serialized: a lambda is not Serializable.
     */
    private transient Runnable runnable;

    public ActionButtonData(@DrawableRes int drawable, String title) {
        this.drawable = drawable;
        this.title = title;
    }

    /**
     * It returns this so it can be chained onto the constructor; after deserialization the
     * runnable stays null until it is set again.
     */
    public ActionButtonData setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @DrawableRes
    public int getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
