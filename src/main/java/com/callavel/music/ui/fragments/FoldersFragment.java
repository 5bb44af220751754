/*
 * Browses device folders starting at the app's default directory, listing subfolders plus audio
 * (.mp3, .m4a) and video (.mp4, .webm, .3gp) files. The user can open media in an external app,
 * delete entries, create folders or build a playlist from a folder's audio files. Each listing is
 * built on an RxJava io thread and handed to GeneralAdapter on the main thread, with a
 * FileBackData row in front that moves to the parent folder. currentDir is the shared state: new
 * folder, select here, playlist and remove all act on the directory last passed to showDir.
 * Created with the audio or video flag, the action button saves currentDir as a download path
 * instead of creating a folder.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.loaders.PlaylistLoader;
import com.callavel.music.backend.loaders.SongUtils;
import com.callavel.music.backend.models.FileBackData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.dialogs.ConfirmDialog;
import com.callavel.music.ui.dialogs.SingleInputDialog;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * creating folder
 * viewing /removing folder
 * folder as playlist
 */

public class FoldersFragment extends BaseSearchListFragment {

    /**
     * Argument keys read in onCreate; the two flags they carry switch the fragment into
     * download-folder picking mode.
     */
    private static final String IS_FOR_AUDIO = "IS_FOR_AUDIO";
    private static final String IS_FOR_VIDEO = "IS_FOR_VIDEO";
    private GeneralAdapter generalAdapter;

    /**
     * Directory shown right now; it stays null until loadData calls showDir, and the action
     * button, returnBack and both menus dereference it, so they rely on a listing having been
     * started.
     */
    private File currentDir = null;
    /**
     * Only checkSubFoldersContainsMp3 writes this, and it only ever sets it to true.
     */
    private boolean isContainsMp3 = false;
    /**
     * When either flag is true, the action button stores currentDir in preferences and closes the
     * fragment instead of asking for a new folder name.
     */
    private boolean isForAudioDirectory = false;
    private boolean isForVideoDirectory = false;
    /**
     * Holds the pending directory-listing subscription; showDir clears it before each new listing
     * so an older, slower scan cannot add its rows to the newer folder, and onDestroyView clears
     * it too.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Folder that showDir(File) postponed because the search bar was open; showDir(File, boolean)
     * sets it back to null when it runs.
     */
    private File tryingToGofile = null;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_results;
    }

    /**
     * new instance
     */
    public static FoldersFragment newInstance(){
        // Plain browsing mode: no arguments are set, so both picking flags keep their false
        // defaults.
        return new FoldersFragment();
    }

    /**
     * new instance for picking the audio or video download directory
     */
    public static FoldersFragment newInstance(boolean isForAudio, boolean isForVideo) {
        // With (true, false), "select here" saves the audio download path; if both are true, the
        // audio branch wins because the button handler checks the audio flag first.
        FoldersFragment foldersFragment = new FoldersFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FOR_AUDIO, isForAudio);
        bundle.putBoolean(IS_FOR_VIDEO, isForVideo);
        foldersFragment.setArguments(bundle);
        return foldersFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags stay false, which gives normal browsing with a "new folder"
        // button.
        if(getArguments() != null){
            isForAudioDirectory = getArguments().getBoolean(IS_FOR_AUDIO, false);
            isForVideoDirectory = getArguments().getBoolean(IS_FOR_VIDEO, false);
        }
    }

    /**
     * checks whether the file is an audio file
     */
    private boolean isMp3(File file){
        // The name is lower-cased before matching, so "SONG.MP3" and "a.M4a" count as audio;
        // directories never match because isFile is checked first.
        return file.isFile()
                && (file.getName().toLowerCase().endsWith(".mp3")
                || file.getName().toLowerCase().endsWith(".m4a"));
    }

    /**
     * checks whether the file is a video file
     */
    private boolean isMp4(File file){
        // Same case-insensitive check as isMp3, for the three video extensions; the two sets share
        // no extension, so no file is both audio and video.
        return file.isFile()
                && (file.getName().toLowerCase().endsWith(".mp4")
                || file.getName().toLowerCase().endsWith(".webm")
                || file.getName().toLowerCase().endsWith(".3gp"));
    }

    @Override
    protected void onSearch(String query) {
        // Once a filter pass completes, a folder that showDir(File) postponed while searching is
        // opened; passing true lets the adapter drop its search state along with the old rows.
        generalAdapter.getFilter().filter(query, integer -> {
            if(tryingToGofile != null){
                showDir(tryingToGofile, true);
            }
        });
    }

    @Override
    protected void initAdapter() {
        // The listener routes clicks by item type. A File's options icon opens handleMenu, a
        // folder row opens that folder, and a media row goes to an external viewer. The
        // FileBackData row moves up to the parent.
        generalAdapter = new GeneralAdapter(getMusicActivity());
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable serializable, View v) {

                // file clicked
                if(serializable instanceof File){

                    // The same File item reports clicks from both its row and its options icon, so
                    // the view id decides which one it was.
                    if(v.getId() == R.id.imgAction){
                        // case for options icon clicked
                        handleMenu((File) serializable, v);
                    }else{

                        // case for files and folders there
                        File file = (File) serializable;
                        // Only folders are navigated in place; files go to another app or produce
                        // an "undefined file" notification.
                        if(file.isDirectory()) {
                            showDir(file);
                        }else{
                            try {
                                // Every video extension, including .webm and .3gp, is sent with
                                // the "video/mp4" type; setDataAndType replaces the data-only
                                // intent from the constructor with data plus MIME type.
                                if(isMp4(file)){
                                    // url to video
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                                    intent.setDataAndType(Uri.fromFile(file), "video/mp4");

                                    getMusicActivity().startActivity(intent);
                                }else if(isMp3(file)) {
                                    // url to audio
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                                    intent.setDataAndType(Uri.fromFile(file), "audio/*");

                                    getMusicActivity().startActivity(intent);
                                }else{
                                    PM.notification(R.drawable.ic_add_error, getString(R.string.undefined_file), false);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                PM.notification(R.drawable.ic_add_error, getString(R.string.file_could_not_be_opened), false);
                            }

                        }

                    }

                }else if(serializable instanceof FileBackData){
                    // The search closes before moving up, so the parent's listing is not filtered
                    // by the old query.
                    closeSearchBar();
                    returnBack();
                }
            }

            @Override
            public void onHeld(Serializable serializable, View v) {

            }
        });
    }

    @Override
    protected void initRecyclerView() {
        // Vertical list with a light divider drawn between rows, bound to the adapter built in
        // initAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(generalAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        txtInfo.setText(R.string.my_folders);
        // In picking mode the button confirms the current folder; otherwise it creates a subfolder
        // in it.
        if(isForAudioDirectory || isForVideoDirectory){
            btnAction.setText(R.string.select_here);
        }else{
            btnAction.setText(R.string.new_folder);
        }

        btnBack.setOnClickListener(v->{
            // Leaving picking mode through the back button keeps the previous path and tells the
            // user so before popping the fragment.
            if(isForVideoDirectory || isForAudioDirectory) {
                PM.notification(R.drawable.ic_folder_white, getString(R.string.folder_path_change_error), false);
            }
            getMusicActivity().onBackPressed();
        });

        btnAction.setOnClickListener(v->{

            if (!isForAudioDirectory && !isForVideoDirectory) {
                new SingleInputDialog(getMusicActivity(), text -> {
                    // An empty name is ignored. Otherwise the text is appended to the current path
                    // with "/", so "a/b" makes nested folders through mkdirs. A folder that
                    // already exists counts as success and is opened.
                    if(text.length() <= 0)return;

                    // creating new folder
                    File dir = new File(currentDir.getAbsolutePath() + "/" + text);
                    boolean result = true;
                    if (!dir.exists()) {
                        result = dir.mkdirs();
                    }

                    if (result) {
                        PM.notification(R.drawable.ic_folder_white, getString(R.string.new_folder_message), true);
                        showDir(dir);
                    } else {
                        PM.notification(R.drawable.ic_folder_white, getString(R.string.new_folder_error), false);
                    }
                })
                        .setTitle(getString(R.string.create_new_folder))
                        .setHint(getString(R.string.new_folder))
                        .setSetHintAsText()
                        .show();
            } else {
                if (isForAudioDirectory) {
                    // Activity.getPreferences uses a preferences file tied to that activity's
                    // class, so readers of this key must read the same activity's preferences;
                    // apply writes in the background.
                    SharedPreferences prefs = getMusicActivity().getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("PREFS_DOWNLOAD_AUDIO_DIR", currentDir.getAbsolutePath());
                    editor.apply();
                    PM.notification(R.drawable.ic_added, getString(R.string.music_download_path_changed),true);
                    getMusicActivity().onBackPressed();
                } else {
                    // Same as the audio branch but under the video key; the fragment then closes,
                    // so the saved folder is the one on screen when the button was pressed.
                    SharedPreferences prefs = getMusicActivity().getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("PREFS_DOWNLOAD_VIDEO_DIR", currentDir.getAbsolutePath());
                    editor.apply();
                    PM.notification(R.drawable.ic_added, getString(R.string.video_download_path_changed),true);
                    getMusicActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The app's default directory is the starting point and is created on first use; the
        // listing itself happens asynchronously in showDir.
        File defaultAppDir = new File(Constants.DEFAULT_APP_DIR);
        if(!defaultAppDir.exists()) {
            defaultAppDir.mkdirs();
        }
        // The loading indicator is turned off at once because showDir fills the list later on its
        // own.
        setLoading(false);
        showDir(defaultAppDir);
    }

    /**
     * Goes up only while the parent path still contains the external storage root. For example,
     * with root /storage/emulated/0, leaving /storage/emulated/0/Music shows the root, but at the
     * root the parent /storage/emulated fails the check. The user is then told they can't go back,
     * and the back button is clicked programmatically to leave the fragment.
     */
    private void returnBack(){
        if(currentDir.getParentFile() != null) {
            if(currentDir.getParentFile().getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                showDir(currentDir.getParentFile());
            }else{
                PM.notification(R.drawable.ic_folder_white, getString(R.string.you_cant_go_back), false);
                btnBack.performClick();
            }
        }else{
            PM.notification(R.drawable.ic_folder_white, getString(R.string.you_cant_go_back), false);
            btnBack.performClick();
        }
    }

    /**
     * for refreshing file list
     */
    private void showDir(File dir){
        // Navigation is postponed while searching: the target is parked, the search bar closes,
        // and the filter callback in onSearch opens it afterwards.
        if(isSearchBarOpened()){
            tryingToGofile = dir;
            closeSearchBar();
            return;
        }
        showDir(dir, true);
    }

    /**
     * for refreshing file list
     */
    private void showDir(File dir, boolean closeSearch){
        // The steps run in a fixed order: drop any parked target, cancel the running listing,
        // empty the adapter, then set currentDir. That order makes menus and buttons act on the
        // new folder even before its rows arrive.
        tryingToGofile = null;
        disposable.clear();
        generalAdapter.clearItems(closeSearch);
        currentDir = dir;
        disposable.add(Single.fromCallable(()->{


            // Entries whose names start with "." are skipped; of the rest, folders are kept and
            // files only when they are audio or video.
            File[] files = dir.listFiles();

            ArrayList<File> justFiles = new ArrayList<>();

            for(File file : files){
                if(!file.getName().startsWith(".")) {
                    if (file.isDirectory()) {
                        justFiles.add(file);
                    } else if (file.isFile()) {
                        if (isMp3(file) || isMp4(file)) {
                            justFiles.add(file);
                        }
                    }
                }
            }

            // FileComparator puts folders first, then audio, then video, each group ordered by
            // name.
            Collections.sort(justFiles, new FileComparator());

            return justFiles;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list->{
                    // The back row is added before the files so it always sits at position 0;
                    // scrolling to the top keeps a newly opened folder from starting mid-list.
                    generalAdapter.addItem(new FileBackData());
                    generalAdapter.addFiles(list);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                    // The subtitle shows only the folder's own name, not its full path.
                    txtSubInfo.setText(currentDir.getName());
                },ex->PM.notification(R.drawable.ic_add_error, getString(R.string.open_error_now), false)));
    }

    /**
     * for decision isCountainMp3 attribute
     */
    private void checkSubFoldersContainsMp3(File[] files) {
        // Depth-first search for any audio or video file. The break ends only the current folder's
        // loop; enclosing levels keep scanning their remaining entries, and the flag stays true
        // once set.
        if (files == null) {
            return;
        }
        for (File file : files) {

            if (file.isFile()) {
                if (isMp3(file) || isMp4(file)) {
                    isContainsMp3 = true;
                    break;
                }

            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                checkSubFoldersContainsMp3(listFiles);
            }

        }
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.FOLDERS;
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending listing stops its main-thread callback from touching the adapter
        // and views after they are gone.
        disposable.clear();
        super.onDestroyView();
    }

    /**
     * menu for a file or folder in the list
     */
    private void handleMenu(File file, View view)  {
        // The popup is themed dark by wrapping the activity context, since PopupMenu takes its
        // style from the context it gets.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getMusicActivity(), R.style.DarkPopupTheme);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // Play is shown only for audio or video files (see the visibility rules below),
                // yet the type is checked again to pick the MIME type.
                case R.id.item_folder_play:
                    try {
                        if (isMp4(file)) {
                            // url to video
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                            intent.setDataAndType(Uri.fromFile(file), "video/mp4");

                            getMusicActivity().startActivity(intent);
                        } else if (isMp3(file)) {
                            // url to audio
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                            intent.setDataAndType(Uri.fromFile(file), "audio/*");

                            getMusicActivity().startActivity(intent);
                        }else{
                            PM.notification(R.drawable.ic_add_error, getString(R.string.undefined_file), false);
                        }
                    } catch (Exception e) {
                        PM.notification(R.drawable.ic_add_error, getString(R.string.file_could_not_be_opened), false);
                    }
                    break;

                case R.id.item_folder_playlist:

                    // The playlist is built from the folder's direct children only, with no
                    // recursion, and only audio files count. The pre-check stops before any dialog
                    // when nothing qualifies, so the user never names a playlist that would end up
                    // empty.
                    if (file.isDirectory()) {


                        File[] files = file.listFiles();

                        if (files == null) {
                            PM.notification(R.drawable.ic_folder_white, getString(R.string.folder_no_content), false);
                            break;
                        }

                        boolean containsMp3 = false;
                        for (File child : files) {
                            if (isMp3(child)) {
                                containsMp3 = true;
                                break;
                            }
                        }
                        if (!containsMp3) {
                            PM.notification(R.drawable.ic_music, getString(R.string.no_music_in_folder_error), false);
                            break;
                        }
                        new ConfirmDialog(getMusicActivity(), () ->
                                new SingleInputDialog(getMusicActivity(), (name) -> {
                                    // A returned id of -1 is reported as "already exists". Each
                                    // audio file is then looked up in MediaStore by absolute path;
                                    // files the media store has not indexed (-1) are skipped
                                    // silently, and the rest are added one at a time.
                                    long id = PlaylistLoader.createPlaylist(getMusicActivity(), name);
                                    if (id != -1) {
                                        for (File song : file.listFiles()) {
                                            if (isMp3(song)) {
                                                long songID = SongUtils.getSongIdFromMediaStore(song.getAbsolutePath(), getMusicActivity());
                                                if (songID != -1) {
                                                    SongUtils.addToPlaylist(getMusicActivity(), new long[]{songID}, id);
                                                }
                                            }
                                        }
                                        PM.notification(R.drawable.ic_plays, getString(R.string.playlist_created), true);
                                        NavigationHelper.openPlaylistsFragment(getMusicActivity().getSupportFragmentManager());
                                    } else {
                                        PM.notification(R.drawable.ic_plays, getString(R.string.playlist_already_exists), false);
                                    }
                                }).setHint(getString(R.string.playlists_name))
                                        .setTitle(getString(R.string.playlist_from_folder))
                                        .setHint(file.getName())
                                        .setSetHintAsText()
                                        .show())
                                .setTitle(getString(R.string.playlist_will_be_created_from_folder_continue))
                                .setButton(getString(R.string.txt_continue))
                                .show();

                    }
                    break;

                case R.id.item_folder_remove:


                        // The type is read before deleting, because once the entry is gone
                        // isDirectory returns false and every removal would be reported as a file.
                        // File.delete removes a folder only when it is empty.
                        boolean isDirectory = file.isDirectory();
                        new ConfirmDialog(getMusicActivity(), () -> {
                            if (file.delete()) {
                                if(isDirectory) {
                                    PM.notification(R.drawable.ic_added, String.format(getString(R.string.x_folder_removed), file.getName()), true);
                                    // Reloading the same folder rebuilds the list so the deleted
                                    // row disappears.
                                    showDir(currentDir);
                                }else{
                                    PM.notification(R.drawable.ic_added, String.format(getString(R.string.x_file_removed), file.getName()), true);
                                    showDir(currentDir);
                                }
                            } else {
                                PM.notification(R.drawable.ic_add_error, getString(R.string.could_not_remove), false);
                            }
                        })
                                .setTitle(file.getName() + getString(R.string.x_will_be_deleted_sure))
                                .setButton(getString(R.string.i_am_sure))
                                .show();


                    break;
            }
            return false;
        });

        // Files hide "playlist" and folders hide "play"; non-media files also lose "play". "New
        // folder" is always hidden here, because folders are created from the action button or the
        // folder menu.
        popupMenu.inflate(R.menu.menu_folder);
        if(!file.isDirectory()){
            popupMenu.getMenu().findItem(R.id.item_folder_playlist).setVisible(false);
        }else {
            popupMenu.getMenu().findItem(R.id.item_folder_play).setVisible(false);
        }

        if(!(isMp3(file) || isMp4(file))){
            popupMenu.getMenu().findItem(R.id.item_folder_play).setVisible(false);
        }
        popupMenu.getMenu().findItem(R.id.item_folder_new).setVisible(false);
        popupMenu.show();
    }

    /**
     * Same menu, but acting on the folder being shown rather than on a row. It offers new folder,
     * playlist from currentDir and removing currentDir; "play" is hidden because a folder cannot
     * be played.
     */
    private void handleDirMenu(View view) {

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getMusicActivity(), R.style.DarkPopupTheme);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {

                case R.id.item_folder_new:

                    // Same creation rules as the action button: empty names are ignored, the name
                    // is appended to currentDir with "/", and an existing folder counts as
                    // success.
                    new SingleInputDialog(getMusicActivity(), text -> {
                        if(text.length() <= 0)return;

                        // creating new folder
                        File dir = new File(currentDir.getAbsolutePath() + "/" + text);
                        boolean result = true;
                        if (!dir.exists()) {
                            result = dir.mkdirs();
                        }

                        if (result) {
                            PM.notification(R.drawable.ic_folder_white, getString(R.string.new_folder_message), true);
                            showDir(dir);
                        } else {
                            PM.notification(R.drawable.ic_folder_white, getString(R.string.new_folder_error), false);
                        }
                    })
                            .setTitle(getString(R.string.create_new_folder))
                            .setHint(getString(R.string.new_folder))
                            .setSetHintAsText()
                            .show();
                    break;

                case R.id.item_folder_playlist:

                    // A null result from listFiles, for an unreadable folder or a path that isn't
                    // a directory, is reported as "no content".
                    File[] files = currentDir.listFiles();

                    if (files == null) {
                        PM.notification(R.drawable.ic_add_error, getString(R.string.folder_no_content), false);
                        break;
                    }

                    boolean containsMp3 = false;
                    for (File file : files) {
                        if (isMp3(file)) {
                            containsMp3 = true;
                            break;

                        }
                    }
                    if(!containsMp3) {
                        PM.notification(R.drawable.ic_add_error, getString(R.string.no_music_in_folder_error), false);
                        break;
                    }

                    new ConfirmDialog(getMusicActivity(), () ->
                            new SingleInputDialog(getMusicActivity(), (name) -> {
                                long id = PlaylistLoader.createPlaylist(getMusicActivity(), name);
                                if (id != -1) {
                                    // The folder is listed again after the dialogs, so files added
                                    // or removed while they were open are taken into account.
                                    for (File song : currentDir.listFiles()) {
                                        if (isMp3(song)) {
                                            long songID = SongUtils.getSongIdFromMediaStore(song.getAbsolutePath(), getMusicActivity());
                                            if (songID != -1) {
                                                SongUtils.addToPlaylist(getMusicActivity(), new long[]{songID}, id);
                                            }
                                        }
                                    }
                                    PM.notification(R.drawable.ic_plays, getString(R.string.playlist_created), true);
                                    NavigationHelper.openPlaylistsFragment(getMusicActivity().getSupportFragmentManager());
                                } else {
                                    PM.notification(R.drawable.ic_plays, getString(R.string.playlist_already_exists), false);
                                }
                            }).setHint(getString(R.string.playlists_name))
                                    .setTitle(getString(R.string.playlist_from_folder))
                                    .setHint(currentDir.getName())
                                    .setSetHintAsText()
                                    .show())
                            .setTitle(getString(R.string.playlist_will_be_created_from_folder_continue))
                            .setButton(getString(R.string.txt_continue))
                            .show();


                    break;

                case R.id.item_folder_remove:


                        // Removing the shown folder works only when it is empty, since File.delete
                        // does not remove contents.
                        new ConfirmDialog(getMusicActivity(), () -> {

                            File parent = currentDir.getParentFile();
                            if (currentDir.delete()) {
                                if(currentDir.isDirectory()) {
                                    PM.notification(R.drawable.ic_added, String.format(getString(R.string.x_folder_removed), currentDir.getName()), true);
                                    returnBack();
                                }else{
                                    PM.notification(R.drawable.ic_added, String.format(getString(R.string.x_file_removed), currentDir.getName()), true);
                                    showDir(currentDir);
                                }
                            } else {
                                PM.notification(R.drawable.ic_add_error, getString(R.string.could_not_remove), false);
                            }
                        })
                                .setTitle(String.format(getString(R.string.are_you_sure_folder_delete),currentDir.getName()))
                                .setButton(getString(R.string.i_am_sure))
                                .show();


                    break;
            }
            return false;
        });

        popupMenu.inflate(R.menu.menu_folder);
        popupMenu.getMenu().findItem(R.id.item_folder_play).setVisible(false);
        popupMenu.show();
    }

    /**
     * Orders folders before files, audio before video, and otherwise by String.compareTo on names,
     * which is case-sensitive: "Zebra.mp3" sorts before "apple.mp3". It is an inner class because
     * it uses the fragment's isMp3 and isMp4.
     */
    public class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if(f1.isDirectory() && f2.isFile())
                // Show directories above files
                return -1;
            if(f1.isFile() && f2.isDirectory())
                // Show files below directories
                return 1;
            // For an audio file against a video file, the type decides the order whatever the
            // names; two audio or two video files fall through to the name comparison.
            if(f1.isFile() && f2.isFile()){
                if(isMp4(f1) && isMp3(f2)){
                    return 1;
                }else if(isMp3(f1) && isMp4(f2)){
                    return -1;
                }
            }
            // Sort the directories (or files) alphabetically
            return f1.getName().compareTo(f2.getName());
        }
    }
}
