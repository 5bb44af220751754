/*
 * Uses the Library tab the way a person would. setUp points external storage at the parent of
 * DEFAULT_APP_DIR, empties the app folder, grants storage permissions and registers three songs
 * through MediaStoreProvider: Dawn and River in the audio folder and Zebra in the cache directory.
 * Tests launch the activity with Launcher, open Tab3 and act through helpers that lay the window
 * out at 480 by 1600, tap, choose popup items, fill dialogs and then idle. Notification texts pass
 * through a listener into notes, and last() reads the newest one. The final tests call loaders and
 * adapters directly to pin down the rules the screens depend on.
 */
package com.callavel.music.ui.fragments;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.database.models.PlayedStreamData;
import com.callavel.music.backend.loaders.PlaylistLoader;
import com.callavel.music.backend.loaders.PlaylistSongLoader;
import com.callavel.music.backend.loaders.SongLoader;
import com.callavel.music.backend.loaders.SongUtils;
import com.callavel.music.backend.loaders.VideoLoader;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.models.VideoData;
import com.callavel.music.backend.player.BackgroundPlayerService;
import com.callavel.music.backend.player.MainVideoPlayerActivity;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.adapters.SelectableStreamAdapter;
import com.callavel.music.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubdevice.Launcher;
import stubdevice.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Library tab used as a person would, from the app's start, on the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the text of every notification given to the listener registered in open(). last()
     * reads from the end.
     */
    private final List<String> notes = new ArrayList<>();
    private File audioDir;
    private MusicActivity activity;
    /**
     * Ids returned by addSong, used later for deleting, adding to playlists and recording plays.
     */
    private long dawn, river, zebra;

    @Before
    public void setUp() throws Exception {
        Launcher.startServer();
        audioDir = new File(Constants.DEFAULT_AUDIO_DIR);
        // one storage root for every test, the one Constants' folders were made in
        File root = new File(Constants.DEFAULT_APP_DIR).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // The app folder is emptied before the songs are added, so folder listings hold only what
        // this test creates.
        delete(new File(Constants.DEFAULT_APP_DIR));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dawn = MediaStoreProvider.addSong("Dawn", "Ada Vale", new File(audioDir, "Dawn.mp3"), 61000);
        river = MediaStoreProvider.addSong("River", "Low Tides", new File(audioDir, "River.mp3"), 62000);
        // Zebra lies outside the audio folder, so lists limited to the download folder, such as
        // the latest songs, leave it out.
        zebra = MediaStoreProvider.addSong("Zebra", "Ada Vale", new File(app.getCacheDir(), "Zebra.mp3"), 63000);
    }

    private void open() {
        activity = Launcher.launch();
        // The listener is registered only after launch, so notes holds texts from the launched
        // session.
        PM.registerNotificationListener(data -> notes.add(data.text));
    }

    private void library() {
        open();
        click(R.id.Tab3);
    }

    @Test
    public void songListsShowTheirSongsCountsAndSearch() throws Exception {
        // River is played twice and Dawn once, and River is also the last play. Both the
        // most-played and last-played lists therefore read [River, Dawn].
        played(river, dawn, river);
        library();
        // The counter is written after the tab is open, and the idle lets the tab show it as "2".
        activity.getPreferences(0).edit().putInt("PREFS_AUDIO_COUNT", 2).apply();
        Launcher.idle();
        assertEquals("2", text(R.id.txtAudioCounter));

        click(R.id.btnAllMusics);
        waitShown("[Dawn, River, Zebra]");
        assertEquals("3 songs", text(R.id.txtSubInfo));
        click(R.id.btnSearch);
        // "ada" matches the artist Ada Vale, so Dawn and Zebra remain.
        search("ada");
        waitShown("[Dawn, Zebra]");
        back();

        click(R.id.btnLatestMusics);
        // Opening the latest list resets the stored count to 0, and after going back the counter
        // is hidden.
        assertEquals(0, activity.getPreferences(0).getInt("PREFS_AUDIO_COUNT", -1));
        // Only Dawn and River are in the download folder, and River, added later, comes first.
        waitShown("[River, Dawn]");
        assertEquals("2 songs", text(R.id.txtSubInfo));
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.txtAudioCounter).getVisibility());

        click(R.id.btnMostPlayed);
        waitShown("[River, Dawn]");
        back();
        click(R.id.btnLastPlayed);
        waitShown("[River, Dawn]");
        assertEquals("2 songs", text(R.id.txtSubInfo));
    }

    @Test
    public void emptyListsSayTheyAreEmpty() throws Exception {
        // With Dawn and River deleted, only Zebra is left, outside the folder, so the latest list
        // is empty. Nothing has been played either, so the most-played list is empty too.
        SongLoader.deleteSong(app, dawn);
        SongLoader.deleteSong(app, river);
        library();
        click(R.id.btnLatestMusics);
        Launcher.idleUntil(() -> text(R.id.txtSubInfo).equals("Empty"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutInfo).getVisibility());
        back();
        click(R.id.btnMostPlayed);
        Launcher.idleUntil(() -> activity.findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
        assertEquals("No music found", text(R.id.txtInfoText));
    }

    @Test
    public void songMenuAddsRenamesDeletesPlaysAndRemovesFromPlaylist() {
        library();
        click(R.id.btnAllMusics);
        waitShown("[Dawn, River, Zebra]");
        songMenu(0, R.id.item_song_add_to_list);
        // With no playlists, the menu only posts a note and the dialog is not left showing.
        assertEquals("You have no playlists yet", last());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        long mix = PlaylistLoader.createPlaylist(app, "Mix");
        songMenu(0, R.id.item_song_add_to_list);
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView playlists = select.findViewById(R.id.RecyclerView);
        // The dialog's decor view must be laid out before its list can return the holder for row
        // 0.
        layout(select.getWindow().getDecorView());
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        songMenu(2, R.id.item_song_add_to_list);
        layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Dawn (row 0) and Zebra (row 2) were each added to Mix, the only playlist, through the
        // first row of the dialog.
        assertEquals("[Dawn, Zebra]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
        assertEquals("Song added to the playlist", last());

        songMenu(1, R.id.item_song_rename);
        input("Rain");
        assertEquals("[Dawn, Rain, Zebra]", titles().toString());
        // The rename reaches both the visible list and the media store record.
        assertEquals("Rain", SongLoader.getSongForID(app, river).title);

        songMenu(1, R.id.item_song_remove);
        confirm();
        assertEquals("[Dawn, Zebra]", titles().toString());
        assertEquals("2 songs", text(R.id.txtSubInfo));
        assertNull(SongLoader.getSongForID(app, river));
        // Removing deletes both the media store row and the file on disk, and the count drops to
        // 2.
        assertFalse(new File(audioDir, "River.mp3").exists());

        songMenu(0, R.id.item_song_play);
        assertPlayerStarted();
        // The list's action button also starts the player. assertPlayerStarted consumes the next
        // started service, so each call sees a new start.
        click(R.id.btnAction);
        assertPlayerStarted();

        back();
        click(R.id.btnPlaylists);
        Launcher.idleUntil(() -> items().size() == 1);
        row(0).performClick();
        Launcher.idle();
        waitShown("[Dawn, Zebra]");
        // A long press on a playlist row opens a menu whose remove entry takes the song out of
        // both the list and the playlist.
        row(1).performLongClick();
        menu(R.id.item_song_remove_from_list);
        assertEquals("[Dawn]", titles().toString());
        assertEquals("[Dawn]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
        assertEquals("Song removed from the playlist", last());
    }

    private void assertPlayerStarted() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundPlayerService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void playlistsAreMadeRenamedOpenedReorderedAndDeleted() {
        library();
        click(R.id.btnPlaylists);
        Launcher.idleUntil(() -> "No playlists found".equals(text(R.id.txtInfoText)));
        click(R.id.btnAction);
        input("Mix");
        Launcher.idleUntil(() -> items().size() == 1);
        click(R.id.btnAction);
        input("Mix");
        // A second "Mix" is refused with a note, and the loader still reports one playlist.
        Launcher.idleUntil(() -> "This playlist already exists".equals(last()));
        assertEquals(1, PlaylistLoader.getPlaylists(app).size());

        row(0).findViewById(R.id.btnOptions).performClick();
        menu(R.id.item_playlist_rename);
        input("Chill");
        assertEquals("[Chill]", titles().toString());
        long chill = PlaylistLoader.getPlaylists(app).get(0).localID;
        assertEquals("Chill", PlaylistLoader.getPlaylists(app).get(0).title);
        // The songs are added straight through SongUtils, not through the screen.
        SongUtils.addToPlaylist(app, new long[]{dawn, river, zebra}, chill);

        row(0).performClick();
        Launcher.idle();
        waitShown("[Dawn, River, Zebra]");
        drag(0, 2);
        // Dragging row 0 onto row 2 moves Dawn to the end. The details view after going back shows
        // the same order, so the move was saved.
        assertEquals("[River, Zebra, Dawn]", titles().toString());
        back();
        Launcher.idleUntil(() -> items().size() == 1);
        row(0).findViewById(R.id.btnOptions).performClick();
        menu(R.id.item_playlist_details);
        waitShown("[River, Zebra, Dawn]");

        back();
        Launcher.idleUntil(() -> items().size() == 1);
        row(0).findViewById(R.id.btnOptions).performClick();
        menu(R.id.item_playlist_remove);
        confirm();
        // Confirming removes the playlist from the list and from the loader.
        assertEquals(0, items().size());
        assertEquals(0, PlaylistLoader.getPlaylists(app).size());
    }

    @Test
    public void editingAPlaylistAddsAndRemovesTheTickedSongs() {
        long mix = PlaylistLoader.createPlaylist(app, "Mix");
        SongUtils.addToPlaylist(app, new long[]{dawn}, mix);
        library();
        click(R.id.btnPlaylists);
        Launcher.idleUntil(() -> items().size() == 1);
        row(0).performClick();
        Launcher.idle();
        waitShown("[Dawn]");
        click(R.id.btnAction);
        // In edit mode, the adapter lists all three songs with the playlist's members ticked.
        SelectableStreamAdapter songs = (SelectableStreamAdapter) list().getAdapter();
        Launcher.idleUntil(() -> songs.getItemCount() == 3);
        // Dawn starts ticked as a member, so this tap unticks it. The saved playlist below leaves
        // Dawn out.
        row(0).performClick();
        View riverRow = row(1);
        riverRow.performClick();
        riverRow.performClick(); // a second tap before the list is laid out again has no row: it is dropped
        click(R.id.btnSearch);
        search("zeb");
        Launcher.idleUntil(() -> songs.getItemCount() == 1);
        // "zeb" narrows the edit list to Zebra, whose tap then ticks it.
        assertEquals("Zebra", songs.songList.get(0).title);
        row(0).performClick();
        click(R.id.btnAction);
        Launcher.idleUntil(() -> "Playlist saved".equals(last()));
        assertEquals("[River, Zebra]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
        waitShown("[River, Zebra]");
    }

    @Test
    public void videosAreListedRenamedDeletedAndPlayed() {
        MediaStoreProvider.addVideo("Harbor", new File(Constants.DEFAULT_VIDEO_DIR, "Harbor.mp4"), 3725000);
        MediaStoreProvider.addVideo("City", new File(Constants.DEFAULT_VIDEO_DIR, "City.mp4"), 95000);
        library();
        activity.getPreferences(0).edit().putInt("PREFS_VIDEO_COUNT", 1).apply();
        assertEquals("1", text(R.id.txtVideoCounter));
        click(R.id.btnVideos);
        assertEquals(0, activity.getPreferences(0).getInt("PREFS_VIDEO_COUNT", -1));
        // City, added last, comes first.
        assertEquals("[City, Harbor]", titles().toString());
        assertEquals("2 videos", text(R.id.txtSubInfo));
        // The durations are shown as clock text: 95000 gives 95 s, so 1:35, and 3725000 gives 3725
        // s, one hour two minutes five seconds, so 1:02:05.
        assertEquals("1:35", ((TextView) row(0).findViewById(R.id.txtSubtitle)).getText().toString());
        assertEquals("1:02:05", ((TextView) row(1).findViewById(R.id.txtSubtitle)).getText().toString());

        row(0).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_video_rename);
        input("Town");
        assertEquals("[Town, Harbor]", titles().toString());
        // The rename is also visible through VideoLoader.
        assertEquals("Town", VideoLoader.getLatestVideos(app).get(0).getTitle());

        row(0).performClick();
        // Tapping a video row starts MainVideoPlayerActivity rather than a service.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainVideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        row(0).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_video_remove);
        confirm();
        assertEquals("[Harbor]", titles().toString());
        assertEquals("1 videos", text(R.id.txtSubInfo));
        assertEquals(1, VideoLoader.getLatestVideos(app).size());
        // Removing deletes the file, and the counter is hidden after going back.
        assertFalse(new File(Constants.DEFAULT_VIDEO_DIR, "City.mp4").exists());
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.txtVideoCounter).getVisibility());
    }

    @Test
    public void foldersAreBrowsedOpenedMadeDeletedAndTurnedIntoPlaylists() throws Exception {
        MediaStoreProvider.addVideo("Harbor", new File(Constants.DEFAULT_VIDEO_DIR, "Harbor.mp4"), 1000);
        library();
        click(R.id.btnFolders);
        // The folder view opens at the app folder, whose name is the subtitle. Row 0, "..", goes
        // up one level.
        waitShown("[.., Audio, Video]");
        assertEquals("CallavelMusic", text(R.id.txtSubInfo));
        row(1).performClick();
        waitShown("[.., Dawn.mp3, River.mp3]");
        row(1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals("file://" + new File(audioDir, "Dawn.mp3").getAbsolutePath(), view.getData().toString());

        row(0).performClick();
        waitShown("[.., Audio, Video]");
        row(2).performClick();
        waitShown("[.., Harbor.mp4]");
        row(1).performClick();
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
        shadowOf(app).checkActivities(true); // no viewer takes it: its menu's play says so
        row(1).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_folder_play);
        // With no activity to handle the intent, the menu's play posts a note instead.
        assertEquals("The file could not be opened", last());
        shadowOf(app).checkActivities(false);
        row(0).performClick();
        waitShown("[.., Audio, Video]");

        click(R.id.btnAction);
        input("");
        // An empty folder name creates nothing.
        assertEquals("[.., Audio, Video]", titles().toString());
        click(R.id.btnAction);
        input("Empty");
        // The new folder is opened at once and holds only the ".." row.
        waitShown("[..]");
        assertEquals("Empty", text(R.id.txtSubInfo));
        row(0).performClick();
        waitShown("[.., Audio, Empty, Video]");
        row(2).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_folder_playlist);
        // A folder with no songs cannot become a playlist.
        assertEquals("There is no music in this folder", last());

        row(1).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_folder_playlist);
        confirm();
        // A confirm step comes first, then a name dialog. The new playlist takes the folder's two
        // songs.
        input("Audio");
        assertEquals("Playlist created", last());
        Launcher.idleUntil(() -> titles().toString().equals("[Audio]"));
        long audio = PlaylistLoader.getPlaylists(app).get(0).localID;
        assertEquals("[Dawn, River]", titles(PlaylistSongLoader.getSongsInPlaylist(app, audio)));

        // The back press returns from the playlists to the folder listing.
        activity.onBackPressed();
        waitShown("[.., Audio, Empty, Video]");
        row(2).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_folder_remove);
        confirm();
        waitShown("[.., Audio, Video]");
        assertEquals("Folder Empty removed", last());
        // The folder is deleted on disk and the note names it.
        assertFalse(new File(Constants.DEFAULT_APP_DIR, "Empty").exists());
        row(1).performClick();
        waitShown("[.., Dawn.mp3, River.mp3]");
        row(2).findViewById(R.id.imgAction).performClick();
        menu(R.id.item_folder_remove);
        confirm();
        waitShown("[.., Dawn.mp3]");
        // Files are removed the same way, with a note that names the file.
        assertEquals("File River.mp3 removed", last());

        row(0).performClick();
        waitShown("[.., Audio, Video]");
        row(0).performClick();
        // Going up from the app folder reaches the storage root set in setUp, and its listing
        // includes CallavelMusic.
        Launcher.idleUntil(() -> text(R.id.txtSubInfo).equals(new File(Constants.DEFAULT_APP_DIR).getParentFile().getName()));
        assertTrue(titles().contains("CallavelMusic"));
        row(0).performClick();
        // At that root, ".." stays put, posts a note and keeps LibraryFragment shown.
        assertEquals("You cannot go further back", last());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof LibraryFragment);
    }

    @Test
    public void configPicksTheDownloadFolders() {
        new File(Constants.DEFAULT_APP_DIR, "Mine").mkdirs();
        open();
        layout(activity.getWindow().getDecorView());
        Launcher.idleUntil(() -> activity.findViewById(R.id.btnConfig) != null);
        click(R.id.btnConfig);
        click(R.id.btnChangeMusicsDir);
        Launcher.idleUntil(() -> titles().contains("Mine"));
        // The folder list is now a picker, and its action button selects the folder currently
        // shown.
        assertEquals("Select this folder", text(R.id.btnAction));
        row(titles().indexOf("Mine")).performClick();
        waitShown("[..]");
        click(R.id.btnAction);
        String mine = new File(Constants.DEFAULT_APP_DIR, "Mine").getAbsolutePath();
        assertEquals(mine, text(R.id.txtMusicDir));
        assertEquals("Music download folder changed", last());
        // Changing the music folder leaves the video folder unchanged.
        assertEquals(Constants.DEFAULT_VIDEO_DIR, text(R.id.txtVideoDir));

        click(R.id.btnChangeVideosDir);
        Launcher.idleUntil(() -> titles().contains("Mine"));
        click(R.id.btnAction);
        // Selecting right away picks the folder the picker opened in, DEFAULT_APP_DIR.
        assertEquals(Constants.DEFAULT_APP_DIR, text(R.id.txtVideoDir));
        assertEquals(mine, text(R.id.txtMusicDir));

        click(R.id.btnChangeMusicsDir);
        Launcher.idleUntil(() -> titles().contains("Mine"));
        click(R.id.btnBack);
        // Leaving the picker with back changes nothing and posts a failure note.
        assertEquals("The download folder could not be changed", last());
        assertEquals(mine, text(R.id.txtMusicDir));
    }

    // the rules the screens rest on

    @Test
    public void playlistNamesDoNotClashAndSongsAreAppendedOnce() {
        long mix = PlaylistLoader.createPlaylist(app, "Mix");
        // A duplicate name returns -1, while a different name gets a higher id.
        assertEquals(-1, PlaylistLoader.createPlaylist(app, "Mix"));
        assertTrue(PlaylistLoader.createPlaylist(app, "Mix 2") > mix);
        SongUtils.addToPlaylist(app, new long[]{river, dawn}, mix);
        SongUtils.addToPlaylist(app, new long[]{dawn, zebra}, mix);
        // Dawn, already in the list, is not added again. The order is that of first addition, and
        // songCount counts each song once.
        assertEquals("[River, Dawn, Zebra]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
        assertEquals(3, PlaylistLoader.getPlaylists(app).get(0).songCount);
    }

    @Test
    public void latestSongsAreTheNewestInsideTheDownloadFolder() {
        File mine = new File(Constants.DEFAULT_APP_DIR, "Mine");
        MediaStoreProvider.addSong("Deep", "", new File(mine, "Live/Deep.mp3"), 1);
        MediaStoreProvider.addSong("Near", "", new File(mine.getParentFile(), "Mine2/Near.mp3"), 1);
        MediaStoreProvider.addSong("Top", "", new File(mine, "Top.mp3"), 1);
        open();
        // Zebra, outside the download folder, is not included.
        assertEquals("[River, Dawn]", titles(SongLoader.getDownloadedSongs(activity)));
        activity.getPreferences(0).edit().putString("PREFS_DOWNLOAD_AUDIO_DIR", mine.getPath()).apply();
        // After the preference points at Mine, Top and Deep from its subfolder Live are included,
        // newest first. Near in the sibling Mine2 is not, even though its path starts with the
        // same text.
        assertEquals("[Top, Deep]", titles(SongLoader.getDownloadedSongs(activity)));
    }

    @Test
    public void editSearchMatchesTitleOrArtistAndAnEmptyTextShowsAll() {
        SelectableStreamAdapter adapter = new SelectableStreamAdapter(app);
        for (StreamData song : SongLoader.getAllSongs(app))
            adapter.addSong(song, false);
        adapter.refreshSongs();
        // Filtering is asynchronous and case-insensitive across title and artist: "VALE" matches
        // the artist Ada Vale, and "tid" matches Low Tides.
        adapter.getFilter().filter("VALE");
        Launcher.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals("[Dawn, Zebra]", titles(adapter.songList));
        adapter.getFilter().filter("tid");
        Launcher.idleUntil(() -> adapter.getItemCount() == 1);
        assertEquals("[River]", titles(adapter.songList));
        adapter.getFilter().filter("");
        Launcher.idleUntil(() -> adapter.getItemCount() == 3);
    }

    @Test
    public void foldersShowSubfoldersThenSongsThenVideosAndSearchByName() throws Exception {
        File mixed = new File(Constants.DEFAULT_APP_DIR, "Mixed");
        for (String name : new String[]{"b/", "A/", ".hidden/", "z.mp3", "a.mp4", "c.m4a", "notes.txt", ".x.mp3", "clip.3gp", "song.webm"})
            if (name.endsWith("/"))
                new File(mixed, name).mkdirs();
            else
                new File(mixed, name).createNewFile();
        library();
        click(R.id.btnFolders);
        waitShown("[.., Audio, Mixed]");
        row(2).performClick();
        // Folders come first, sorted ignoring case (A before b), then audio files, then videos.
        // Hidden entries and notes.txt are not listed.
        waitShown("[.., A, b, c.m4a, z.mp3, a.mp4, clip.3gp, song.webm]");
        click(R.id.btnSearch);
        search("C");
        // The search ignores case: "C" keeps c.m4a and clip.3gp.
        waitShown("[c.m4a, clip.3gp]");
    }

    @Test
    public void aRowDraggedUpOrPastTheLastRowMovesAndATapOnTheHandleDoesNot() {
        long mix = PlaylistLoader.createPlaylist(app, "Mix");
        SongUtils.addToPlaylist(app, new long[]{dawn, river, zebra}, mix);
        library();
        click(R.id.btnPlaylists);
        Launcher.idleUntil(() -> items().size() == 1);
        row(0).performClick();
        waitShown("[Dawn, River, Zebra]");
        drag(2, 0);
        assertEquals("[Zebra, Dawn, River]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
        // A drop at the list's last pixel, below every row, moves the dragged row to the end.
        drag(0, list().getHeight() - 1f);
        assertEquals("[Dawn, River, Zebra]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
        // Dropping a row on itself is only a tap on the handle, and neither the list nor the
        // stored order changes.
        drag(1, 1);
        assertEquals("[Dawn, River, Zebra]", titles().toString());
        assertEquals("[Dawn, River, Zebra]", titles(PlaylistSongLoader.getSongsInPlaylist(app, mix)));
    }

    // helpers

    private void played(long... ids) throws InterruptedException {
        // as the player records them, off the main thread
        Thread player = new Thread(() -> {
            for (long id : ids)
                DatabaseClient.getInstance(app).getAppDatabase().playedStreamDataDao().insert(new PlayedStreamData(id, 1));
        });
        player.start();
        // The join makes the rows exist before the library is opened.
        player.join();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    private void click(int id) {
        // Laying out first gives the view a size and position before it is tapped. The idle lets
        // the tap's work run.
        layout(activity.getWindow().getDecorView());
        activity.findViewById(id).performClick();
        Launcher.idle();
    }

    private void back() {
        click(R.id.btnBack);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String last() {
        Launcher.idle();
        // Returns null when no note has arrived yet.
        return notes.isEmpty() ? null : notes.get(notes.size() - 1);
    }

    /**
     * This only sets the text. Callers wait with waitShown or idleUntil.
     */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.etxtSearch)).setText(text);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private List<Serializable> items() {
        RecyclerView list = list();
        // An absent list, or one with another adapter such as the edit-mode
        // SelectableStreamAdapter, gives an empty list, so polling predicates do not throw.
        return list == null || !(list.getAdapter() instanceof GeneralAdapter) ? new ArrayList<>() : ((GeneralAdapter) list.getAdapter()).getItems();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Serializable item : items())
            titles.add(item instanceof StreamData ? ((StreamData) item).title : item instanceof PlaylistData ? ((PlaylistData) item).title
                    : item instanceof VideoData ? ((VideoData) item).getTitle() : item instanceof File ? ((File) item).getName() : "..");
        return titles;
    }

    private static String titles(List<StreamData> songs) {
        List<String> titles = new ArrayList<>();
        for (StreamData song : songs)
            titles.add(song.title);
        return titles.toString();
    }

    private void waitShown(String titles) {
        // Compares the toString form, for example "[Dawn, River]", so the order matters.
        Launcher.idleUntil(() -> titles().toString().equals(titles));
    }

    private static void layout(View root) {
        // The height is fixed at 1600 so that every row these tests use can be laid out at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private View row(int position) {
        layout(activity.getWindow().getDecorView());
        // The holder is null for a row that is not laid out, and .itemView then throws.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void songMenu(int position, int itemId) {
        row(position).findViewById(R.id.imgAction).performClick();
        menu(itemId);
    }

    private void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item found by id, and the result of
        // that item's work is then idled.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Launcher.idle();
    }

    private void input(String text) {
        // Acts on the most recent dialog, which is the one the last step opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxtName)).setText(text);
        dialog.findViewById(R.id.btnConfirm).performClick();
        Launcher.idle();
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Launcher.idle();
    }

    /**
     * Drags a row of the list by its handle (imgAction) and drops it on another row.
     */
    private void drag(int from, int to) {
        View target = row(to);
        // The drop point is the middle of the target row. For example, a row with top 200 and
        // height 100 gives y = 250.
        drag(from, target.getTop() + target.getHeight() / 2f);
    }

    private void drag(int from, float toY) {
        RecyclerView list = list();
        View handle = row(from).findViewById(R.id.imgAction);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Both points are window coordinates, so subtracting the list's origin and adding half the
        // handle's size gives the handle's centre inside the list.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // Down on the handle, a move to toY and an up there, at 0, 10 and 20 ms, form one drag
        // whose x never changes.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, toY, 0));
        Launcher.idle();
    }
}
