/*
 * Moves between screens and starts playback. Each screen change replaces whatever fills
 * R.id.fragmentHolder and records a back-stack entry named by the screen's tag. The tab screens
 * first empty the back stack. The tryGoto methods return to a screen that is already stacked under
 * that name instead of building a new one. The player methods send a PlayQueue in an Intent extra
 * to one of two services or to the main player activity.
 */
package com.callavel.music.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.callavel.music.R;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.player.BackgroundPlayerService;
import com.callavel.music.backend.player.MainVideoPlayerActivity;
import com.callavel.music.backend.player.PopupVideoPlayerService;
import com.callavel.music.backend.player.playqueue.PlayQueue;
import com.callavel.music.ui.fragments.ConfigFragment;
import com.callavel.music.ui.fragments.DiscoverFragment;
import com.callavel.music.ui.fragments.DownloadsFragment;
import com.callavel.music.ui.fragments.FoldersFragment;
import com.callavel.music.ui.fragments.HomeFragment;
import com.callavel.music.ui.fragments.InternetFragment;
import com.callavel.music.ui.fragments.LibraryFragment;
import com.callavel.music.ui.fragments.MusicListFragment;
import com.callavel.music.ui.fragments.PlaylistEditFragment;
import com.callavel.music.ui.fragments.PlaylistsFragment;
import com.callavel.music.ui.fragments.VideosFragment;

public class NavigationHelper {

    /**
     * The keys under which the player methods store the queue and the append flag; the receiving
     * components must read the same keys.
     */
    public static final String EXTRA_PLAY_QUEUE = "play_queue";
    public static final String EXTRA_SELECT_ON_APPEND = "select_on_append";

    /**
     * Shared by the open and tryGoto paths, so the entry names that are written match the names
     * that are looked up later.
     */
    private static final String TAG_LIBRARY = "LIBRARY";
    private static final String TAG_PLAYLISTS = "PLAYLISTS";

    /*
     * Tabs: each one starts the back stack anew, so that back at its screen asks to exit
     */

    public static void openMainFragment(FragmentManager fragmentManager) {
        openRoot(fragmentManager, HomeFragment.newInstance(), "HOME");
    }

    public static void openDiscoverFragment(FragmentManager fragmentManager) {
        openRoot(fragmentManager, DiscoverFragment.newInstance(), "DISCOVER");
    }

    public static void openLibraryFragment(FragmentManager fragmentManager) {
        openRoot(fragmentManager, LibraryFragment.newInstance(), TAG_LIBRARY);
    }

    public static void openInternetFragment(FragmentManager fragmentManager) {
        openRoot(fragmentManager, InternetFragment.newInstance(), "INTERNET");
    }

    public static boolean tryGotoLibraryFragment(FragmentManager fragmentManager) {
        return tryGoto(fragmentManager, TAG_LIBRARY);
    }

    public static boolean tryGotoPlaylistsFragment(FragmentManager fragmentManager) {
        return tryGoto(fragmentManager, TAG_PLAYLISTS);
    }

    /**
     * Unlike the tabs, this pushes onto the current stack, so back returns to the screen it was
     * opened from.
     */
    public static void openPlaylistsFragment(FragmentManager fragmentManager) {
        open(fragmentManager, PlaylistsFragment.newInstance(), TAG_PLAYLISTS);
    }

    public static void openMusicListFragment(FragmentManager fragmentManager, MusicListFragment.ListType listType) {
        open(fragmentManager, MusicListFragment.newInstance(listType), "MUSIC_LIST");
    }

    public static void openMusicListFragment(FragmentManager fragmentManager, PlaylistData playlistData) {
        open(fragmentManager, MusicListFragment.newInstance(playlistData), "MUSIC_LIST");
    }

    public static void openPlaylistEditFragment(FragmentManager fragmentManager, PlaylistData playlistData) {
        open(fragmentManager, PlaylistEditFragment.newInstance(playlistData), "PLAYLIST_EDIT");
    }

    public static void openVideosFragment(FragmentManager fragmentManager) {
        open(fragmentManager, VideosFragment.newInstance(), "VIDEOS");
    }

    public static void openFoldersFragment(FragmentManager fragmentManager) {
        open(fragmentManager, FoldersFragment.newInstance(), "FOLDERS");
    }

    public static void openFoldersFragment(FragmentManager fragmentManager, boolean isForAudio, boolean isForVideo) {
        open(fragmentManager, FoldersFragment.newInstance(isForAudio, isForVideo), "FOLDERS");
    }

    public static void openDownloadsFragment(FragmentManager fragmentManager) {
        open(fragmentManager, DownloadsFragment.newInstance(), "DOWNLOADS");
    }

    public static void openConfigFragment(FragmentManager fragmentManager) {
        open(fragmentManager, ConfigFragment.newInstance(), "CONFIG");
    }

    private static void openRoot(FragmentManager fragmentManager, Fragment fragment, String tag) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the screen added next is
        // the only one stacked; e.g. after Home, then Playlists, then a music list, opening
        // Library leaves just Library.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        open(fragmentManager, fragment, tag);
    }

    private static void open(FragmentManager fragmentManager, Fragment fragment, String tag) {
        // replace removes the fragments now in the holder, and addToBackStack records the change
        // under the tag that tryGoto matches, so back undoes the replace.
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentHolder, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private static boolean tryGoto(FragmentManager fragmentManager, String tag) {
        // The first entry found with the name settles it. popBackStack with flag 0 pops everything
        // above the newest entry of that name and leaves that entry on top, so its screen shows
        // again with its stacked state.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                fragmentManager.popBackStack(tag, 0);
                return true;
            }
        }
        // No entry carries the name, as on an empty stack or after a tab cleared it, so nothing is
        // popped.
        return false;
    }

    /*
     * Players
     */

    public static void enqueueOnBackgroundPlayer(Context context, PlayQueue queue) {
        enqueueOnBackgroundPlayer(context, queue, false);
    }

    /**
     * Starting a service that is already running only delivers another start command, so each call
     * hands its queue to the same instance.
     */
    public static void enqueueOnBackgroundPlayer(Context context, PlayQueue queue, boolean selectOnAppend) {
        context.startService(new Intent(context, BackgroundPlayerService.class)
                .putExtra(EXTRA_PLAY_QUEUE, queue)
                .putExtra(EXTRA_SELECT_ON_APPEND, selectOnAppend));
    }

    public static void enqueueOnPopupPlayer(Context context, PlayQueue queue, boolean selectOnAppend) {
        context.startService(new Intent(context, PopupVideoPlayerService.class)
                .putExtra(EXTRA_PLAY_QUEUE, queue)
                .putExtra(EXTRA_SELECT_ON_APPEND, selectOnAppend));
    }

    public static void playOnMainPlayer(Context context, PlayQueue queue) {
        // Unlike the service paths, the activity gets no append flag.
        context.startActivity(new Intent(context, MainVideoPlayerActivity.class)
                .putExtra(EXTRA_PLAY_QUEUE, queue));
    }
}
