/*
 * Plays the current stream of a queue as video in a small window drawn over other apps, with a
 * close button. Each start resolves the stream's video through MainVideoPlayerActivity.videoOf and
 * plays it in a popup that is built once and then reused. Any failure reports through notFound()
 * and closes. close() and onDestroy() both go through release(), which drops the lookup and
 * removes the window.
 */
package com.callavel.music.backend.player;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.callavel.music.backend.player.playqueue.PlayQueue;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.disposables.Disposable;

/**
 * Plays the queue's stream as video in a small window over other apps, with a close button.
 */
public class PopupVideoPlayerService extends Service {

    private WindowManager windowManager;
    private FrameLayout popup;
    private VideoView videoView;
    private Disposable disposable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android M on, drawing over other apps needs user permission. Without it, the
        // service opens that settings screen and stops. The new-task flag is required to start an
        // activity from a service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            close();
            return START_NOT_STICKY;
        }
        PlayQueue queue = (PlayQueue) intent.getSerializableExtra(NavigationHelper.EXTRA_PLAY_QUEUE);
        // The popup is built on the first start only. Later starts play the new stream in the same
        // window.
        if (popup == null)
            showPopup();
        // Drops the previous lookup so that only the newest stream's result reaches the view.
        if (disposable != null)
            disposable.dispose();
        disposable = MainVideoPlayerActivity.videoOf(queue.getItem()).subscribe(uri -> {
            videoView.setVideoURI(uri);
            videoView.start();
        }, error -> notFound(), this::notFound);
        return START_NOT_STICKY;
    }

    private void showPopup() {
        // Sizes are given in dp and converted with the screen density. At density 2 the window is
        // 640 by 360 pixels.
        float density = getResources().getDisplayMetrics().density;
        popup = new FrameLayout(this);
        videoView = new VideoView(this);
        videoView.setOnErrorListener((mp, what, extra) -> {
            notFound();
            return true;
        });
        popup.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ImageButton btnClose = new ImageButton(this);
        btnClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        btnClose.setBackgroundColor(0x80000000);
        btnClose.setOnClickListener(v -> close());
        popup.addView(btnClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // From Android O on, windows over other apps must use the application overlay type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app below while the popup still takes
        // touches inside its bounds.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (320 * density), (int) (180 * density),
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(popup, params);
    }

    private void notFound() {
        MainVideoPlayerActivity.notFound(this);
        close();
    }

    private void close() {
        release();
        stopSelf();
    }

    /**
     * The null check on popup makes release safe to call twice, as close() then onDestroy() does.
     */
    private void release() {
        if (disposable != null)
            disposable.dispose();
        if (popup != null) {
            videoView.stopPlayback();
            windowManager.removeView(popup);
            popup = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
