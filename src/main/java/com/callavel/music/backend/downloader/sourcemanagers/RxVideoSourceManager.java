package com.callavel.music.backend.downloader.sourcemanagers;

import com.callavel.music.backend.downloader.datasources.RxDataSource;

import io.reactivex.Flowable;

public class RxVideoSourceManager {

    public static Flowable<RxDataSource> getSourceOf(String yid, int[] priority) {
        return Flowable.empty();
    }
}
