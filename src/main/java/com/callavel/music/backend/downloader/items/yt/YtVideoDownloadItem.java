/*
 * Video download item that is given an already loaded source when it is built. getSource simply
 * replays that source.
 */
package com.callavel.music.backend.downloader.items.yt;

import android.support.annotation.NonNull;

import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;

import io.reactivex.Single;

public class YtVideoDownloadItem extends YtDownloadItem {

    private RxLoadedDataSource source;

    public YtVideoDownloadItem(@NonNull String yid, String title, RxLoadedDataSource source) {
        super(yid, title, SourceType.VIDEO);
        this.source = source;
    }

    @Override
    public Single<RxDataSource> getSource() {
        // The stored source is emitted unchanged, and the yid plays no part in it. In RxJava,
        // Single.just throws NullPointerException if the source passed to the constructor was
        // null.
        return Single.just(source);
    }
}
