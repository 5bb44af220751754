/*
 * Audio download item whose source is built locally from its id through Constants.url and titled
 * with the item's title, with no lookup step.
 */
package com.callavel.music.backend.downloader.items.yt;

import android.support.annotation.NonNull;

import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.utils.Constants;

import io.reactivex.Single;

public class RingtoneDownloadItem extends YtDownloadItem {

    public RingtoneDownloadItem(@NonNull String yid, @NonNull String title) {
        super(yid, title, SourceType.AUDIO);
    }

    @Override
    public Single<RxDataSource> getSource() {
        // Single.just takes a value built at call time, so it reflects the id and title current
        // when getSource is called.
        return Single.just(new RxLoadedDataSource(Constants.url(getYid()), getTitle()));
    }
}
