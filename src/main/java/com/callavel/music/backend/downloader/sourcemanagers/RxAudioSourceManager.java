/*
 * Resolves a playable audio URL for a video id by trying remote sources in a caller-chosen order
 * and stopping at the first one that yields a link. getSourceOf walks the priority array with a
 * counter shared across repeated subscriptions, and each step runs getApiSource, getConvertSource
 * or getRecSource. Those three report their outcome as an RxLoadedDataSource or an
 * RxFailedDataSource value, and turn errors into failed values. getConvertSource and getRecSource
 * each poll their service in their own repeat loop with a 10-second wall-clock cutoff.
 * getConvertSource also follows redirects through getMatchingUrl to check the served filename
 * before accepting a link.
 */
package com.callavel.music.backend.downloader.sourcemanagers;

import android.util.Log;

import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.datasources.RxFailedDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.network.ApiManager;
import com.callavel.music.utils.Constants;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxAudioSourceManager {

    /**
     * Codes used as elements of the priority array given to getSourceOf; each array entry is one
     * attempt, so a code may appear more than once to try that source again.
     */
    public interface AudioSourcePriority {
        int CONVERT = 0;
        int REC = 1;
        int API = 2;
    }

    /**
     * Each repeat resubscribes to Flowable.just(1), reads the current index, runs that source and
     * emits its result. doOnNext sits after repeatUntil but still runs as the item passes through,
     * before the upstream completes, so found is already set when the stop condition is checked.
     * lastOrError then yields the first success or, if none, the last failure. Example: with
     * {CONVERT, API} and a failed convert, counter is 1 and found is false, so the loop repeats
     * and runs API; counter becomes 2, the loop stops and the API result is returned.
     */
    public static Single<RxDataSource> getSourceOf(String yid, int[] priority) {
        logInfo("<----------------------------------------------------->");
        logInfo("source is preparing for " + yid);
        logInfo("<----------------------------------------------------->");
        // Created per call, so concurrent lookups never share progress; the atomics carry state
        // between repeated subscriptions that may run on different io threads.
        AtomicInteger counter = new AtomicInteger(0);
        AtomicBoolean found = new AtomicBoolean(false);
        // Moves the work onto the io scheduler, because the sources below block on network calls
        // and Thread.sleep.
        return Flowable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(integer -> {
                    // With an empty array the first pass lands here, emits one failure, and
                    // repeatUntil stops at once because 0 >= 0.
                    if (counter.get() < 0 || counter.get() >= priority.length) {
                        return Single.just(new RxFailedDataSource("undefined index"));
                    } else {
                        switch (priority[counter.get()]) {
                            case AudioSourcePriority.API:
                                // The index advances before the source runs, so the next repeat
                                // moves to the next entry whatever this source returns.
                                counter.incrementAndGet();
                                return getApiSource(yid);
                            case AudioSourcePriority.CONVERT:
                                counter.incrementAndGet();
                                return getConvertSource(yid);
                            case AudioSourcePriority.REC:
                                counter.incrementAndGet();
                                return getRecSource(yid);
                            default:
                                return Single.just(new RxFailedDataSource("undefined index"));
                        }
                    }

                })
                .repeatUntil(() -> counter.get() >= priority.length || found.get())
                .doOnNext(rxDataSource -> {
                    // Setting found here is what ends the repeat loop after a success.
                    if (rxDataSource instanceof RxLoadedDataSource) {
                        found.set(true);
                        log("got response: " + ((RxLoadedDataSource) rxDataSource).source);
                    }  else if (rxDataSource instanceof RxFailedDataSource) {
                        log("could not get response with error: " + ((RxFailedDataSource) rxDataSource).errorMessage);
                    } else {
                        log("unknown type of source returned");
                    }
                })
                .onErrorReturn(throwable -> {
                    // Placed after repeatUntil, so an error ends the whole loop and is reported as
                    // a single failed source instead of propagating.
                    log("could not get response with error: " + throwable.getLocalizedMessage());
                    return new RxFailedDataSource(throwable.getLocalizedMessage());
                })
                .lastOrError();
    }

    /**
     * Runs a blocking GET and counts every network hop with a network interceptor, which OkHttp
     * calls once per request, redirects included. It keeps the URL of the second hop (the first
     * redirect target), or the original URL when there is no redirect. Returns that URL only if
     * the Content-Disposition filename ends with one of names and the hop count is within
     * maxRetryCount; otherwise it returns null. Example: url -> 302 -> B -> 200 gives two hops and
     * returns B.
     */
    private static String getMatchingUrl(String url, int maxRetryCount, String... names) throws Exception {
        Request request = new Request.Builder().url(url).build();
        AtomicInteger counter = new AtomicInteger(0);
        AtomicReference<String> sourceResponse = new AtomicReference<>(url);
        Response response = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    if (counter.get() == 1) {
                        sourceResponse.set(chain.request().url().toString());
                    }
                    logWarning(counter.get() + ". redirect: " + chain.request().url().toString());
                    counter.getAndIncrement();
                    return chain.proceed(chain.request());
                })
                .build()
                .newCall(request)
                .execute();
        if (response.isSuccessful()) {
            String contentType = response.header("Content-Type");
            String contentDisposition = response.header("Content-Disposition");
            String name;
            if (contentDisposition != null) {
                // Case-insensitive and greedy, so the capture follows the last "filename=" and
                // drops optional quotes: attachment; filename="a.mp3" becomes a.mp3. Without
                // "filename=" nothing matches and name keeps the whole header.
                name = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
            } else {
                // Without the header, no non-empty suffix can match, so the method ends with null.
                name = "";
            }
            logWarning("getMatchingUrl() content type is " + (contentType == null ? "null" : contentType));
            logWarning("getMatchingUrl() content disposition is " + (contentDisposition == null ? "null" : contentDisposition));
            logWarning("getMatchingUrl() filename is " + name);
            for (String nm : names) {
                logWarning("getMatchingUrl() filename trying to match with " + nm);
                if (name.endsWith(nm)) {
                    // counter counts the initial request as well, so maxRetryCount 2 allows at
                    // most one redirect: url -> B -> C -> 200 makes three hops, 3 > 2, and returns
                    // null.
                    if (counter.get() > maxRetryCount) {
                        logError("too much redirects!");
                        // The body is never read, so each exit path closes the response to release
                        // the connection.
                        response.close();
                        return null;
                    } else {
                        log("getMatchingUrl() filename matched with " + nm);
                        response.close();
                        return sourceResponse.get();
                    }
                }
            }
            logError("getMatchingUrl() filename couldn't be matched");
            response.close();
            return null;
        } else {
            response.close();
            logError("getMatchingUrl() response is not successfull");
            return null;
        }
    }

    /**
     * Requests "audio" for the id and takes the first emission only; its first audio entry's
     * source becomes the loaded link. Responses that are null, unsuccessful or list no audio
     * become failed values.
     */
    private static Single<RxDataSource> getApiSource(String videoId) {
        logInfo("trying api source");
        return ApiManager.api
                .getSource(
                        videoId,
                        "audio",
                        "YOUR_API_KEY",
                        0)
                .flatMapSingle(sourceResponse -> {
                    if (sourceResponse != null) {
                        if (sourceResponse.success) {
                            // Only the first entry is used; any further audios are ignored.
                            if (sourceResponse.content.audios.size() > 0) {
                                log("got response => " + sourceResponse.content.audios.get(0).source);
                                return Single.just(new RxLoadedDataSource(sourceResponse.content.audios.get(0).source));
                            } else {
                                logError("no audio provided from server");
                                return Single.just(new RxFailedDataSource("no audio provided from server"));
                            }
                        } else {
                            logError("response is not successfull");
                            return Single.just(new RxFailedDataSource("response is not successfull"));
                        }
                    } else {
                        logError("response is null");
                        return Single.just(new RxFailedDataSource("response is null"));
                    }
                })
                .onErrorReturn(throwable -> {
                    // Placed before firstOrError, so a request error is reported as a failed value
                    // and getSourceOf can move on to the next priority.
                    logError(throwable.getLocalizedMessage());
                    return new RxFailedDataSource(throwable.getLocalizedMessage());
                })
                .firstOrError();
    }

    /**
     * Submits the watch URL in JSON format and checks the returned link with getMatchingUrl, which
     * requires a name ending in .mp3 and at most one redirect. repeatUntil resubscribes to the
     * request until a success or the timeout sets isEnded, or three failed attempts push counter
     * to 3. A timeout sets isEnded without counting, so three failures or one timeout end the loop
     * and the last value is returned.
     */
    private static Single<RxDataSource> getConvertSource(String videoId) {
        logInfo("trying convert source...");
        AtomicBoolean isEnded = new AtomicBoolean(false);
        AtomicInteger counter = new AtomicInteger(0);
        // Captured when the Single is built, so the 10-second window covers every attempt
        // together, not each one separately.
        AtomicLong startTime = new AtomicLong(System.currentTimeMillis());
        return ApiManager.convert
                .getSource(
                        "https://www.youtube.com/watch?v=" + videoId,
                        "JSON")
                .flatMapSingle(sourceResponse -> {
                    String timeMessage = counter.get() + ".attempt";
                    log(timeMessage + " started");
                    long currentTime = System.currentTimeMillis();
                    long period = currentTime - startTime.get();
                    // give up once 10 seconds have passed since the first attempt
                    if (period > 10000) {
                        timeMessage += " => timeout";
                        isEnded.set(true);
                        logError(timeMessage);
                        return Single.just(new RxFailedDataSource("timeout"));
                    }
                    if (sourceResponse != null) {
                        if (sourceResponse.link != null) {
                            // getMatchingUrl blocks and may throw; a thrown exception reaches
                            // onErrorReturn below and counts as one failed attempt.
                            String matchedUrl = getMatchingUrl(sourceResponse.link, 2, ".mp3");
                            if (matchedUrl != null) {
                                timeMessage += " => got response => " + matchedUrl;
                                isEnded.set(true);
                                logInfo(timeMessage);
                                return Single.just(new RxLoadedDataSource(matchedUrl));
                            } else {
                                timeMessage += " => url doesn't match";
                                logError(timeMessage);
                                counter.incrementAndGet();
                                return Single.just(new RxFailedDataSource("url doesn't match"));
                            }
                        } else {
                            logError(timeMessage + " => link is null");
                            counter.incrementAndGet();
                            return Single.just(new RxFailedDataSource("link is null"));
                        }
                    } else {
                        logError(timeMessage + " => response is null");
                        counter.incrementAndGet();
                        return Single.just(new RxFailedDataSource("response is null"));
                    }
                })
                .onErrorReturn(throwable -> {
                    // onErrorReturn sits before repeatUntil, so an error becomes a value and the
                    // loop can still try again until counter reaches 3.
                    logError(counter.get() + ".attempt failed with error: " + throwable.getLocalizedMessage());
                    counter.incrementAndGet();
                    return new RxFailedDataSource(throwable.getLocalizedMessage());
                })
                .repeatUntil(() -> isEnded.get() || counter.get() >= 3)
                .lastOrError();
    }

    /**
     * Fetches a hash first, then polls the details endpoint for the encoded watch URL until a poll
     * sets isEnded. status ok with step done and a url gives the link. The converting and
     * waiting_for_worker steps sleep, then poll again without ending. Every other combination,
     * every error and the timeout end the loop with a failure. A null hash aborts the chain as an
     * error instead of a value.
     */
    private static Single<RxDataSource> getRecSource(String videoId) {
        logInfo("trying rec source...");
        return ApiManager.tub.getHash()
                .firstOrError()
                .flatMap(hash -> {
                    if (hash == null) {
                        logError("hash is null");
                        throw new Error("hash is null");
                    }
                    log("got hash => " + hash);
                    // Created inside flatMap, so the 10-second window starts after the hash is
                    // received, not when the rec source was requested.
                    AtomicBoolean isEnded = new AtomicBoolean(false);
                    AtomicLong startTime = new AtomicLong(System.currentTimeMillis());
                    // The watch URL is percent-encoded as UTF-8, but the hash is appended after
                    // "&" as received, without encoding.
                    Flowable<RxDataSource> polling =
                            ApiManager.rec.getDetails(Constants.url("https://api.recordmp3.co/fetch?v=") + URLEncoder.encode("https://www.youtube.com/watch?v=" + videoId, "UTF-8") + "&" + hash)
                            .flatMapSingle(detailsResponse -> {
                                long currentTime = System.currentTimeMillis();
                                long timePeriod = currentTime - startTime.get();
                                // give up once 10 seconds have passed since the polling started, unless this poll is done
                                if (timePeriod > 10000 && (detailsResponse == null || !"done".equalsIgnoreCase(detailsResponse.step_id))) {
                                    logError("timeout");
                                    isEnded.set(true);
                                    return Single.just(new RxFailedDataSource("timeout"));
                                }
                                if (detailsResponse != null) {
                                    if (detailsResponse.status != null) {
                                        if (detailsResponse.status.equalsIgnoreCase("ok")) {
                                            if (detailsResponse.step_id != null) {
                                                if (detailsResponse.step_id.equalsIgnoreCase("done")) {
                                                    if (detailsResponse.url != null && detailsResponse.url.length() > 0) {
                                                        log("success url:" + detailsResponse.url);
                                                        isEnded.set(true);
                                                        // The url is prefixed with "http:", which gives a
                                                        // complete URL only when the value starts with "//".
                                                        return Single.just(new RxLoadedDataSource("http:" + detailsResponse.url));
                                                    } else {
                                                        logError("url is null, will finish progress");
                                                        isEnded.set(true);
                                                        return Single.just(new RxFailedDataSource("url is null"));
                                                    }
                                                } else if (detailsResponse.step_id.equalsIgnoreCase("converting")) {
                                                    if (detailsResponse.step_progress != null) {
                                                        logWarning("converting, step_progress:" + detailsResponse.step_progress + ", will wait " + (detailsResponse.timeout * 2 + " sec"));
                                                        // Blocks the io thread for twice the reported
                                                        // timeout, taken as seconds: timeout 3 waits 6000
                                                        // ms. isEnded stays false, so polling continues. The
                                                        // wait counts toward the 10-second cutoff, so two
                                                        // such waits of 6 s make the next poll that is not
                                                        // done a timeout.
                                                        Thread.sleep(detailsResponse.timeout * 1000 * 2);
                                                        return Single.just(new RxFailedDataSource("converting"));
                                                    } else {
                                                        logError("converting, but step_progress is null, will finish progress");
                                                        isEnded.set(true);
                                                        return Single.just(new RxFailedDataSource("step_progress is null"));
                                                    }
                                                } else {
                                                    logError("step_id is undefined, will finish progress");
                                                    isEnded.set(true);
                                                    return Single.just(new RxFailedDataSource("step_id is undefined"));
                                                }
                                            } else {
                                                logError("step_id is null, will finish progress");
                                                isEnded.set(true);
                                                return Single.just(new RxFailedDataSource("step_id is null"));
                                            }
                                        } else if (detailsResponse.status.equalsIgnoreCase("timeout")) {
                                            if (detailsResponse.step_id != null) {
                                                if (detailsResponse.step_id.equalsIgnoreCase("waiting_for_worker")) {
                                                    logWarning("waiting for worker, will wait " + (detailsResponse.timeout * 2 + " sec"));
                                                    // Same wait-and-poll-again rule as the converting
                                                    // step; the returned failure is an interim value
                                                    // that a later poll replaces.
                                                    Thread.sleep(detailsResponse.timeout * 1000 * 2);
                                                    return Single.just(new RxFailedDataSource ("waiting for worker"));
                                                } else {
                                                    logError("step_id is undefined, will finish progress");
                                                    isEnded.set(true);
                                                    return Single.just(new RxFailedDataSource ("step_id is undefined"));
                                                }
                                            } else {
                                                logError("step_id is null, will finish progress");
                                                isEnded.set(true);
                                                return Single.just(new RxFailedDataSource ("step_id is null"));
                                            }
                                        } else {
                                            logError("status is undefined, will finish progress");
                                            isEnded.set(true);
                                            return Single.just(new RxFailedDataSource ("status is undefined"));
                                        }
                                    } else {
                                        logError("status is null, will finish progress");
                                        isEnded.set(true);
                                        return Single.just(new RxFailedDataSource("status is null"));
                                    }
                                } else {
                                    logError("response is null, will finish progress");
                                    isEnded.set(true);
                                    return Single.just(new RxFailedDataSource("response is null"));
                                }
                            })
                            .onErrorReturn(throwable -> {
                                // Any error, including an interrupted sleep, ends polling instead
                                // of retrying.
                                logError("error:" + throwable.getLocalizedMessage());
                                isEnded.set(true);
                                return new RxFailedDataSource(throwable.getLocalizedMessage());
                            });
                    // Each repeat resubscribes to the details request, so each pass is a new poll;
                    // lastOrError yields the value of the poll that set isEnded.
                    return polling
                            .repeatUntil(isEnded::get)
                            .lastOrError();
                })
                .onErrorReturn(throwable ->
                        new RxFailedDataSource(throwable.getLocalizedMessage()));
    }

    /**
     * All four helpers log under the same tag, so one lookup's whole trace can be filtered
     * together; they differ only in log level.
     */
    public static void log(String logs) {
        Log.d("RxAudioSourceManager", logs);
    }

    public static void logInfo(String logs) {
        Log.i("RxAudioSourceManager", logs);
    }

    public static void logError(String logs) {
        Log.e("RxAudioSourceManager", logs);
    }

    public static void logWarning(String logs) {
        Log.w("RxAudioSourceManager", logs);
    }

}
