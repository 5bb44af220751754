/*
 * A song list screen that fills one RecyclerView from one of six sources, chosen by a ListType
 * read from the fragment arguments. ALL, DOWNLOADED and FILE lists come from songs on the device,
 * NETWORK from a remote playlist request, and MOST and LAST from the played-songs database. The
 * newInstance factories store the type and an optional playlist in the Bundle, and onViewCreated
 * reads them back. Each loader queries on an io thread, moves to the main thread, then fills the
 * shared GeneralAdapter and sets either the song count or an info message. Taps, long presses and
 * a popup menu play, rename, delete, add or move songs, and keep the adapter rows and the stored
 * data in step.
 */
package com.callavel.music.ui.fragments;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.database.models.PlayedStreamData;
import com.callavel.music.backend.loaders.PlaylistSongLoader;
import com.callavel.music.backend.loaders.SongLoader;
import com.callavel.music.backend.loaders.SongUtils;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.network.ApiManager;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.dialogs.ConfirmDialog;
import com.callavel.music.ui.dialogs.SelectPlaylistDialog;
import com.callavel.music.ui.dialogs.SingleInputDialog;
import com.callavel.music.ui.views.DragSortRecycler;
import com.callavel.music.utils.GlideApp;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Screen for a single list of songs; listType and currentPlaylist decide the source, the header
 * texts, the back target and which menu entries appear.
 */
public class MusicListFragment extends BaseSearchListFragment {

    /**
     * ALL, DOWNLOADED and FILE are loaded together by loadPredefinedList; NETWORK uses
     * currentPlaylist.remoteID, FILE uses currentPlaylist.localID, and MOST and LAST read the play
     * history.
     */
    public enum ListType implements Serializable {
        ALL, LAST, MOST, DOWNLOADED, FILE, NETWORK
    }

    /**
     * Bundle keys shared by the factories and onViewCreated; changing one side alone loses the
     * value.
     */
    private static final String ARG_LIST_TYPE = "ARG_LIST_TYPE";
    private static final String ARG_PLAYLIST = "ARG_PLAYLIST";

    /**
     * Holds the shown Serializable items and is the data source for the click handlers, preloader,
     * search filter and drag sorting; it is registered with PM only between onViewCreated and
     * onDestroyView.
     */
    private GeneralAdapter generalAdapter;
    /**
     * Defaults to ALL and is overwritten from the arguments; a missing type falls back to ALL as
     * well.
     */
    private ListType listType = ListType.ALL;
    // If this has a value, its source may be file or network
    private PlaylistData currentPlaylist = null;

    /**
     * Stores only the type, so currentPlaylist stays null; FILE and NETWORK need a playlist,
     * because initViews and the loaders read its title and IDs, and only the other factory
     * supplies one.
     */
    public static MusicListFragment newInstance(ListType listType) {
        MusicListFragment musicListFragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_LIST_TYPE, listType);
        musicListFragment.setArguments(bundle);
        return musicListFragment;
    }

    /**
     * Picks FILE or NETWORK from the playlist's source; for any other source no type is stored, so
     * onViewCreated falls back to ALL and drops the playlist.
     */
    public static MusicListFragment newInstance(PlaylistData playlistData) {
        MusicListFragment musicListFragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        if (playlistData.sourceType == PlaylistData.SourceType.FILE) {
            bundle.putSerializable(ARG_LIST_TYPE, ListType.FILE);
        } else if (playlistData.sourceType == PlaylistData.SourceType.NETWORK) {
            bundle.putSerializable(ARG_LIST_TYPE, ListType.NETWORK);
        }
        bundle.putSerializable(ARG_PLAYLIST, playlistData);
        musicListFragment.setArguments(bundle);
        return musicListFragment;
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.MUSIC_LIST;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_results;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Read before calling super, so listType and currentPlaylist already hold their values
        // when the base class runs its setup.
        if (getArguments() != null) {
            listType = (ListType) getArguments().getSerializable(ARG_LIST_TYPE);
            currentPlaylist = (PlaylistData) getArguments().getSerializable(ARG_PLAYLIST);
        }
        // A missing type also clears the playlist, so a playlist is never shown under a type that
        // does not expect one.
        if (listType == null) {
            listType = ListType.ALL;
            currentPlaylist = null;
        }

        super.onViewCreated(view, savedInstanceState);
        // Registers the adapter built in initAdapter with PM; onDestroyView unregisters the same
        // instance.
        PM.register(generalAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PM.unregister(generalAdapter);
    }

    @Override
    protected void initAdapter() {
        generalAdapter = new GeneralAdapter(getMusicActivity());
        // Items that are not StreamData are ignored by both callbacks.
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable serializable, View view) {
                if (serializable instanceof StreamData) {
                    // On the action icon, a FILE song opens the song menu and a NETWORK song opens
                    // its details sheet; a tap anywhere else on the row plays just that song.
                    if (view.getId() == R.id.imgAction) {
                        StreamData data = (StreamData) serializable;
                        if (data.sourceType == StreamData.SourceType.FILE) {
                            handleMenu(data, view);
                        } else if (data.sourceType == StreamData.SourceType.NETWORK) {
                            VideoDetailsFragment
                                    .newInstance(data)
                                    .show(getMusicActivity().getSupportFragmentManager(), "STREAM_DATA_FRAGMENT");
                        }
                    } else {
                        SinglePlayQueue singlePlayQueue = new SinglePlayQueue((StreamData) serializable);
                        NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), singlePlayQueue, true);
                    }
                }
            }

            @Override
            public void onHeld(Serializable serializable, View view) {
                if (serializable instanceof StreamData) {
                    handleMenu((StreamData) serializable, view);
                }
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        // The 160 by 80 size matches the override in MyPreloadModelProvider, so the preloaded
        // images are requested at the same size.
        FixedPreloadSizeProvider<StreamData> preloadSizeProvider = new FixedPreloadSizeProvider<>(160, 80);
        MyPreloadModelProvider preloadModelProvider = new MyPreloadModelProvider();
        RequestManager glide = Glide.with(this);
        // The preloader fetches images for up to 10 rows ahead of the scroll position.
        RecyclerViewPreloader<StreamData> preloader = new RecyclerViewPreloader<>(glide, preloadModelProvider, preloadSizeProvider, 10);
        recyclerView.addOnScrollListener(preloader);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The divider takes its orientation from the layout manager set on the line before, so
        // requireNonNull does not fail here.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).getOrientation());
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(generalAdapter);

        // Drag sorting is enabled only for FILE lists, the only type whose order is stored in a
        // MediaStore playlist given by currentPlaylist.localID.
        if (listType == ListType.FILE) {
            DragSortRecycler dragSortRecycler = new DragSortRecycler();
            dragSortRecycler.setViewHandleId(R.id.imgAction);
            // The same from and to positions go to the adapter and to MediaStore, e.g. dragging
            // row 2 to row 0 removes it at 2, inserts it at 0, then moves member 2 to 0, so both
            // orders stay equal.
            dragSortRecycler.setOnItemMovedListener((from, to) -> {
                // move the item in the list and in the stored playlist
                Serializable streamData = generalAdapter.getAt(from);
                generalAdapter.removeAt(from);
                generalAdapter.addTo(to, streamData);
                generalAdapter.refreshSongs();
                MediaStore.Audio.Playlists.Members.moveItem(getMusicActivity().getContentResolver(), currentPlaylist.localID, from, to);
            });
            recyclerView.addItemDecoration(dragSortRecycler);
            recyclerView.addOnItemTouchListener(dragSortRecycler);
            recyclerView.addOnScrollListener(dragSortRecycler.getScrollListener());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Back does nothing without an activity; NETWORK lists use normal back navigation, FILE
        // lists return to the playlists screen, and all other types return to the library, opening
        // it when it is not already present.
        btnBack.setOnClickListener(view -> {
            if (getMusicActivity() != null) {
                if (listType == ListType.NETWORK) {
                    if (getMusicActivity() != null) {
                        getMusicActivity().onBackPressed();
                    } else if (!NavigationHelper.tryGotoLibraryFragment(getMusicActivity().getSupportFragmentManager())) {
                        NavigationHelper.openLibraryFragment(getMusicActivity().getSupportFragmentManager());
                    }
                } else if (listType == ListType.FILE) {
                    if (!NavigationHelper.tryGotoPlaylistsFragment(getMusicActivity().getSupportFragmentManager())) {
                        NavigationHelper.openPlaylistsFragment(getMusicActivity().getSupportFragmentManager());
                    }
                } else {
                    if (!NavigationHelper.tryGotoLibraryFragment(getMusicActivity().getSupportFragmentManager())) {
                        NavigationHelper.openLibraryFragment(getMusicActivity().getSupportFragmentManager());
                    }
                }
            }
        });

        // A FILE playlist's action button opens the playlist editor; for every other list it
        // queues all current items starting at index 0, or shows a notice when the list is empty.
        btnAction.setOnClickListener(view -> {
            if (currentPlaylist != null && currentPlaylist.sourceType == PlaylistData.SourceType.FILE) {
                NavigationHelper.openPlaylistEditFragment(getMusicActivity().getSupportFragmentManager(), currentPlaylist);
            } else {
                if (generalAdapter.getItems().size() > 0) {
                    SinglePlayQueue singlePlayQueue = new SinglePlayQueue(generalAdapter.getItems(), 0);
                    NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), singlePlayQueue);
                    PM.notification(R.drawable.ic_record, getString(R.string.playlist_appended_to_queue), true);
                } else {
                    PM.notification(R.drawable.ic_add_error, getString(R.string.list_is_empty), false);
                }
            }
        });

        // Hidden until a loader writes the song count, or until the NETWORK branch below shows the
        // playlist subtitle.
        txtSubInfo.setVisibility(View.INVISIBLE);

        // FILE also relabels the action button as edit, matching the editor branch of its click
        // handler.
        switch (listType) {
            case ALL:
                txtInfo.setText(R.string.all_musics);
                break;
            case LAST:
                txtInfo.setText(R.string.last_played);
                break;
            case MOST:
                txtInfo.setText(R.string.most_played);
                break;
            case DOWNLOADED:
                txtInfo.setText(R.string.downloaded_musics);
                break;
            case FILE:
                btnAction.setText(R.string.edit);
                txtInfo.setText(currentPlaylist.title);
                break;
            case NETWORK:
                txtInfo.setText(currentPlaylist.title);
                txtSubInfo.setText(currentPlaylist.subtitle);
                txtSubInfo.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void loadData() {
        // Loads without clearing; passing true to load empties the adapter only after a result
        // arrives, so the old rows stay visible while loading.
        load(false);
    }

    /**
     * Routes each type to its loader; ALL, DOWNLOADED and FILE share one loader that picks the
     * query itself.
     */
    private void load(boolean clear) {
        switch (listType) {
            case ALL:
            case DOWNLOADED:
            case FILE:
                loadPredefinedList(clear);
                break;
            case NETWORK:
                loadNetworkList(clear);
                break;
            case MOST:
                loadMostPlayed(clear);
                break;
            case LAST:
                loadRecentlyPlayed(clear);
                break;
        }
    }

    /**
     * Turns each played-history row into a full song by looking up its localID with SongLoader,
     * keeping the order the DAO returns.
     */
    private void loadRecentlyPlayed(boolean clear) {
        setLoading(true);

        compositeDisposable.add(
                DatabaseClient.getInstance(getMusicActivity()).getAppDatabase().playedStreamDataDao().getRecentlyPlayedMusics()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(playedStreamData -> {
                            if (playedStreamData != null) {
                                ArrayList<PlayedStreamData> arrayList = new ArrayList<>(playedStreamData);
                                ArrayList<StreamData> resultData = new ArrayList<>();
                                for (PlayedStreamData playedStream : arrayList) {
                                    resultData.add(SongLoader.getSongForID(getMusicActivity(), playedStream.localID));
                                }
                                return resultData;
                            } else {
                                return null;
                            }
                        })
                        .doOnSuccess(streamData -> {
                            // Clears only when asked and only after data arrives, before the
                            // success or empty branch runs.
                            if (clear) {
                                generalAdapter.clearItems(false);
                            }

                            // A null or empty result shows the empty text and the no-music message
                            // instead of rows.
                            if (streamData != null && streamData.size() > 0) {
                                txtSubInfo.setText(String.format(getMusicActivity().getString(R.string.song_count), streamData.size()));
                                txtSubInfo.setVisibility(View.VISIBLE);
                                generalAdapter.addStreams(streamData);
                                // Restores the saved list state only after the items are added, so
                                // the position it restores exists.
                                loadRestoredState();
                                setLoading(false);
                            } else {
                                txtSubInfo.setText(R.string.empty);
                                txtSubInfo.setVisibility(View.VISIBLE);
                                setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
                            }
                        })
                        .doOnError(throwable -> {
                            txtSubInfo.setText(R.string.empty);
                            txtSubInfo.setVisibility(View.VISIBLE);
                            setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
                        })
                        .subscribe(streamData -> { }, throwable -> { })); // doOnError above shows the error
    }

    /**
     * Same flow as loadRecentlyPlayed, but over the most played query, again keeping the DAO's
     * order.
     */
    private void loadMostPlayed(boolean clear) {
        setLoading(true);

        compositeDisposable.add(
                DatabaseClient.getInstance(getMusicActivity()).getAppDatabase().playedStreamDataDao().getMostPlayedSongs()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(playedStreamData -> {
                            if (playedStreamData != null) {
                                ArrayList<PlayedStreamData> arrayList = new ArrayList<>(playedStreamData);
                                ArrayList<StreamData> resultData = new ArrayList<>();
                                for (PlayedStreamData playedStream : arrayList) {
                                    resultData.add(SongLoader.getSongForID(getMusicActivity(), playedStream.localID));
                                }
                                return resultData;
                            } else {
                                return null;
                            }
                        })
                        .doOnSuccess(streamData -> {
                            if (clear) {
                                generalAdapter.clearItems(false);
                            }

                            if (streamData != null && streamData.size() > 0) {
                                txtSubInfo.setText(String.format(getMusicActivity().getString(R.string.song_count), streamData.size()));
                                txtSubInfo.setVisibility(View.VISIBLE);
                                generalAdapter.addStreams(streamData);
                                loadRestoredState();
                                setLoading(false);
                            } else {
                                txtSubInfo.setText(R.string.empty);
                                txtSubInfo.setVisibility(View.VISIBLE);
                                setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
                            }
                        })
                        .doOnError(throwable -> {
                            txtSubInfo.setText(R.string.empty);
                            txtSubInfo.setVisibility(View.VISIBLE);
                            setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
                        })
                        .subscribe(streamData -> { }, throwable -> { })); // doOnError above shows the error
    }

    /**
     * Requests the playlist by remoteID and takes only the first response as a single result.
     */
    private void loadNetworkList(boolean clear) {
        setLoading(true);

        compositeDisposable.add(
                ApiManager.api
                        .getPlaylistDetails(currentPlaylist.remoteID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .firstOrError()
                        .onErrorReturn(throwable -> null)
                        .map(response -> {
                            if (response != null) {
                                // Marks every returned song as NETWORK, so a tap on its action
                                // icon opens the details sheet rather than the file menu.
                                for (StreamData stream : response.content.songs) {
                                    stream.sourceType = StreamData.SourceType.NETWORK;
                                }
                            }
                            return response;
                        })
                        .subscribe(response -> {
                            // Unlike the other loaders, clearing and adding happen only when the
                            // response reports success and has songs; otherwise the network error
                            // message is shown.
                            if (response.success && response.content.songs.size() > 0) {
                                if (clear) {
                                    generalAdapter.clearItems(false);
                                }
                                generalAdapter.addStreams(response.content.songs);
                                loadRestoredState();
                                setLoading(false);
                            } else {
                                setInfo(R.drawable.ic_wifi, getString(R.string.network_list_error));
                            }
                        }, error -> setInfo(R.drawable.ic_wifi, getString(R.string.network_list_error))));
    }

    private void loadPredefinedList(boolean clear) {
        setLoading(true);

        compositeDisposable.add(
                Observable.fromCallable(() -> {
                    switch (listType) {
                        case DOWNLOADED:
                            return SongLoader.getDownloadedSongs(getMusicActivity());
                        case FILE:
                            return PlaylistSongLoader.getSongsInPlaylist(getMusicActivity(), currentPlaylist.localID);
                        default:
                        case ALL:
                            return SongLoader.getAllSongs(getMusicActivity());
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .firstOrError()
                        .onErrorReturn(throwable -> null)
                        .subscribe(songList -> {
                            if (clear) {
                                generalAdapter.clearItems(false);
                            }

                            // Tells a query that returned null apart from one that returned an
                            // empty list: empty shows the not-exists message, null the
                            // no-music-found message.
                            if (songList != null) {
                                if (songList.size() > 0) {
                                    txtSubInfo.setText(String.format(getMusicActivity().getString(R.string.song_count), songList.size()));
                                    txtSubInfo.setVisibility(View.VISIBLE);
                                    generalAdapter.addStreams(songList);
                                    loadRestoredState();
                                    setLoading(false);
                                } else {
                                    txtSubInfo.setText(R.string.empty);
                                    txtSubInfo.setVisibility(View.VISIBLE);
                                    setInfo(R.drawable.ic_record, getString(R.string.not_music_exists));
                                }
                            } else {
                                txtSubInfo.setText(R.string.empty);
                                txtSubInfo.setVisibility(View.VISIBLE);
                                setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
                            }
                        }, error -> {
                            txtSubInfo.setText(R.string.empty);
                            txtSubInfo.setVisibility(View.VISIBLE);
                            setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
                        }));
    }

    @Override
    protected void onSearch(String query) {
        // Hands the query to the adapter's Filter; Android runs filtering asynchronously and
        // publishes the matching rows when it finishes.
        generalAdapter.getFilter().filter(query);
    }

    /**
     * Builds a dark-themed popup anchored to the given view; each entry acts on data, the
     * StreamData that opened the menu.
     */
    private void handleMenu(StreamData data, View anchor) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getMusicActivity(), R.style.DarkPopupTheme);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchor);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.item_song_play: {
                    SinglePlayQueue singlePlayQueue = new SinglePlayQueue(data);
                    NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), singlePlayQueue, true);
                    break;
                }
                case R.id.item_song_add_to_list: {
                    // Lets the user pick a playlist, then adds this song's localID to it as a
                    // one-element array.
                    new SelectPlaylistDialog(getMusicActivity(), (PlaylistData playlistData) -> {
                        SongUtils.addToPlaylist(getMusicActivity(), new long[]{data.localID}, playlistData.localID);
                        PM.notification(R.drawable.ic_add, getString(R.string.song_appended_to_playlist), true);
                    }).setTitle(getString(R.string.choose_a_playlist)).show();
                    break;
                }
                case R.id.item_song_rename: {
                    // Renames the stored song, then sets the new title on the same object and
                    // redraws its row at the index the adapter reports for it.
                    new SingleInputDialog(getMusicActivity(), newTitle -> {
                        SongLoader.renameSong(getMusicActivity(), newTitle, data.localID);
                        data.title = newTitle;
                        generalAdapter.notifyItemChanged(generalAdapter.getIndexOf(data));
                        PM.notification(R.drawable.ic_add, getString(R.string.song_renamed), true);
                    }).setTitle(getString(R.string.rename_song)).setHint(data.title).setSetHintAsText().show();
                    break;
                }
                case R.id.item_song_remove: {
                    // Deletes only after confirmation, then removes the row at the adapter's index
                    // for this song and rewrites the count from the remaining items.
                    new ConfirmDialog(getMusicActivity(), () -> {
                        SongLoader.deleteSong(getMusicActivity(), data.localID);
                        int index = generalAdapter.getIndexOf(data);
                        generalAdapter.getItems().remove(index);
                        generalAdapter.notifyItemRemoved(index);
                        txtSubInfo.setText(String.format(getMusicActivity().getString(R.string.song_count), generalAdapter.getItems().size()));
                        PM.notification(R.drawable.ic_add, getString(R.string.song_removed), true);
                    }).setTitle(getString(R.string.are_you_sure_delete_song))
                            .setButton(getString(R.string.yes_delete))
                            .show();
                    break;
                }
                case R.id.item_song_remove_from_list: {
                    // Removes the song from the current playlist without a confirmation; this
                    // entry stays visible only in FILE lists, where currentPlaylist is set.
                    SongUtils.removeFromPlaylist(getMusicActivity(), data.localID, currentPlaylist.localID);
                    int index = generalAdapter.getIndexOf(data);
                    generalAdapter.getItems().remove(index);
                    generalAdapter.notifyItemRemoved(index);
                    txtSubInfo.setText(String.format(getMusicActivity().getString(R.string.song_count), generalAdapter.getItems().size()));
                    PM.notification(R.drawable.ic_add, getString(R.string.song_removed_from_playlist), true);
                    break;
                }
            }
            // Returning false reports the click as not consumed, whichever entry was chosen.
            return false;
        });
        // Inflated before findItem, which needs the items to exist; FILE lists hide add-to-list,
        // and all other lists hide remove-from-list.
        popupMenu.inflate(R.menu.menu_song);
        if (listType == ListType.FILE) {
            popupMenu.getMenu().findItem(R.id.item_song_add_to_list).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.item_song_remove_from_list).setVisible(false);
        }
        popupMenu.show();
    }

    /**
     * Gives Glide the item at each position to preload, skipping non-song items and songs with an
     * empty artLow.
     */
    private class MyPreloadModelProvider implements ListPreloader.PreloadModelProvider<StreamData> {
        @NonNull
        @Override
        public List<StreamData> getPreloadItems(int position) {
            Serializable item = generalAdapter.getItems().get(position);
            if (item instanceof StreamData) {
                StreamData streamData = (StreamData) item;
                if (TextUtils.isEmpty(streamData.artLow)) {
                    return Collections.emptyList();
                }
                return Collections.singletonList(streamData);
            } else {
                return Collections.emptyList();
            }
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull StreamData item) {
            // Loads the low-resolution art with a tenth-size thumbnail at the same 160 by 80
            // override as the preload size provider.
            return GlideApp.with(getMusicActivity())
                    .load(item.artLow)
                    .thumbnail(0.1F)
                    .override(160, 80);
        }
    }
}
