/*
 * A compact now-playing bar. It inflates its own layout and sends play/pause taps to the
 * background player service as a broadcast. A tap or an upward swipe opens the full player screen.
 * As a PM playback listener, it slides in on a metadata event, shows progress from progress events
 * and swaps its controls on state events. A service-stopped event slides it out. init must run
 * before any event arrives, because every view field stays null until then.
 */
package com.callavel.music.ui.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavel.music.PM;
import com.callavel.music.PlaybackEvents;
import com.callavel.music.R;
import com.callavel.music.backend.player.BackgroundPlayerActivity;
import com.callavel.music.backend.player.BackgroundPlayerService;
import com.callavel.music.utils.Localization;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.extra.Scale;

public class SmallPlayer extends RelativeLayout implements PM.PlaybackEventListener {

    private TextView txtSongCurrentTime;
    private TextView txtSongTotalTime;
    private TextView txtStatus;
    private TextView txtSongTitle;
    private LinearLayout timeLayout;

    private LineProgress lineProgress;

    private ProgressBar btnBuffer;
    private ImageView btnPlay;
    private ImageView btnPause;
    private ImageView btnError;
    /**
     * Used to send the play/pause broadcast and to start the full player activity.
     */
    Activity activity;
    /**
     * Container passed to TransitionManager, so the slide and scale animations cover this bar
     * within its parent.
     */
    RelativeLayout root;

    public SmallPlayer(Context context) {
        super(context);
    }

    public SmallPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SmallPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * If the inflater is missing, this returns before any view lookup, so every view field stays
     * null and later events or state switches would fail on them.
     */
    public void init(Activity activity,RelativeLayout root) {
        this.root = root;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        // attachToRoot is true, so the layout's children are added to this view and the returned
        // view is this view itself.
        View view = inflater.inflate(R.layout.view_player,this,true);

        btnPlay = (ImageView) view.findViewById(R.id.btnPlay);
        btnPause = (ImageView) view.findViewById(R.id.btnPause);
        btnError = (ImageView) view.findViewById(R.id.btnError);
        btnBuffer = (ProgressBar) view.findViewById(R.id.btnBuffer);
        txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        txtSongCurrentTime = (TextView) view.findViewById(R.id.txtSongCurrentTime);
        txtSongTotalTime = (TextView) view.findViewById(R.id.txtSongTotalTime);
        txtSongTitle = (TextView) view.findViewById(R.id.txtSongTitle);
        lineProgress = (LineProgress) view.findViewById(R.id.SongProgressView);
        timeLayout = (LinearLayout) view.findViewById(R.id.layoutTime);

        // The title starts unselected; later state events select it while playing, paused or in an
        // unlisted state, and deselect it on completion.
        txtSongTitle.setSelected(false);

        // Play and pause send the same ACTION_PLAY_PAUSE broadcast, so the service decides which
        // way to toggle; nothing is sent while PM has no service.
        btnPlay.setOnClickListener(v -> {
            if (PM.get().service != null) {
                Intent i = new Intent(activity, BackgroundPlayerService.class);
                // Request code 123789 with FLAG_UPDATE_CURRENT makes both buttons reuse one
                // PendingIntent instead of creating a new one per tap.
                PendingIntent pi = PendingIntent.getBroadcast(activity, 123789, new Intent(BackgroundPlayerService.ACTION_PLAY_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pi.send(activity, Activity.RESULT_OK, i);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same broadcast as the play button, since the action is a toggle.
        btnPause.setOnClickListener(v -> {
            if (PM.get().service != null) {
                Intent i = new Intent(activity, BackgroundPlayerService.class);
                PendingIntent pi = PendingIntent.getBroadcast(activity, 123789, new Intent(BackgroundPlayerService.ACTION_PLAY_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pi.send(activity, Activity.RESULT_OK, i);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

        });
        // Gesture handling is done by OnSwipeTouchListener; only tap and swipe-up act here, and
        // the other overrides just call super.
        setOnTouchListener(new OnSwipeTouchListener(activity) {
            @Override
            public void onClick() {
                super.onClick();
                Intent bckPlayerIntent = new Intent(activity, BackgroundPlayerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is added only below API 24 (N); from N on, the intent
                // starts with no extra flags.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    bckPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(bckPlayerIntent);
            }

            @Override
            public void onDoubleClick() {
                super.onDoubleClick();
            }

            @Override
            public void onLongClick() {
                super.onLongClick();
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                // An upward swipe reuses the tap path, so both open the full player.
                onClick();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
            }
        });


    }
    /**
     * Each switch method shows exactly one of the four controls (buffer, play, pause, error) and
     * hides the other three. Loading shows the status text in place of the time row.
     */
    private void switchBufferState() {
        btnBuffer.setVisibility(VISIBLE);
        btnPlay.setVisibility(GONE);
        btnPause.setVisibility(GONE);
        btnError.setVisibility(GONE);
        timeLayout.setVisibility(GONE);
        txtStatus.setText(R.string.loading);
        txtStatus.setVisibility(VISIBLE);
    }
    /**
     * Used for STATE_PAUSED: the play button is shown so the user can resume, along with the time
     * row.
     */
    private void switchPlayState(){
        btnPlay.setVisibility(VISIBLE);
        btnPause.setVisibility(GONE);
        btnBuffer.setVisibility(GONE);
        btnError.setVisibility(GONE);
        timeLayout.setVisibility(VISIBLE);
        txtStatus.setVisibility(GONE);
    }
    /**
     * On completion the progress line is pinned at 100 and the status reads completed, while the
     * play button stays visible.
     */
    private void switchReplayState(){
        btnPlay.setVisibility(VISIBLE);
        btnPause.setVisibility(GONE);
        btnBuffer.setVisibility(GONE);
        btnError.setVisibility(GONE);
        lineProgress.setProgress(100);
        timeLayout.setVisibility(GONE);
        txtStatus.setText(R.string.completed);
        txtStatus.setVisibility(VISIBLE);
    }
    /**
     * Shows the error icon and the loading-error text in place of the time row.
     */
    private void switchErrorState(){
        btnError.setVisibility(VISIBLE);
        btnPlay.setVisibility(GONE);
        btnPause.setVisibility(GONE);
        btnBuffer.setVisibility(GONE);
        timeLayout.setVisibility(GONE);
        txtStatus.setText(R.string.loading_error);
        txtStatus.setVisibility(VISIBLE);
    }
    /**
     * Used for STATE_PLAYING: the pause button is shown together with the time row.
     */
    private void switchPauseState(){
        btnPause.setVisibility(VISIBLE);
        btnPlay.setVisibility(GONE);
        btnBuffer.setVisibility(GONE);
        btnError.setVisibility(GONE);
        timeLayout.setVisibility(VISIBLE);
        txtStatus.setVisibility(GONE);
    }


    @SuppressLint("RtlHardcoded")
    @Override
    public void onEventReceived(PlaybackEvents.Event event) {
        if (event instanceof PlaybackEvents.ProgressUpdateEvent) {
            PlaybackEvents.ProgressUpdateEvent e = (PlaybackEvents.ProgressUpdateEvent) event;
            // Durations and progress arrive in milliseconds and are divided by 1000 before
            // formatting, e.g. 185000 becomes 185 seconds.
            txtSongTotalTime.setText(Localization.getDurationString(e.getDuration() / 1000));
            System.out.println("\tCCC: progress=>" + e.getCurrentProgress() + " - duration=> " + e.getDuration()+" - " + e.getBufferPercent());
            // The float cast avoids integer division truncating to 0: 30000 / 120000 gives 0.25,
            // times 100 is 25. With a zero duration the result is NaN or Infinity, which the int
            // cast turns into 0 or Integer.MAX_VALUE.
            lineProgress.setProgress((int) ((float) e.getCurrentProgress() / e.getDuration() * 100));
            txtSongCurrentTime.setText(Localization.getDurationString(e.getCurrentProgress() / 1000));

        } else if (event instanceof PlaybackEvents.MetaDataUpdateEvent) {
            System.out.println("XYZXYZ: metadata update event received at " + System.currentTimeMillis());
            PlaybackEvents.MetaDataUpdateEvent e = (PlaybackEvents.MetaDataUpdateEvent) event;
            // Only a hidden bar slides in from the left; beginDelayedTransition must come before
            // setVisibility for the change to animate.
            if (getVisibility() == View.GONE) {
                Transition slide = new Slide(Gravity.LEFT).setDuration(250).addTarget(this);
                TransitionManager.beginDelayedTransition(root, slide);
                setVisibility(View.VISIBLE);
            }
            System.out.println("CCC: " + event.getClass().getSimpleName());
            txtSongTitle.setText(e.getStreamData().title);
            txtSongTitle.setSelected(false);
            // Posted so it runs after layout, when the title has a measured size; the title is
            // then fixed to that width and height in pixels.
            txtSongTitle.post(() -> {
                txtSongTitle.setLayoutParams(new LinearLayout.LayoutParams(txtSongTitle.getWidth(), txtSongTitle.getHeight()));
            });
            // A new track resets both times and the progress line, then shows loading until a
            // playback state event arrives.
            txtSongTotalTime.setText(R.string.default_time_string);
            txtSongCurrentTime.setText(R.string.default_time_string);
            lineProgress.setProgress(0);
            switchBufferState();
        } else if (event instanceof PlaybackEvents.PlaybackUpdateEvent) {
            PlaybackEvents.PlaybackUpdateEvent e = (PlaybackEvents.PlaybackUpdateEvent) event;
            // The scale transition is begun before any visibility change so that the control swap
            // animates over 200 ms.
            Transition scale = new Scale(0F).setDuration(200).addTarget(btnPlay).addTarget(btnBuffer).addTarget(txtStatus).addTarget(btnError).addTarget(btnPause);
            TransitionManager.beginDelayedTransition(root,scale);
            // This switch sets the controls and title selection for the three known states; any
            // other state only selects the title here.
            switch (e.getState()) {
                case PlaybackEvents.STATE_COMPLETED:
                    switchReplayState();
                    txtSongTitle.setSelected(false);
                    break;
                case PlaybackEvents.STATE_PAUSED: // shows the play button
                    switchPlayState();
                    txtSongTitle.setSelected(true);
                    break;
                case PlaybackEvents.STATE_PLAYING: // shows the pause button
                    switchPauseState();
                    txtSongTitle.setSelected(true);
                    break;
                default:
                    txtSongTitle.setSelected(true);
            }
            // any other state shows the loading indicator
            switch (e.getState()) {
                case PlaybackEvents.STATE_PLAYING:
                case PlaybackEvents.STATE_COMPLETED:
                case PlaybackEvents.STATE_PAUSED:
                    break;
                default:
                    switchBufferState();
                    break;
            }
        } else if (event instanceof PlaybackEvents.ServiceStoppedEvent) {
            // Slides out to the right and hides; the next metadata event slides the bar back in
            // from the left.
            Transition slide = new Slide(Gravity.RIGHT).setDuration(250).addTarget(this);
            TransitionManager.beginDelayedTransition(root,slide);
            setVisibility(View.GONE);
        }
    }

}
