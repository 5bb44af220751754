/*
 * Runs a single-slot download queue for media items. enqueue adds an item and checkQueue starts
 * the first PENDING one, but only when storage permission is granted and nothing else is running.
 * prepare resolves the item's data source, and download streams the HTTP body into a file while
 * emitting percent progress. Every completion, failure or cancel clears currentDownloadItem and
 * calls checkQueue again, so the queue advances one item at a time. State changes reach registered
 * listeners through publish. init must run before enqueue or cancel, because both use the static
 * instance directly.
 */
package com.callavel.music.backend.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.downloader.datasources.RxFailedDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.backend.downloader.items.DownloadItem;
import com.callavel.music.backend.downloader.items.yt.RingtoneDownloadItem;
import com.callavel.music.backend.downloader.items.yt.YtAudioDownloadItem;
import com.callavel.music.backend.downloader.items.yt.YtVideoDownloadItem;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Static facade over a lazily created singleton; all public entry points read or replace instance,
 * which stays null until init and again after dispose.
 */
public class RxDownloader {
    /**
     * Shared by every static method; getQueue, getCurrentDownloadItem, listen, unlisten and
     * publish treat null as "not initialised" and do nothing.
     */
    private static RxDownloader instance = null;
    /**
     * Holds the subscription made in prepare; clearing it tears down source resolution, download
     * and progress delivery together.
     */
    private CompositeDisposable processDisposable;
    private CompositeDisposable downloadDisposable;
    /**
     * The item now being prepared or downloaded; while it is non-null checkQueue starts nothing,
     * so at most one download runs at a time.
     */
    private DownloadItem currentDownloadItem = null;
    /**
     * Items are never removed when they finish; their ProgressType decides whether
     * getOptimalDownloadItem can pick them again.
     */
    private ArrayList<DownloadItem> downloadItemQueue;
    private ArrayList<RxDownloadEvent.Listener> downloadListeners;
    private RxDownloader() {
        downloadListeners = new ArrayList<>();
        processDisposable = new CompositeDisposable();
        downloadDisposable = new CompositeDisposable();
        downloadItemQueue = new ArrayList<>();
    }

    static {
        // Installs a process-wide RxJava error handler, which receives errors that can no longer
        // be delivered, such as an interrupt after a download is disposed; interrupt and socket
        // errors are logged, and any other throwable reaching it is dropped without a log.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof InterruptedException) {
                logError("Thread interrupted");
            } else if (throwable instanceof InterruptedIOException) {
                logError("Io interrupted");
            } else if (throwable instanceof SocketException) {
                logError("Socket error");
            }
        });
    }

    public static void init() {
        log("init() called!");
        if (instance == null) {
            instance = new RxDownloader();
        }
    }

    /**
     * Compares by identity; only the running item needs its subscription torn down, while a queued
     * item just needs to stop being PENDING.
     */
    public static void cancel(@NonNull Activity activity, @NonNull DownloadItem downloadItem) {
        if (instance.currentDownloadItem == downloadItem) {
            instance.currentDownloadItem.setProgressType(DownloadItem.ProgressType.CANCELED);
            // Clearing disposes the chain, so its complete and error callbacks will not run; that
            // is why this branch must itself reset currentDownloadItem and advance the queue.
            instance.processDisposable.clear();
            instance.downloadDisposable.clear();
            publish(RxDownloadEvent.update(downloadItem));
            instance.currentDownloadItem = null;
            instance.checkQueue(activity);
        } else {
            // A queued item marked CANCELED is skipped later, because getOptimalDownloadItem picks
            // only PENDING items.
            downloadItem.setProgressType(DownloadItem.ProgressType.CANCELED);
            publish(RxDownloadEvent.update(downloadItem));
        }
    }

    public static void enqueue(@NonNull Activity activity, @NonNull DownloadItem downloadItem) {
        if (activity instanceof MusicActivity) {
            ((MusicActivity) activity).showAd();
        }
        // A notification is sent only when the new item must wait behind a running one.
        if (instance.currentDownloadItem != null) {
            PM.notification(
                    R.drawable.ic_downloading,
                    String.format(
                            activity.getString(R.string.added_to_queue),
                            downloadItem.getTitle()),
                    true);
        }
        instance.downloadItemQueue.add(downloadItem);
        // The event carries the item's queue position, e.g. the third item ever enqueued is
        // appended at index 2, since finished items stay in the list.
        publish(RxDownloadEvent.append(downloadItem, instance.downloadItemQueue.size() - 1));
        instance.checkQueue(activity);
    }

    private void checkQueue(Activity activity) {
        // The permission check runs first on every call; without permission nothing starts, and
        // resume later retries the same check.
        if (PermissionHelper.checkStoragePermissions(activity, MusicActivity.STORAGE_ALL_PERMISSIONS_REQUEST_CODE) && this.currentDownloadItem == null) {
            // May be null when no item is PENDING; prepare then just logs and returns, leaving the
            // slot free.
            this.currentDownloadItem = instance.getOptimalDownloadItem();
            instance.prepare(activity, this.currentDownloadItem);
        }
    }

    /**
     * Only the running item gets a CANCELED update event; queued items are dropped from the list
     * silently, without events or status changes.
     */
    public static void cancelAll() {
        if (instance != null) {
            if (instance.currentDownloadItem != null) {
                instance.currentDownloadItem.setProgressType(DownloadItem.ProgressType.CANCELED);
                instance.processDisposable.clear();
                instance.downloadDisposable.clear();
                publish(RxDownloadEvent.update(instance.currentDownloadItem));
            }
            instance.currentDownloadItem = null;
            instance.downloadItemQueue.clear();
        }
    }

    /**
     * Lets the caller restart the queue, e.g. after storage permission has been granted.
     */
    public static void resume(Activity activity) {
        if (instance != null) {
            instance.checkQueue(activity);
        }
    }

    private void prepare(final Activity activity, final DownloadItem downloadItem) {
        if (downloadItem == null) {
            logWarning("all downloads completed!");
            return;
        }
        PM.notification(R.drawable.ic_downloading,
                String.format(activity.getString(R.string.video_is_downloading), downloadItem.getTitle()),
                true);
        logInfo("preparing => " + downloadItem.getTitle());
        // PROGRESS marks the resolving phase; it becomes DOWNLOADING only once a loaded data
        // source has arrived.
        downloadItem.setProgressType(DownloadItem.ProgressType.PROGRESS);
        publish(RxDownloadEvent.update(downloadItem));
        processDisposable.add(downloadItem.getSource()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .flatMapObservable(rxDataSource -> {
                    if (rxDataSource == null) {
                        downloadItem.setRxDataSource(new RxFailedDataSource("can't download"));
                        throw new Error("cant download");
                    }
                    downloadItem.setRxDataSource(rxDataSource);
                    // Only an RxLoadedDataSource leads to a download; any other source type fails
                    // with the same message as a null source.
                    if (rxDataSource instanceof RxLoadedDataSource) {
                        logInfo("download starting => " + ((RxLoadedDataSource) rxDataSource).source);
                        downloadItem.setProgressType(DownloadItem.ProgressType.DOWNLOADING);
                        // This lambda is off the main thread, so the event is posted to the main
                        // thread to match the other publish calls in this chain.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> publish(RxDownloadEvent.update(downloadItem)));
                        return download(activity, downloadItem);
                    } else {
                        throw new Error("cant download");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    // progress is a 0–100 percentage already throttled by download.
                    downloadItem.setProgress(progress);
                    publish(RxDownloadEvent.update(downloadItem));
                    log("progress => %" + progress);
                }, throwable -> {
                    // The failure message replaces the item's data source, so listeners can read
                    // why it failed.
                    downloadItem.setRxDataSource(new RxFailedDataSource(throwable.getLocalizedMessage()));
                    downloadItem.setProgressType(DownloadItem.ProgressType.FAILED);
                    publish(RxDownloadEvent.update(downloadItem));
                    logError(throwable.getLocalizedMessage());
                    PM.notification(R.drawable.ic_add_error,
                            downloadItem.getTitle() + activity.getString(R.string.video_could_not_download),
                            false);
                    // Frees the slot before checkQueue, otherwise the next PENDING item would
                    // never start.
                    currentDownloadItem = null;
                    instance.checkQueue(activity);
                }, () -> {
                    // Reached only after download completes, which happens after the media scan
                    // when a file was written.
                    downloadItem.setProgressType(DownloadItem.ProgressType.COMPLETED);
                    publish(RxDownloadEvent.update(downloadItem));
                    PM.notification(R.drawable.ic_added,
                            String.format(activity.getString(R.string.video_downloaded), downloadItem.getTitle()),
                            true);
                    logInfo("completed!");
                    currentDownloadItem = null;
                    instance.checkQueue(activity);
                }));
    }

    private Observable<Integer> download(@NonNull final Activity activity, @NonNull final DownloadItem downloadItem) {
        // The whole body runs as one blocking task on an io thread, emitting percentages and then
        // completing once the file has been scanned.
        return Observable.<Integer>create(emitter -> {
            BufferedSource source = null;
            BufferedSink bufferedSink = null;
            File destinationFile = null;
            try {
                // With a null URL the request is skipped, destinationFile stays null, and the
                // observable still completes.
                if (downloadItem.getLoadedDataSourceUrl() != null) {
                    Request request = new Request.Builder().url(downloadItem.getLoadedDataSourceUrl()).build();
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .addNetworkInterceptor(chain -> {
                                logWarning("redirect: " + chain.request().url().toString());
                                return chain.proceed(chain.request());
                            }).build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        // Closing before the throw releases the connection; the catch below turns
                        // the IOException into onError.
                        response.close();
                        throw new IOException("Server answered " + response.code());
                    }
                    String contentDisposition = response.header("Content-Disposition");
                    String fileName = "";
                    if (contentDisposition != null) {
                        // take the file name out of the Content-Disposition header
                        fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
                    } else {
                        // no header: the file keeps the name it has in its address
                        fileName = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
                    }
                    ResponseBody body = response.body();
                    if (body != null) {
                        // An unknown length is -1 and passes the zero check below, but gives no
                        // progress.
                        long contentLength = body.contentLength();
                        logWarning("content Length : " + contentLength);
                        logWarning("content type: " + body.contentType());
                        source = body.source();
                        if (contentLength != 0) {
                            SharedPreferences sharedPref = activity.getPreferences(Activity.MODE_PRIVATE);
                            File dir = android.os.Environment.getExternalStoragePublicDirectory(
                                    android.os.Environment.DIRECTORY_DOWNLOADS
                            );
                            // Audio and ringtone items use the audio directory preference, video
                            // items the video one, and any other type stays in the public
                            // Downloads folder.
                            if (downloadItem instanceof YtAudioDownloadItem) {
                                dir = new File(
                                        sharedPref.getString("PREFS_DOWNLOAD_AUDIO_DIR", Constants.DEFAULT_AUDIO_DIR)
                                );
                            } else if (downloadItem instanceof YtVideoDownloadItem) {
                                dir = new File(
                                        sharedPref.getString("PREFS_DOWNLOAD_VIDEO_DIR", Constants.DEFAULT_VIDEO_DIR)
                                );
                            } else if (downloadItem instanceof RingtoneDownloadItem) {
                                dir = new File(
                                        sharedPref.getString("PREFS_DOWNLOAD_AUDIO_DIR", Constants.DEFAULT_AUDIO_DIR)
                                );
                                // Ringtones ignore the server name: title Bell becomes Bell.mp3,
                                // while Bell.mp3 is kept as is.
                                fileName = downloadItem.getTitle().endsWith(".mp3") ? downloadItem.getTitle() : downloadItem.getTitle() + ".mp3";
                            }
                            // ok is false only when the directory was missing and mkdirs failed.
                            boolean ok = true;
                            if (!dir.exists()) {
                                ok = dir.mkdirs();
                            }
                            File targetFile = new File(dir, fileName);
                            // The server-chosen name may hold path parts; a name like ../x.mp3
                            // resolves outside dir and is rejected before any file is opened.
                            if (ok && !isInsideDirectory(dir, targetFile)) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Error("File name is not inside the download directory. => " + fileName));
                                }
                            } else if (ok) {
                                destinationFile = targetFile;
                                bufferedSink = Okio.buffer(Okio.sink(destinationFile));
                                long totalRead = 0;
                                Buffer buffer = bufferedSink.buffer();
                                long read;
                                if (source != null) {
                                    // Each read moves up to 8192 bytes into the sink's own buffer,
                                    // and emit writes complete segments to the file so memory
                                    // stays bounded.
                                    while ((read = source.read(buffer, 8192)) != -1) {
                                        bufferedSink.emit();
                                        totalRead += read;
                                        if (contentLength > 0) { // an unknown length (-1) has no progress
                                            // totalRead * 100 is done in long to avoid overflow on
                                            // large files; e.g. 4,000,000 of 8,000,000 bytes gives
                                            // 50.
                                            emitter.onNext((int) ((totalRead * 100) / contentLength));
                                        }
                                    }
                                }
                                // Pushes the last partial segment that emit kept back.
                                bufferedSink.flush();
                            } else {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Error("Download directory could not be created. => " + dir.getAbsolutePath()));
                                }
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Error("ContentLength is 0"));
                            }
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Error("ResponseBody is null"));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The guard avoids sending an error after disposal, which RxJava would route to
                // the global handler instead.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            } finally {
                // Runs on every path, including cancel and error; closing quietly keeps a close
                // failure from masking the original outcome.
                Util.closeQuietly(bufferedSink);
                Util.closeQuietly(source);
            }
            // onError also leaves the emitter disposed, so every error path above lands here and
            // the written file is deleted.
            if (emitter.isDisposed() && destinationFile != null && destinationFile.delete()) {
                destinationFile = null; // canceled or failed: no partial file is left or scanned
            }
            if (destinationFile != null) {
                log("Media Scanner will start!");
                String[] path = {destinationFile.getAbsolutePath()};
                // Before KitKat a media-mounted broadcast asks for a rescan and completion is
                // immediate; later versions complete only from the scan callback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.sendBroadcast(
                            new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + path[0])
                            ));
                    log("Media Scanner broadcast sent! " + path[0]);
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } else {
                    MediaScannerConnection.scanFile(activity, path, null,
                            (scannedPath, uri) -> {
                                log("Media Scanner Completed! " + scannedPath);
                                // The callback arrives off the main thread; the observeOn below
                                // moves completion to the main thread.
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            });
                }
            } else {
                // Reached with no file written, e.g. null URL, and still completes, so prepare
                // reports the item as COMPLETED.
                log("Media Scanner couldn't be started!");
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        })
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing; the trailing separator makes
     * /Music/Audio2/x fail against /Music/Audio, which a plain prefix test would accept.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Picks the earliest enqueued item that is still PENDING, in list order, or null when none is
     * left.
     */
    private DownloadItem getOptimalDownloadItem() {
        for (int i = 0; i < downloadItemQueue.size(); i++) {
            if (downloadItemQueue.get(i).getProgressType() == DownloadItem.ProgressType.PENDING) {
                return downloadItemQueue.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes; before init they get
     * a fresh empty list.
     */
    public static ArrayList<DownloadItem> getQueue() {
        if (instance == null) {
            return new ArrayList<>();
        }
        return instance.downloadItemQueue;
    }

    public static DownloadItem getCurrentDownloadItem() {
        if (instance == null) {
            return null;
        }
        return instance.currentDownloadItem;
    }

    /**
     * After dispose the composites reject new work and the listener list goes away with the
     * instance, so init and listen must be called again.
     */
    public static void dispose() {
        if (instance != null) {
            instance.downloadDisposable.dispose();
            instance.processDisposable.dispose();
            instance.downloadItemQueue.clear();
            instance = null;
            log("dispose() disposed!");
        } else {
            log("dispose() instance is already null!");
        }
    }

    /**
     * Calls before init are ignored, and registering the same listener twice has no effect.
     */
    public static void listen(RxDownloadEvent.Listener listener) {
        if (instance == null) {
            return;
        }
        if (!instance.downloadListeners.contains(listener)) {
            instance.downloadListeners.add(listener);
        }
    }

    public static void unlisten(RxDownloadEvent.Listener listener) {
        if (instance == null) {
            return;
        }
        instance.downloadListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously in registration order on the calling thread; in the
     * download chain that is the main thread.
     */
    private static void publish(RxDownloadEvent event) {
        if (instance == null) {
            return;
        }
        for (RxDownloadEvent.Listener listener : instance.downloadListeners) {
            listener.onDownloadEvent(event);
        }
    }

    /**
     * All four helpers log under the same RxDownloader tag, at debug, info, error and warning
     * levels.
     */
    public static void log(String log) {
        Log.d("RxDownloader", log);
    }

    public static void logInfo(String log) {
        Log.i("RxDownloader", log);
    }

    public static void logError(String error) {
        Log.e("RxDownloader", error);
    }

    public static void logWarning(String warning) {
        Log.w("RxDownloader", warning);
    }
}
