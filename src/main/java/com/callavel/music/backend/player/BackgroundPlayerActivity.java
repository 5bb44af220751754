/*
 * Shows the song that the background player is playing, with its elapsed and total time and a
 * play/pause button. It reads nothing from the service directly. Everything it shows comes from
 * events posted through PM while the screen is in front. The button only sends a broadcast, which
 * the running service's receiver turns into playPause().
 */
package com.callavel.music.backend.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.music.PM;
import com.callavel.music.PlaybackEvents;
import com.callavel.music.R;
import com.callavel.music.utils.Localization;

/**
 * The now-playing screen: the background player's song, its times and a play/pause button.
 */
public class BackgroundPlayerActivity extends Activity implements PM.PlaybackEventListener {

    private TextView txtTitle;
    private TextView txtChannel;
    private TextView txtElapsed;
    private TextView txtTotal;
    private ImageView btnPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_player);
        txtTitle = findViewById(R.id.txtPlayerTitle);
        txtChannel = findViewById(R.id.txtPlayerChannel);
        txtElapsed = findViewById(R.id.txtPlayerElapsed);
        txtTotal = findViewById(R.id.txtPlayerTotal);
        btnPlayPause = findViewById(R.id.btnPlayerPlayPause);
        // Sends the service's ACTION_PLAY_PAUSE broadcast. It has an effect only while
        // BackgroundPlayerService is running, because the service registers its receiver on its
        // first start and unregisters it in release().
        btnPlayPause.setOnClickListener(v -> sendBroadcast(new Intent(BackgroundPlayerService.ACTION_PLAY_PAUSE)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening runs only between onResume and onPause, so a screen that is not in front is
        // never updated.
        PM.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PM.unregister(this);
    }

    @Override
    public void onEventReceived(PlaybackEvents.Event event) {
        if (event instanceof PlaybackEvents.MetaDataUpdateEvent) {
            PlaybackEvents.MetaDataUpdateEvent e = (PlaybackEvents.MetaDataUpdateEvent) event;
            txtTitle.setText(e.getStreamData().title);
            txtChannel.setText(e.getStreamData().channelTitle);
            // A new song resets both times to the placeholder until the first progress event for
            // it arrives.
            txtElapsed.setText(R.string.default_time_string);
            txtTotal.setText(R.string.default_time_string);
        } else if (event instanceof PlaybackEvents.ProgressUpdateEvent) {
            PlaybackEvents.ProgressUpdateEvent e = (PlaybackEvents.ProgressUpdateEvent) event;
            // Positions come from MediaPlayer in milliseconds and are shown in seconds. For
            // example, 125000 ms becomes 125 before formatting.
            txtElapsed.setText(Localization.getDurationString(e.getCurrentProgress() / 1000));
            txtTotal.setText(Localization.getDurationString(e.getDuration() / 1000));
        } else if (event instanceof PlaybackEvents.PlaybackUpdateEvent) {
            // Any state other than playing (loading, paused, completed) shows the play icon.
            boolean playing = ((PlaybackEvents.PlaybackUpdateEvent) event).getState() == PlaybackEvents.STATE_PLAYING;
            btnPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        } else if (event instanceof PlaybackEvents.ServiceStoppedEvent) {
            // The service posts this from release(), so the screen closes when playback ends or
            // the service is destroyed.
            finish();
        }
    }
}
