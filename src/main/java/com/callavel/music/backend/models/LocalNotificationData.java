/*
 * Holds the icon resource, text and success flag of an in-app notification. PM builds one for each
 * notification call and hands it to the registered listener on the main thread.
 */
package com.callavel.music.backend.models;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

/**
 * An in-app notification shown by MusicActivity.
 */
public class LocalNotificationData implements Serializable {

    @DrawableRes
    public int drawable;

    public String text;

    public boolean success;

    public LocalNotificationData(@DrawableRes int drawable, String text, boolean success) {
        this.drawable = drawable;
        this.text = text;
        this.success = success;
    }
}
