/*
 * Abstract download entry that holds its display data, progress state and the source it resolved
 * to. Each subclass supplies getSource as an RxJava Single. A caller can store the emitted
 * RxDataSource with setRxDataSource and later read the resolved string back through
 * getLoadedDataSourceUrl. Setters return the item itself, so calls can be chained, and every
 * constructor call takes a new id from a counter shared by all instances.
 */
package com.callavel.music.backend.downloader.items;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callavel.music.R;
import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.datasources.RxFailedDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;

import io.reactivex.Single;

public abstract class DownloadItem {

    /**
     * Shared by all DownloadItem instances and only ever incremented, so ids grow in creation
     * order.
     */
    private static int ID_COUNTER = 0;

    public enum SourceType {
        AUDIO,
        VIDEO,
    }

    public enum ProgressType {
        PENDING,
        PROGRESS,
        DOWNLOADING,
        COMPLETED,
        CANCELED,
        FAILED,
    }

    @NonNull
    private String title;

    @Nullable
    private String thumbnail = null;

    @NonNull
    private ProgressType progressType = ProgressType.PENDING;

    private long progress = 0;

    private RxDataSource rxDataSource;

    private int id;

    /**
     * Nothing in this class changes the count; callers update it through setTryCount.
     */
    private int tryCount = 0;

    private SourceType sourceType = SourceType.AUDIO;

    public DownloadItem(@NonNull String title, @NonNull SourceType sourceType) {
        this.title = title;
        this.sourceType = sourceType;
        // Pre-increment means the first item created gets id 1 and the second gets id 2.
        this.id = ++ID_COUNTER;
    }

    /**
     * Each subclass decides how its source is obtained. The emitted value is not stored
     * automatically; a caller must pass it to setRxDataSource before getLoadedDataSourceUrl can
     * return it.
     */
    public abstract Single<RxDataSource> getSource();

    @NonNull
    public String getTitle() {
        return title;
    }

    /**
     * Returning this lets callers chain setters, for example item.setTitle(t).setProgress(0).
     */
    public DownloadItem setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }

    @Nullable
    public String getThumbnail() {
        return thumbnail;
    }

    public DownloadItem setThumbnail(@Nullable String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    @NonNull
    public ProgressType getProgressType() {
        return progressType;
    }

    public int getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }

    public DownloadItem setProgressType(@NonNull ProgressType progressType) {
        this.progressType = progressType;
        return this;
    }

    public DownloadItem setProgress(long progress) {
        this.progress = progress;
        return this;
    }

    public RxDataSource getRxDataSource() {
        return rxDataSource;
    }

    public DownloadItem setRxDataSource(RxDataSource rxDataSource) {
        this.rxDataSource = rxDataSource;
        return this;
    }

    /**
     * Returns a string only when a loaded data source has been stored. A failed source, no stored
     * source, or any other subtype all give null.
     */
    public String getLoadedDataSourceUrl() {
        if (rxDataSource instanceof RxLoadedDataSource) {
            return ((RxLoadedDataSource) rxDataSource).source;
        } else if (rxDataSource instanceof RxFailedDataSource) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * The enum has only two values, so the last branch runs only when setSourceType was given
     * null.
     */
    public int getSourceTypeResource() {
        if (sourceType == SourceType.AUDIO) {
            return R.string.audio;
        } else if (sourceType == SourceType.VIDEO) {
            return R.string.video;
        } else {
            return R.string.undefined;
        }
    }

    public int getTryCount() {
        return tryCount;
    }

    public DownloadItem setTryCount(int tryCount) {
        this.tryCount = tryCount;
        return this;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public DownloadItem setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

}
