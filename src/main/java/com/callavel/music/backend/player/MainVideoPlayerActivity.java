/*
 * Plays the current stream of a queue as a full-screen video with standard media controls.
 * videoOf() finds the video URI, either from a stream's own video source or through the video
 * source manager. notFound() shows the loading error. The popup player service uses both as well.
 * The lookup's three outcomes (a URI, an error, or no result) either start the view or report and
 * close the screen. The disposable is held so the lookup can be dropped in onDestroy.
 */
package com.callavel.music.backend.player;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.backend.downloader.sourcemanagers.RxVideoSourceManager;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.PlayQueue;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays the queue's stream as video, full screen.
 */
public class MainVideoPlayerActivity extends Activity {

    private VideoView videoView;
    private Disposable disposable;

    /**
     * The video of a stream: its own video source (a local video's file), else a network stream's first video option.
     */
    static Maybe<Uri> videoOf(StreamData stream) {
        // A stream that already carries video sources, such as a local video, uses the first one
        // and needs no lookup.
        if (stream.videoSources != null && !stream.videoSources.isEmpty())
            return Maybe.just(Uri.parse(stream.videoSources.get(0).source));
        // Otherwise it asks for sources by remote id on an io thread and keeps only loaded
        // results. The first one becomes the URI, delivered on the main thread. If none arrives,
        // the Maybe completes empty.
        return RxVideoSourceManager.getSourceOf(stream.remoteID, Constants.VIDEO_SOURCE_PRIORITY)
                .subscribeOn(Schedulers.io())
                .ofType(RxLoadedDataSource.class)
                .firstElement()
                .map(source -> Uri.parse(source.source))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tells the user that the video cannot be played.
     */
    static void notFound(android.content.Context context) {
        PM.notification(R.drawable.ic_add_error, context.getString(R.string.loading_error), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own. This screen reports and closes instead.
        videoView.setOnErrorListener((mp, what, extra) -> {
            notFound(this);
            finish();
            return true;
        });

        // Only the queue's current stream is played; the rest of the queue is not used here.
        PlayQueue queue = (PlayQueue) getIntent().getSerializableExtra(NavigationHelper.EXTRA_PLAY_QUEUE);
        // The three callbacks cover a found URI, a failed lookup and an empty result. Both
        // failures report and finish.
        disposable = videoOf(queue.getItem()).subscribe(uri -> {
            videoView.setVideoURI(uri);
            videoView.start();
        }, error -> {
            notFound(this);
            finish();
        }, () -> {
            notFound(this);
            finish();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops a lookup that is still running from touching the view after it is
        // destroyed.
        disposable.dispose();
        videoView.stopPlayback();
    }
}
