/*
 * Plays a queue of songs one after another with a MediaPlayer and reports everything through PM
 * events: metadata, state changes and a progress tick. Each start intent may carry a PlayQueue,
 * which enqueue() either takes as the queue or appends to it. play() resolves the current stream:
 * a device file by its MediaStore URI, a network stream through the audio source manager. It then
 * prepares the player asynchronously, and onPrepared starts it. Completion, errors and failed
 * lookups advance with queue.next() and play() again, or stop the service. The one Handler on the
 * main thread drives the progress loop and the delayed stop, and release() removes both.
 */
package com.callavel.music.backend.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import com.callavel.music.PM;
import com.callavel.music.PlaybackEvents;
import com.callavel.music.R;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.database.models.PlayedStreamData;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.backend.downloader.sourcemanagers.RxAudioSourceManager;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.PlayQueue;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue's songs in order with a MediaPlayer and tells the screens through {@link PM}.
 */
public class BackgroundPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Action of the broadcast that the now-playing screen sends to toggle playback.
     */
    public static final String ACTION_PLAY_PAUSE = "com.callavel.music.backend.player.BackgroundPlayerService.PLAY_PAUSE";
    /**
     * Milliseconds between progress events while playing, so two per second.
     */
    private static final int PROGRESS_INTERVAL = 500;
    /**
     * Milliseconds the service stays alive after the last song completes, so playPause() or a new
     * enqueue can still resume it.
     */
    private static final int STOP_DELAY = 3000;

    private final Handler handler = new Handler();
    private final BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playPause();
        }
    };
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            PM.post(progressEvent());
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };
    /**
     * Runs stop() after STOP_DELAY. play() and playPause() remove it so that a resumed queue is
     * not torn down.
     */
    private final Runnable stopper = this::stop;

    private boolean running;
    private PlayQueue queue;
    private MediaPlayer player;
    private Disposable sourceDisposable;
    /**
     * Starts as loading. enqueue() reads it to tell whether the queue had already completed.
     */
    private int state = PlaybackEvents.STATE_LOADING;
    private int bufferPercent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start publishes the service to PM and registers the play/pause receiver.
        // Later starts just enqueue, and release() resets the flag.
        if (!running) {
            running = true;
            PM.get().service = this;
            registerReceiver(playPauseReceiver, new IntentFilter(ACTION_PLAY_PAUSE));
        }
        // The intent may be null or carry no queue. Then nothing is enqueued and the service keeps
        // its current queue.
        if (intent != null && intent.getSerializableExtra(NavigationHelper.EXTRA_PLAY_QUEUE) instanceof PlayQueue) {
            enqueue((PlayQueue) intent.getSerializableExtra(NavigationHelper.EXTRA_PLAY_QUEUE),
                    intent.getBooleanExtra(NavigationHelper.EXTRA_SELECT_ON_APPEND, false));
        }
        // The system does not recreate the service after killing it, so a lost queue is not
        // replayed.
        return START_NOT_STICKY;
    }

    /**
     * Appends to what is playing; with select, jumps to the first appended stream; with nothing playing, starts.
     */
    void enqueue(PlayQueue appended, boolean select) {
        // With no queue yet, the given queue becomes the queue and plays from its own index.
        if (queue == null) {
            queue = appended;
            play();
        } else {
            queue.append(appended, select);
            // Without select, an idle finished queue still moves on. For example, if 3 songs
            // finished at index 2 and 2 are appended, next() moves to index 3 and the first
            // appended song plays. A queue that is still playing just grows.
            if (select || (state == PlaybackEvents.STATE_COMPLETED && queue.next()))
                play();
        }
    }

    public PlayQueue getQueue() {
        return queue;
    }

    /**
     * The events that tell a new listener where the player is.
     */
    public List<PlaybackEvents.Event> currentEvents() {
        if (queue == null)
            return Collections.emptyList();
        // No progress event is sent here, because progressEvent() reads the player, which does not
        // exist or is not prepared yet.
        if (player == null || state == PlaybackEvents.STATE_LOADING)
            return Arrays.asList(new PlaybackEvents.MetaDataUpdateEvent(queue.getItem()),
                    new PlaybackEvents.PlaybackUpdateEvent(state));
        return Arrays.asList(new PlaybackEvents.MetaDataUpdateEvent(queue.getItem()),
                new PlaybackEvents.PlaybackUpdateEvent(state), progressEvent());
    }

    /**
     * Needs a non-null player. Positions and duration are in milliseconds and bufferPercent comes
     * from the last buffering callback.
     */
    private PlaybackEvents.ProgressUpdateEvent progressEvent() {
        return new PlaybackEvents.ProgressUpdateEvent(player.getCurrentPosition(), player.getDuration(), bufferPercent);
    }

    private void play() {
        // Cancels a pending stop and the old progress loop before switching songs. Otherwise the
        // stop could end the new song, and ticks would read a released player.
        handler.removeCallbacks(stopper);
        handler.removeCallbacks(progressUpdater);
        // Also disposes a source lookup still running for the previous song, so its late result
        // cannot prepare a second player.
        releasePlayer();
        StreamData stream = queue.getItem();
        PM.post(new PlaybackEvents.MetaDataUpdateEvent(stream));
        setState(PlaybackEvents.STATE_LOADING);
        // Device files are played straight from their MediaStore audio URI. Network streams first
        // need a playable source looked up by remote id.
        if (stream.sourceType == StreamData.SourceType.FILE) {
            prepare(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, stream.localID));
        } else {
            sourceDisposable = RxAudioSourceManager.getSourceOf(stream.remoteID, Constants.AUDIO_SOURCE_LISTEN_PRIORITY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(source -> {
                        // A loaded source is played from its source string. Any other result or an
                        // error counts as unplayable and skips to the next song.
                        if (source instanceof RxLoadedDataSource)
                            prepare(Uri.parse(((RxLoadedDataSource) source).source));
                        else
                            skip();
                    }, error -> skip());
        }
    }

    private void prepare(Uri uri) {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        // prepareAsync returns at once, and onPrepared starts playback later. If the URI cannot be
        // set or preparing cannot begin, the song is skipped.
        try {
            player.setDataSource(this, uri);
            player.prepareAsync();
        } catch (Exception e) {
            skip();
        }
    }

    /**
     * The current stream cannot be played: tells the user and moves on, or stops after the last.
     */
    private void skip() {
        PM.notification(R.drawable.ic_add_error, getString(R.string.loading_error), false);
        // At the last song next() is false and the service stops instead.
        if (queue.next())
            play();
        else
            stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(PlaybackEvents.STATE_PLAYING);
        // The progress loop starts immediately and reposts itself every PROGRESS_INTERVAL until it
        // is removed.
        handler.post(progressUpdater);
        StreamData stream = queue.getItem();
        // Plays of device files are recorded in the database by local id on an io thread. A
        // failure is only printed and does not affect playback.
        if (stream.sourceType == StreamData.SourceType.FILE) {
            Context context = getApplicationContext();
            Completable.fromAction(() -> DatabaseClient.getInstance(context).getAppDatabase().playedStreamDataDao()
                    .insert(new PlayedStreamData(stream.localID, 1)))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {
                    }, Throwable::printStackTrace);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdater);
        if (queue.next()) {
            play();
        } else {
            setState(PlaybackEvents.STATE_COMPLETED);
            // The finished player is kept, so playPause() can still restart it until the stopper
            // runs.
            handler.postDelayed(stopper, STOP_DELAY);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressUpdater);
        releasePlayer();
        skip();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    /**
     * Pauses while playing; resumes when paused; replays the last stream once the queue has completed.
     */
    public void playPause() {
        // Ignored while no player exists, for example during a network source lookup.
        if (player == null)
            return;
        if (state == PlaybackEvents.STATE_PLAYING) {
            player.pause();
            handler.removeCallbacks(progressUpdater);
            setState(PlaybackEvents.STATE_PAUSED);
            // One event after pausing lets the screens show the exact position where playback
            // stopped.
            PM.post(progressEvent());
        } else if (state == PlaybackEvents.STATE_PAUSED || state == PlaybackEvents.STATE_COMPLETED) {
            // From completed, start() plays the finished song again from the beginning. Removing
            // the stopper keeps the service alive for it.
            handler.removeCallbacks(stopper);
            player.start();
            setState(PlaybackEvents.STATE_PLAYING);
            handler.post(progressUpdater);
        }
    }

    /**
     * Every state change is posted, so the listeners always know the current state.
     */
    private void setState(int state) {
        this.state = state;
        PM.post(new PlaybackEvents.PlaybackUpdateEvent(state));
    }

    private void releasePlayer() {
        if (sourceDisposable != null) {
            sourceDisposable.dispose();
            sourceDisposable = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void stop() {
        release();
        stopSelf();
    }

    private void release() {
        // The running flag makes release idempotent, so stop() followed by onDestroy() does not
        // unregister the receiver twice.
        if (!running)
            return;
        running = false;
        // Removes both the progress loop and a pending stopper.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        queue = null;
        unregisterReceiver(playPauseReceiver);
        // Clears PM's reference only if it still points to this service.
        if (PM.get().service == this)
            PM.get().service = null;
        PM.post(new PlaybackEvents.ServiceStoppedEvent());
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
