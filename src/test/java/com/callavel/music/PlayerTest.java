/*
 * Robolectric tests for playback, both of remote songs from the local server and of local files
 * from a stubbed media store. Before each test, setUp starts the server, clears got, makes every
 * ShadowMediaPlayer report a fixed duration while recording its data source, registers
 * MediaStoreProvider and grants read storage, so library lists open without a permission prompt.
 * Each test taps a song or a control, runs started services through Services.run, and moves the
 * main looper clock with advance to let playback progress. The assertions read the small player,
 * the now-playing screen, the video players and the recorded sources, and tearDown stops all
 * services so none carry over to the next test.
 */
package com.callavel.music;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.callavel.music.backend.database.dao.PlayedStreamDataDao;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.models.SourceData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.BackgroundPlayerActivity;
import com.callavel.music.backend.player.MainVideoPlayerActivity;
import com.callavel.music.backend.player.PopupVideoPlayerService;
import com.callavel.music.backend.player.playqueue.PlayQueue;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.fragments.MusicListFragment;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubdevice.Launcher;
import stubdevice.MediaStoreProvider;
import stubdevice.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Milliseconds; 3000 is shown as 0:03. It is used both for the shadow media info and for the
     * added songs, so advancing by DURATION ends one track.
     */
    private static final int DURATION = 3000;
    /**
     * Every data source given to a media player is appended here, in order; the list is
     * synchronized so it can be filled from whichever thread prepares a player.
     */
    private final List<DataSource> sources = Collections.synchronizedList(new ArrayList<>());
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        Launcher.startServer();
        Constants.getInstance().got = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            // The second argument is the shadow's preparation delay in milliseconds, so playback
            // starts 100 ms after prepare; this is why tests wait for btnPause instead of
            // asserting it at once.
            return new ShadowMediaPlayer.MediaInfo(DURATION, 100);
        });
        MediaStoreProvider.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Stops every service a test started, such as the player or the popup service, before the
        // next test.
        Services.stopAll();
    }

    @Test
    public void aTapOnAHomeSongPlaysItAndPlayPauseToggles() throws Exception {
        activity = Launcher.launch();
        // Position 14 is the first stream of the home feed, the song titled Summer Love.
        itemView(14).performClick();
        Services.run();
        Launcher.idle();
        assertTrue(visible(R.id.SmallPlayer));
        assertEquals("Summer Love", text(R.id.txtSongTitle));
        // Before the preparation delay passes, the small player shows the loading status.
        assertEquals(activity.getString(R.string.loading), text(R.id.txtStatus));
        Launcher.idleUntil(() -> visible(R.id.btnPause));
        // The player must have been given the remote stream URL on the local server, not a local
        // file.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:" + Launcher.startServer().port()
                + "/cdn.example/api/s01.mp3"), sources.get(0));
        assertEquals("0:03", text(R.id.txtSongTotalTime));
        // 1100 ms covers at least one full second of playback, so elapsed time shows 0:01.
        advance(1100);
        assertEquals("0:01", text(R.id.txtSongCurrentTime));

        activity.findViewById(R.id.btnPause).performClick();
        Launcher.idle();
        assertTrue(visible(R.id.btnPlay));
        advance(1000);
        // While paused the clock advances but elapsed time stays at 0:01; after resuming, 1000 ms
        // more makes it 0:02.
        assertEquals("0:01", text(R.id.txtSongCurrentTime));
        activity.findViewById(R.id.btnPlay).performClick();
        Launcher.idle();
        assertTrue(visible(R.id.btnPause));
        advance(1000);
        assertEquals("0:02", text(R.id.txtSongCurrentTime));
    }

    @Test
    public void aLocalSongPlaysFromItsFileAndIsThenInLastAndMostPlayed() {
        PlayedStreamDataDao played = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().playedStreamDataDao();
        // The played history is cleared first, so a count of exactly one means this play was
        // recorded.
        Completable.fromAction(played::deleteAll).subscribeOn(Schedulers.io()).blockingAwait();
        long id = MediaStoreProvider.addSong("Morning Light", "Ada Vale", new File(Constants.DEFAULT_AUDIO_DIR, "Morning Light.mp3"), DURATION);
        activity = Launcher.launch();
        openLibraryList(R.id.btnAllMusics, 1);
        itemView(0).performClick();
        Services.run();
        Launcher.idleUntil(() -> visible(R.id.btnPause));
        assertEquals("Morning Light", text(R.id.txtSongTitle));
        // A local song is played from its media store content URI built from the returned id, not
        // from the file path.
        assertEquals(DataSource.toDataSource(activity, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)), sources.get(0));
        Launcher.idleUntil(() -> played.getRecentlyPlayedMusics().subscribeOn(Schedulers.io()).blockingGet().size() == 1);

        activity.onBackPressed();
        // The single play puts the song in both the last-played and the most-played lists.
        openLibraryList(R.id.btnLastPlayed, 1);
        assertEquals(Collections.singletonList("Morning Light"), songTitles());
        activity.onBackPressed();
        openLibraryList(R.id.btnMostPlayed, 1);
        assertEquals(Collections.singletonList("Morning Light"), songTitles());
    }

    @Test
    public void playAllAppendsTheListAndPlaysItToTheEnd() {
        activity = Launcher.launch();
        openLibraryList(R.id.btnAllMusics, 0);
        activity.findViewById(R.id.btnAction).performClick();
        Launcher.idle();
        // Play-all on an empty list only shows a notice.
        assertEquals(activity.getString(R.string.list_is_empty), text(R.id.txtNotification));
        // No service is expected to be started by that tap.
        assertNull(Services.run());
        activity.findViewById(R.id.layoutNotification).performClick();
        activity.onBackPressed();
        activity.findViewById(R.id.Tab2).performClick();
        Launcher.idle();

        // Position 11 is the first playlist on the home feed; its three songs load asynchronously.
        itemView(11).performClick();
        Launcher.idleUntil(() -> songTitles().size() == 3);
        activity.findViewById(R.id.btnAction).performClick();
        Services.run();
        Launcher.idleUntil(() -> activity.getString(R.string.playlist_appended_to_queue).equals(text(R.id.txtNotification)));
        for (String title : Arrays.asList("Dancing Alone", "City Lights", "Summer Love")) {
            // For each song, the test waits until it is shown and playing, then advances a full
            // DURATION so it ends and the next one starts.
            Launcher.idleUntil(() -> title.equals(text(R.id.txtSongTitle)) && visible(R.id.btnPause));
            advance(DURATION);
        }
        // After the last song the status is completed and the play button is shown again.
        assertEquals(activity.getString(R.string.completed), text(R.id.txtStatus));
        assertTrue(visible(R.id.btnPlay));
        // A further 3000 ms with nothing playing hides the small player.
        advance(3000);
        assertFalse(visible(R.id.SmallPlayer));
        assertNull(PM.get().service);
    }

    @Test
    public void thePlayingSongIsHighlightedInItsList() {
        MediaStoreProvider.addSong("Morning Light", "Ada Vale", new File(Constants.DEFAULT_AUDIO_DIR, "Morning Light.mp3"), DURATION);
        MediaStoreProvider.addSong("River Song", "The Low Tides", new File(Constants.DEFAULT_AUDIO_DIR, "River Song.mp3"), DURATION);
        activity = Launcher.launch();
        openLibraryList(R.id.btnAllMusics, 2);
        // The second of the two library rows is tapped; only that row's title is expected in the
        // accent color and the other stays white.
        itemView(1).performClick();
        Services.run();
        Launcher.idle();
        int accent = activity.getResources().getColor(R.color.colorAccent);
        assertEquals(Arrays.asList(0xFFFFFFFF, accent), titleColors());

        activity.onBackPressed();
        // Reopening the list keeps the highlight, so the color follows the playing song and not
        // only the tap that started it.
        openLibraryList(R.id.btnAllMusics, 2);
        assertEquals(Arrays.asList(0xFFFFFFFF, accent), titleColors());
    }

    @Test
    public void aTapOnTheSmallPlayerOpensTheNowPlayingScreen() {
        activity = Launcher.launch();
        itemView(14).performClick();
        Services.run();
        Launcher.idleUntil(() -> visible(R.id.btnPause));
        View smallPlayer = activity.findViewById(R.id.SmallPlayer);
        long now = SystemClock.uptimeMillis();
        float x = smallPlayer.getWidth() / 2f;
        // A down and an up event 50 ms apart at the horizontal center, 10 px from the top, form a
        // tap on the small player.
        smallPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        smallPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        // Advancing 400 ms lets posted tap handling run before the started activity is looked up.
        advance(400);
        BackgroundPlayerActivity screen = Launcher.started(activity, BackgroundPlayerActivity.class);
        Launcher.idle();
        assertEquals("Summer Love", text(screen, R.id.txtPlayerTitle));
        assertEquals("The Sunsets", text(screen, R.id.txtPlayerChannel));
        assertEquals("0:03", text(screen, R.id.txtPlayerTotal));
        advance(1100);
        assertEquals("0:01", text(screen, R.id.txtPlayerElapsed));

        screen.findViewById(R.id.btnPlayerPlayPause).performClick();
        Launcher.idle();
        // The now-playing screen and the small player reflect one playback state: pausing on the
        // screen shows the play icon there and the play button in the small player.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(((ImageView) screen.findViewById(R.id.btnPlayerPlayPause)).getDrawable()).getCreatedFromResId());
        assertTrue(visible(R.id.btnPlay));
        screen.findViewById(R.id.btnPlayerPlayPause).performClick();
        Launcher.idle();
        assertTrue(visible(R.id.btnPause));
    }

    @Test
    public void songsAndLocalVideosPlayAsVideoFullScreenOrInThePopup() {
        File file = new File(Constants.DEFAULT_VIDEO_DIR, "City Lights.mp4");
        MediaStoreProvider.addVideo("City Lights", file, 242000);
        activity = Launcher.launch();
        for (int button : new int[]{R.id.btnPlayVideo, R.id.btnPlayOnFullScreen, R.id.btnPlayOnPopup}) {
            // Each pass opens the song's action dialog, taps play in it, then taps the chosen
            // option in the dialog that follows.
            itemView(14).findViewById(R.id.imgAction).performClick();
            Launcher.idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPlay).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            Launcher.idle();
            // The popup option starts a service, while the other two start
            // MainVideoPlayerActivity, so the intent is read from a different list.
            Intent intent = button == R.id.btnPlayOnPopup ? shadowOf(activity).getNextStartedService() : shadowOf(activity).getNextStartedActivity();
            assertEquals((button == R.id.btnPlayOnPopup ? PopupVideoPlayerService.class : MainVideoPlayerActivity.class).getName(),
                    intent.getComponent().getClassName());
            // Every option passes the tapped song as the play queue extra.
            assertEquals("Summer Love", ((PlayQueue) intent.getSerializableExtra(NavigationHelper.EXTRA_PLAY_QUEUE)).getItem().title);
            if (button != R.id.btnPlayOnPopup) {
                MainVideoPlayerActivity player = Robolectric.buildActivity(MainVideoPlayerActivity.class, intent).setup().get();
                ShadowVideoView shown = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
                Launcher.idleUntil(() -> shown.getVideoURIString() != null); // the song's first video option
                assertTrue(shown.getVideoURIString().endsWith("/cdn.example/api/s01-720.mp4"));
            }
        }

        PlayQueue video = new SinglePlayQueue(new StreamData(1, "City Lights", "", file.getPath())
                .addVideoSource(new SourceData().setTitle("video").setSource(file.getPath())));
        // A one-item queue for the local video file, sent straight to the popup player.
        NavigationHelper.enqueueOnPopupPlayer(activity, video, true);
        Services.run();
        // Without overlay permission, the popup request opens the overlay permission settings
        // screen instead of showing the popup.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        NavigationHelper.enqueueOnPopupPlayer(activity, video, true);
        // With the permission granted, the same request runs the popup service, which adds its
        // view to the window manager.
        Service popupPlayer = Services.run();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        ViewGroup popup = popup(windows);
        // In the popup, child 0 is the VideoView playing the file path and child 1 is tapped to
        // close it.
        assertEquals(file.getPath(), shadowOf((VideoView) popup.getChildAt(0)).getVideoURIString());
        popup.getChildAt(1).performClick();
        // Closing removes the popup window and makes the service stop itself.
        assertNull(popup(windows));
        assertTrue(shadowOf(popupPlayer).isStoppedBySelf());

        activity.findViewById(R.id.Tab3).performClick();
        Launcher.idle();
        activity.findViewById(R.id.btnVideos).performClick();
        Launcher.idle();
        // The first row of the library's video list opens the full-screen player, which starts
        // playing the file.
        itemView(0).performClick();
        MainVideoPlayerActivity player = Launcher.started(activity, MainVideoPlayerActivity.class);
        ShadowVideoView fullScreen = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
        assertEquals(file.getPath(), fullScreen.getVideoURIString());
        assertEquals(ShadowVideoView.START, fullScreen.getCurrentVideoState());
    }

    private static ViewGroup popup(ShadowWindowManagerImpl windows) {
        // Scans the window manager's views for a ViewGroup whose first child is a VideoView;
        // returns null when there is none, which is how the test checks that the popup was closed.
        for (View view : windows.getViews())
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof VideoView)
                return (ViewGroup) view;
        return null;
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first view of the
     * given type or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private void openLibraryList(int button, int songs) {
        activity.findViewById(R.id.Tab3).performClick();
        Launcher.idle();
        activity.findViewById(button).performClick();
        // Waits until the list fragment holds the expected number of songs; for zero songs it also
        // waits for layoutInfo, since an empty list cannot be told apart from one that has not
        // loaded yet.
        Launcher.idleUntil(() -> fragment() instanceof MusicListFragment && songTitles().size() == songs
                && (songs > 0 || visible(R.id.layoutInfo)));
    }

    private static void advance(long ms) {
        // Moves the main looper clock forward and runs every task that falls due in that span,
        // including player progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean visible(int id) {
        View view = activity.findViewById(id);
        // A view that is absent from the layout counts as not visible.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private GeneralAdapter adapter() {
        return (GeneralAdapter) ((RecyclerView) fragment().getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    private View itemView(int position) {
        return Launcher.itemView(fragment().getView().findViewById(R.id.recyclerView), position);
    }

    private List<String> songTitles() {
        List<String> titles = new ArrayList<>();
        // While fragments are being replaced, the view or its list can be missing; an empty result
        // then lets idleUntil keep polling instead of failing.
        if (fragment().getView() != null && fragment().getView().findViewById(R.id.recyclerView) != null)
            for (Serializable item : adapter().getItems())
                if (item instanceof StreamData)
                    titles.add(((StreamData) item).title);
        return titles;
    }

    private List<Integer> titleColors() {
        List<Integer> colors = new ArrayList<>();
        // Reads the title color of every row in adapter order, through itemView so that each row
        // has a bound view.
        for (int i = 0; i < adapter().getItemCount(); i++)
            colors.add(((TextView) itemView(i).findViewById(R.id.txtTitle)).getCurrentTextColor());
        return colors;
    }

    private String text(int id) {
        return text(activity, id);
    }

    /**
     * Takes any activity, so the same lookup also reads views on the now-playing screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
