/*
 * Finds downloadable video sources for one video id by trying source services in a given priority
 * order, reporting each outcome as an RxDataSource item. getSourceOf runs the entries one after
 * another and stops starting new ones once any entry has produced a loaded source. getApiSources
 * reads the main API's video list. getRecSources fetches a hash, lists the rec formats and hands
 * each one to getRecVideo, which polls that format until it is ready, fails or runs out of time.
 * Request errors on these paths become RxFailedDataSource items rather than stream errors.
 */
package com.callavel.music.backend.downloader.sourcemanagers;

import android.util.Log;

import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.datasources.RxFailedDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.backend.downloader.sourcemanagers.RxAudioSourceManager.AudioSourcePriority;
import com.callavel.music.backend.models.SourceData;
import com.callavel.music.network.ApiManager;
import com.callavel.music.network.responses.RecResponse;
import com.callavel.music.utils.Constants;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class RxVideoSourceManager {

    /**
     * Walks the sources in priority order (values of {@link AudioSourcePriority}) until one offers video options:
     * emits each option as an {@link RxLoadedDataSource} titled with its quality, each failed source as an
     * {@link RxFailedDataSource}, then completes.
     */
    public static Flowable<RxDataSource> getSourceOf(String yid, int[] priority) {
        logInfo("video sources are preparing for " + yid);
        // Shared by every entry of this one call: the first loaded item sets it, and it is checked
        // before each later entry starts.
        AtomicBoolean found = new AtomicBoolean(false);
        // concatMap subscribes each entry only after the previous one completes, and defer delays
        // the found check to that moment. With priority {API, REC}, if API emits two loaded
        // options, REC is never requested; if API emits only a failure, REC runs. An empty array
        // completes with nothing.
        return Flowable.range(0, priority.length)
                .concatMap(index -> Flowable.defer(() -> {
                    if (found.get()) {
                        return Flowable.<RxDataSource>empty();
                    }
                    switch (priority[index]) {
                        case AudioSourcePriority.API:
                            return getApiSources(yid);
                        case AudioSourcePriority.REC:
                            return getRecSources(yid);
                        default:
                            // An unknown priority value yields one failed item, and the walk moves
                            // on.
                            return Flowable.<RxDataSource>just(new RxFailedDataSource("no video from source " + priority[index]));
                    }
                }))
                .doOnNext(rxDataSource -> {
                    if (rxDataSource instanceof RxLoadedDataSource) {
                        // Only loaded items stop the walk; failed items let later entries run.
                        found.set(true);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private static Flowable<RxDataSource> getApiSources(String videoId) {
        logInfo("trying api video source");
        return ApiManager.api
                .getSource(videoId, "video", "YOUR_API_KEY", 0)
                .flatMap(sourceResponse -> {
                    // An unsuccessful response, or a success with no content or an empty list,
                    // gives one failed item; otherwise each SourceData becomes a loaded item.
                    if (!sourceResponse.success) {
                        return Flowable.<RxDataSource>just(new RxFailedDataSource("response is not successfull"));
                    } else if (sourceResponse.content == null || sourceResponse.content.videos == null
                            || sourceResponse.content.videos.isEmpty()) {
                        return Flowable.<RxDataSource>just(new RxFailedDataSource("no video provided from server"));
                    }
                    return Flowable.fromIterable(sourceResponse.content.videos)
                            .map((SourceData video) -> new RxLoadedDataSource(video.source, video.title));
                })
                .onErrorReturn(throwable -> new RxFailedDataSource(throwable.getLocalizedMessage()));
    }

    /**
     * The rec service lists the formats of a video; each format is converted on request and, once ready,
     * downloads from its video_url.
     */
    private static Flowable<RxDataSource> getRecSources(String videoId) {
        logInfo("trying rec video source");
        return ApiManager.tub.getHash()
                .flatMap(hash -> {
                    // The encoded watch address joined with the hash forms the v parameter of both
                    // the options request and every fetch request.
                    String video = URLEncoder.encode("https://www.youtube.com/watch?v=" + videoId, "UTF-8") + "&" + hash;
                    return ApiManager.rec.getVideoOptions(Constants.url("https://api.recordmp3.co/videos?v=") + video)
                            .flatMap(options -> options.isEmpty()
                                    ? Flowable.<RxDataSource>just(new RxFailedDataSource("no video options"))
                                    : Flowable.fromIterable(options)
                                    .concatMap(option -> getRecVideo(video, option).toFlowable()));
                })
                .onErrorReturn(throwable -> new RxFailedDataSource(throwable.getLocalizedMessage()));
    }

    private static Single<RxDataSource> getRecVideo(String video, RecResponse.VideoResponse option) {
        // isEnded stops the repeat. startTime is taken when getRecVideo is called and is the base
        // of the 10-second limit.
        AtomicBoolean isEnded = new AtomicBoolean(false);
        AtomicLong startTime = new AtomicLong(System.currentTimeMillis());
        return ApiManager.rec.getDetails(Constants.url("https://api.recordmp3.co/fetch?v=") + video + "&format=" + option.id)
                .map(details -> {
                    // A null ready flag counts as not ready, and an empty video_url does not count
                    // as ready.
                    if (details.ready != null && details.ready && details.video_url != null && details.video_url.length() > 0) {
                        isEnded.set(true);
                        return new RxLoadedDataSource("http:" + details.video_url, option.format + " (" + option.extension + ")");
                    }
                    // give up once 10 seconds have passed since the polling started
                    if (System.currentTimeMillis() - startTime.get() > 10000) {
                        isEnded.set(true);
                        return new RxFailedDataSource("timeout");
                    }
                    // Status ok means the format is still converting: the thread sleeps twice
                    // details.timeout seconds and emits "converting" without setting isEnded. With
                    // timeout 3, polls at about 0 s and 6 s each sleep 6 s, and the poll at about
                    // 12 s passes the limit.
                    if ("ok".equalsIgnoreCase(details.status)) {
                        logWarning(option.format + " is converting, will wait " + details.timeout * 2 + " sec");
                        Thread.sleep(details.timeout * 1000 * 2);
                        return new RxFailedDataSource("converting");
                    }
                    // Any other status ends the polling with that status as the failure.
                    isEnded.set(true);
                    return new RxFailedDataSource("status is " + details.status);
                })
                .onErrorReturn(throwable -> {
                    isEnded.set(true);
                    return new RxFailedDataSource(throwable.getLocalizedMessage());
                })
                .repeatUntil(isEnded::get)
                .lastOrError();
    }

    public static void logInfo(String logs) {
        Log.i("RxVideoSourceManager", logs);
    }

    public static void logWarning(String logs) {
        Log.w("RxVideoSourceManager", logs);
    }
}
