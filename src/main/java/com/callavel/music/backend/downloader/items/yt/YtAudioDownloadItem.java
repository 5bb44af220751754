/*
 * Audio download item that leaves the work of resolving its source to RxAudioSourceManager.
 */
package com.callavel.music.backend.downloader.items.yt;

import android.support.annotation.NonNull;

import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.sourcemanagers.RxAudioSourceManager;
import com.callavel.music.utils.Constants;

import io.reactivex.Single;

public class YtAudioDownloadItem extends YtDownloadItem {

    public YtAudioDownloadItem(@NonNull String yid, @NonNull String title) {
        super(yid, title, SourceType.AUDIO);
    }

    @Override
    public Single<RxDataSource> getSource() {
         // The id is read at call time and passed with the download priority constant. What the
         // Single emits, and whether it fails, depends on the manager.
         return RxAudioSourceManager.getSourceOf(getYid(), Constants.AUDIO_SOURCE_DOWNLOAD_PRIORITY);
    }
}
