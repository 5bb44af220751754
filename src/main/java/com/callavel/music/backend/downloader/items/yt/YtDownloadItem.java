/*
 * Base for download items identified by a yid string, which subclasses read when building their
 * source.
 */
package com.callavel.music.backend.downloader.items.yt;

import android.support.annotation.NonNull;

import com.callavel.music.backend.downloader.items.DownloadItem;

public abstract class YtDownloadItem extends DownloadItem {

    @NonNull
    private String yid;

    public YtDownloadItem(@NonNull String yid, @NonNull String title, @NonNull SourceType sourceType) {
        super(title, sourceType);
        this.yid = yid;
    }

    @NonNull
    public String getYid() {
        return yid;
    }

    /**
     * Ringtone and audio items read the id only inside getSource, so a change here affects their
     * later getSource calls.
     */
    public YtDownloadItem setYid(@NonNull String yid) {
        this.yid = yid;
        return this;
    }

}
