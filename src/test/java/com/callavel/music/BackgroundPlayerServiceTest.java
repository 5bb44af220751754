/*
 * Robolectric tests for the background player. Each test enqueues streams through
 * NavigationHelper.enqueueOnBackgroundPlayer and runs the pending services. It then moves the main
 * looper's clock forward and compares the list of events the listener recorded. Every media source
 * is faked to last DURATION ms. So advance(DURATION) plays one song to its end, and advance(200)
 * covers the 100 ms preparation after an enqueue.
 */
package com.callavel.music;

import android.content.Context;
import android.os.Looper;

import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.utils.NavigationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubdevice.Launcher;
import stubdevice.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerServiceTest {
    /**
     * Length in ms that ShadowMediaPlayer reports for every source; advancing by it finishes the
     * current song.
     */
    private static final int DURATION = 3000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    /**
     * Turns each event into a string: a metadata update into the stream's title, a playback update
     * into its state number, and a stop into "stopped". Other events are left out, so tests can
     * compare plain string lists.
     */
    private final PM.PlaybackEventListener listener = event -> {
        if (event instanceof PlaybackEvents.MetaDataUpdateEvent)
            events.add(((PlaybackEvents.MetaDataUpdateEvent) event).getStreamData().title);
        else if (event instanceof PlaybackEvents.PlaybackUpdateEvent)
            events.add(String.valueOf(((PlaybackEvents.PlaybackUpdateEvent) event).getState()));
        else if (event instanceof PlaybackEvents.ServiceStoppedEvent)
            events.add("stopped");
    };

    @Before
    public void setUp() throws Exception {
        Launcher.startServer();
        // MediaInfo(DURATION, 100) gives every data source a 3000 ms length and a 100 ms
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 100));
        PM.register(listener);
        PM.registerNotificationListener(data -> notifications.add(data.text));
    }

    @After
    public void tearDown() {
        // Listeners are static registrations on PM. Removing them keeps one test's listener from
        // recording the next test's events.
        PM.unregister(listener);
        PM.unregisterNotificationListener();
        Services.stopAll();
    }

    @Test
    public void enqueueStartsAppendsSelectsAndPlaysOnToTheEnd() {
        // A first enqueue with select false starts playing A. The second enqueue only appends B
        // and C, so the events so far belong to A alone while the queue holds 3 streams.
        enqueue(false, song(1, "A"));
        advance(200);
        enqueue(false, song(2, "B"), song(3, "C"));
        advance(200);
        assertEquals(Arrays.asList("A", "0", "124"), events);
        assertEquals(3, PM.get().service.getQueue().size());

        // After A's 3000 ms the player moves on to B. Enqueuing D with select true appends it at
        // index 3 and jumps to it at once.
        advance(DURATION);
        enqueue(true, song(4, "D"));
        advance(200);
        assertEquals(Arrays.asList("A", "0", "124", "B", "0", "124", "D", "0", "124"), events);
        assertEquals(3, PM.get().service.getQueue().getIndex());

        // D ends at the queue's end and records a state. A later enqueue with select false still
        // starts E. After E ends, the service stops within another 3000 ms and PM drops it.
        events.clear();
        advance(DURATION);
        enqueue(false, song(5, "E"));
        advance(200);
        advance(DURATION);
        advance(3000);
        assertEquals(Arrays.asList("128", "E", "0", "124", "128", "stopped"), events);
        assertNull(PM.get().service);
    }

    @Test
    public void aSourceThatCannotBeFoundIsToldAndSkippedAndTheLastStops() {
        // The string-id StreamData "missing" cannot be played. Its title is reported, then
        // loading_error is shown once and playback moves on to A. The test waits on A's event
        // rather than a fixed time.
        enqueue(false, new StreamData("missing", "Missing", "", "", ""), song(1, "A"));
        Launcher.idleUntil(() -> events.contains("A"));
        advance(200);
        assertEquals(Arrays.asList("Missing", "0", "A", "0", "124"), events);
        assertEquals(Arrays.asList(context.getString(R.string.loading_error)), notifications);

        // When the selected stream is also the last one and cannot be played, a second
        // notification follows and the service stops.
        enqueue(true, new StreamData("missing", "Missing", "", "", ""));
        Launcher.idleUntil(() -> events.contains("stopped"));
        assertEquals(2, notifications.size());
        assertNull(PM.get().service);
    }

    /**
     * Numeric id with the remaining text fields left empty.
     */
    private static StreamData song(long id, String title) {
        return new StreamData(id, title, "", "");
    }

    /**
     * Each call wraps the streams in its own SinglePlayQueue starting at index 0. Services.run()
     * follows it so the service has handled the request before the clock is advanced.
     */
    private void enqueue(boolean select, StreamData... streams) {
        NavigationHelper.enqueueOnBackgroundPlayer(context, new SinglePlayQueue(Arrays.asList(streams), 0), select);
        Services.run();
    }

    /**
     * idleFor advances the paused main looper's clock by ms and runs every task that falls due by
     * then.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
