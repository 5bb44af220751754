/*
 * Robolectric tests that start the local server, launch MusicActivity through Launcher and check
 * the home feed, the tabs, the home actions, the config screen, push handling and the exit dialog.
 * Each test clicks views and then runs the main looper with Launcher.idle or idleUntil before it
 * asserts. Most checks read the fragment in fragmentHolder and the items of its RecyclerView's
 * GeneralAdapter. The helpers at the bottom look up the fragment again on every call, so they
 * follow fragment replacements and any relaunch that reassigns activity.
 */
package com.callavel.music;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavel.music.backend.database.AppDatabase;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.database.models.PlayedStreamData;
import com.callavel.music.backend.database.models.SearchHistory;
import com.callavel.music.backend.models.ActionButtonData;
import com.callavel.music.backend.models.BannerData;
import com.callavel.music.backend.models.HeaderData;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.PlaylistsData;
import com.callavel.music.backend.models.SearchBarData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.activities.PrivacyActivity;
import com.callavel.music.ui.activities.SplashActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.fragments.ConfigFragment;
import com.callavel.music.ui.fragments.DiscoverFragment;
import com.callavel.music.ui.fragments.DownloadsFragment;
import com.callavel.music.ui.fragments.HomeFragment;
import com.callavel.music.ui.fragments.InternetFragment;
import com.callavel.music.ui.fragments.LibraryFragment;
import com.callavel.music.ui.fragments.MusicListFragment;
import com.callavel.music.utils.Constants;
import com.onesignal.OneSignal;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubdevice.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Reassigned by every launch or relaunch; all helpers read it, so later assertions target the
     * newest instance.
     */
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        // The feed is loaded from this server, so it must be up before any launch; the server-down
        // test stops it on purpose.
        Launcher.startServer();
        Constants.getInstance().got = false; // a fresh process
    }

    @Test
    public void startShowsEveryCardOfTheHomeFeed() {
        activity = Launcher.launch();
        List<Class<?>> types = new ArrayList<>();
        for (Serializable card : adapter().getItems())
            types.add(card.getClass());
        // The expected order is 19 cards: banner, search bar, a header with three action buttons,
        // two notifications, a header with the playlists row, a header with two playlists, then a
        // header with five streams at positions 14 to 18.
        assertEquals(Arrays.asList(BannerData.class, SearchBarData.class, HeaderData.class,
                ActionButtonData.class, ActionButtonData.class, ActionButtonData.class,
                NotificationData.class, NotificationData.class, HeaderData.class, PlaylistsData.class,
                HeaderData.class, PlaylistData.class, PlaylistData.class, HeaderData.class,
                StreamData.class, StreamData.class, StreamData.class, StreamData.class, StreamData.class), types);
        // Position 14 is the first stream card; PlayerTest taps the same position to play this
        // song.
        assertEquals("Summer Love", ((StreamData) adapter().getItems().get(14)).title);
    }

    @Test
    public void serverDownShowsTheInternetScreenAndATapRetries() throws Exception {
        // Stopping the server before launch makes the feed load fail, which must route to
        // InternetFragment with the error_data text.
        Launcher.stopServer();
        activity = Launcher.launch();
        assertTrue(fragment() instanceof InternetFragment);
        assertEquals(activity.getString(R.string.error_data), ((TextView) activity.findViewById(R.id.txtInfoText)).getText().toString());

        // The server is restarted before the tap so that the retried launch can load the feed.
        Launcher.startServer();
        // A retry does not reload in place: it starts SplashActivity and finishes this activity,
        // so the test relaunches from the recorded intent.
        activity.findViewById(R.id.layoutInfo).performClick();
        Intent retry = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), retry.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = Launcher.launch(retry);
        assertTrue(fragment() instanceof HomeFragment);
        // After the retry, the same 19 cards as in the first test are expected.
        assertEquals(19, adapter().getItemCount());

        // the process is recreated with the home screen in its saved state, but without the home data
        Bundle state = new Bundle();
        // A separate activity is built only to fill the bundle with a saved state that has the
        // home screen in it.
        Robolectric.buildActivity(MusicActivity.class, activity.getIntent()).setup().saveInstanceState(state);
        // Clearing homeSource and got leaves the singleton without home data, as if the process
        // had started anew.
        Constants.getInstance().homeSource = null;
        Constants.getInstance().got = false;
        activity = Robolectric.buildActivity(MusicActivity.class, activity.getIntent()).setup(state).get();
        Launcher.idle();
        // With the saved state but no data, the restored activity is expected to show the Internet
        // screen rather than the home feed.
        assertTrue(fragment() instanceof InternetFragment);
    }

    @Test
    public void tabsOpenDiscoverLibraryAndHome() {
        activity = Launcher.launch();
        activity.findViewById(R.id.Tab1).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof DiscoverFragment);
        // The Discover list is expected to hold 8 items.
        assertEquals(8, adapter().getItemCount());

        activity.findViewById(R.id.Tab3).performClick();
        Launcher.idle();
        // Opening the library first asks for read storage permission with the activity's own
        // request code.
        assertEquals(MusicActivity.STORAGE_READ_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The shadow only records the request, so the test grants the permission and delivers the
        // result itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(MusicActivity.STORAGE_READ_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Launcher.idle();
        assertTrue(fragment() instanceof LibraryFragment);

        activity.findViewById(R.id.Tab2).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof HomeFragment);
        // After Discover, Library and Home have been opened, exactly one back-stack entry is
        // expected.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void homeActionsOpenTheirScreensAndIntents() {
        activity = Launcher.launch();
        // Position 0 is the banner, which holds the config button.
        itemView(0).findViewById(R.id.btnConfig).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof ConfigFragment);
        // Going back returns to the home list, so the later itemView calls find the feed cards
        // again.
        activity.onBackPressed();
        Launcher.idle();

        // Positions 3 to 5 are the three action buttons and 6 and 7 the two notifications; each of
        // 3, 5, 6 and 7 starts an intent instead of changing the fragment.
        itemView(3).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The recorded intent is not run by itself, so PrivacyActivity is built from it to check
        // that the policy text is shown exactly once.
        PrivacyActivity privacyActivity = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        ArrayList<View> policy = new ArrayList<>();
        privacyActivity.getWindow().getDecorView().findViewsWithText(policy,
                privacyActivity.getString(R.string.privacy_policy_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, policy.size());

        itemView(5).performClick();
        // The third action button opens the store page of this app's own package.
        assertEquals("market://details?id=com.callavel.music", shadowOf(activity).getNextStartedActivity().getDataString());
        itemView(6).performClick();
        assertEquals("https://www.example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        itemView(7).performClick();
        assertEquals("market://details?id=com.example.ringtonemaker", shadowOf(activity).getNextStartedActivity().getDataString());

        itemView(4).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof DownloadsFragment);
        activity.onBackPressed();
        Launcher.idle();

        // Position 11 is the first playlist; its songs load after the fragment opens, so the test
        // polls until all three are present.
        itemView(11).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof MusicListFragment);
        Launcher.idleUntil(() -> songTitles().size() == 3);
        assertEquals(Arrays.asList("Dancing Alone", "City Lights", "Summer Love"), songTitles());
    }

    @Test
    public void configClearsHistoriesAndShowsTheFolders() {
        activity = Launcher.launch();
        AppDatabase database = DatabaseClient.getInstance(activity).getAppDatabase();
        // The rows are written on the io scheduler and the test blocks until they are stored, so
        // both histories have data before the config screen opens.
        Completable.fromAction(() -> {
            database.searchHistoryDao().insert(new SearchHistory("love"));
            database.playedStreamDataDao().insert(new PlayedStreamData(7, 1));
        }).subscribeOn(Schedulers.io()).blockingAwait();
        itemView(0).findViewById(R.id.btnConfig).performClick();
        Launcher.idle();
        // The config screen shows the default audio and video folders.
        assertEquals(Constants.DEFAULT_AUDIO_DIR, text(R.id.txtMusicDir));
        assertEquals(Constants.DEFAULT_VIDEO_DIR, text(R.id.txtVideoDir));

        activity.findViewById(R.id.btnClearSearchHistory).performClick();
        Launcher.idleUntil(() -> activity.getString(R.string.search_history_deleted).equals(text(R.id.txtNotification)));
        assertTrue(database.searchHistoryDao().getHistories().subscribeOn(Schedulers.io()).blockingGet().isEmpty());
        // The first notification is dismissed before the second action, so the next wait sees only
        // the second message.
        activity.findViewById(R.id.layoutNotification).performClick();
        activity.findViewById(R.id.btnClearPlayHistories).performClick();
        Launcher.idleUntil(() -> activity.getString(R.string.cache_is_deleted).equals(text(R.id.txtNotification)));
        assertTrue(database.playedStreamDataDao().getRecentlyPlayedMusics().subscribeOn(Schedulers.io()).blockingGet().isEmpty());
    }

    @Test
    public void anOpenedPushOpensItsUrlThroughTheSplash() {
        // An opened push must relaunch through SplashActivity and not open its URL directly from
        // MusicActivity.
        activity = Launcher.launch();
        assertTrue(OneSignal.deliverOpenedNotification("https://www.example.com/promo"));
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        List<String> opened = new ArrayList<>();
        // All intents started by the splash are drained and only VIEW actions are kept, so other
        // starts, such as the next screen, do not affect the check that the URL opens exactly
        // once.
        for (Intent started; (started = shadowOf(splashActivity).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(started.getAction()))
                opened.add(started.getDataString());
        assertEquals(Arrays.asList("https://www.example.com/promo"), opened);
    }

    @Test
    public void backAtTheRootAsksToExit() {
        activity = Launcher.launch();
        // Back on the root screen shows a confirmation dialog instead of closing at once;
        // confirming it finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.are_you_sure_to_exit), ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    private Fragment fragment() {
        // Returns null when no fragment is in fragmentHolder.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private RecyclerView recyclerView() {
        // Assumes the current fragment has a view with a recyclerView; callers use it only on list
        // screens.
        return fragment().getView().findViewById(R.id.recyclerView);
    }

    private GeneralAdapter adapter() {
        return (GeneralAdapter) recyclerView().getAdapter();
    }

    private View itemView(int position) {
        return Launcher.itemView(recyclerView(), position);
    }

    private List<String> songTitles() {
        // Keeps only the StreamData titles in adapter order and skips headers and other cards.
        List<String> titles = new ArrayList<>();
        for (Serializable item : adapter().getItems())
            if (item instanceof StreamData)
                titles.add(((StreamData) item).title);
        return titles;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
