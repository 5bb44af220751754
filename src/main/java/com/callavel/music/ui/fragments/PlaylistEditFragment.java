package com.callavel.music.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.loaders.PlaylistSongLoader;
import com.callavel.music.backend.loaders.SongLoader;
import com.callavel.music.backend.loaders.SongUtils;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.adapters.SelectableStreamAdapter;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * This fragments allows the user to add or remove songs from a playlist
 */
public class PlaylistEditFragment extends BaseSearchListFragment
{
    /**
     * Key under which newInstance stores the playlist and onViewCreated reads it back.
     */
    private static final String ARG_PLAYLIST = "ARG_PLAYLIST";
    /**
     * Stays null until onViewCreated reads the arguments. initViews, loadData and the save action
     * all dereference it.
     */
    private PlaylistData currentPlaylist = null;
    /**
     * Snapshot of the playlist's songs at load time. Save compares each selection against this
     * list to decide between adding and removing.
     */
    private ArrayList<StreamData> playlistSongs = new ArrayList<>();
    /**
     * Every song on the device. Each one gets a row and a selection entry, whether or not it is in
     * the playlist.
     */
    private ArrayList<StreamData> allSongs = new ArrayList<>();
    private SelectableStreamAdapter selectableAdapter;

    /**
     * @return the type of this fragment.
     */
    @Override
    public MusicActivity.FragmentType getFragmentType()
    {
        return MusicActivity.FragmentType.PLAYLIST_EDIT;
    }

    /**
     * Creates a new instance of this fragment
     *
     * @param playlistData the current playlist to be edited
     * @return the new instance
     */
    public static PlaylistEditFragment newInstance(PlaylistData playlistData)
    {
        PlaylistEditFragment playlistEditFragment = new PlaylistEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLAYLIST, playlistData);
        playlistEditFragment.setArguments(args);
        return playlistEditFragment;
    }

    /**
     * Handles search filtering
     *
     * @param text the text that is to be filtered
     */
    @Override
    protected void onSearch(String text)
    {
        selectableAdapter.getFilter().filter(text);
    }

    /**
     * Inits the SelectableStreamAdapter that will handle the list items in this fragment
     */
    @Override
    protected void initAdapter()
    {
        // Toggling unboxes selectList.get for the clicked song's localID. So every listed song
        // must already have an entry, which matchSongs puts during loadData.
        selectableAdapter = new SelectableStreamAdapter(getMusicActivity());
        selectableAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener()
        {
            //When an item is clicked ( selected or deselected)
            @Override
            public void onClick(Serializable obj, View view)
            {
                //If object is actually a StreamData
                if (obj instanceof StreamData)
                {
                    //Current value for that item
                    boolean current = selectableAdapter.selectList.get(((StreamData) obj).localID);
                    //Remove that item from list
                    selectableAdapter.selectList.remove(((StreamData) obj).localID);
                    //Re-put the item with an opposite value
                    selectableAdapter.selectList.put(((StreamData) obj).localID, !current);
                    //Update UI to show new selected items
                    selectableAdapter.notifyDataSetChanged();
                }
            }

            // A long press toggles the selection exactly like a click.
            @Override
            public void onHeld(Serializable obj, View view)
            {
                onClick(obj, view);
            }
        });
    }

    /**
     * Initialise recycler view
     */
    @Override
    protected void initRecyclerView()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        //Add a divider between list items
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(selectableAdapter);
    }

    /**
     * Initialises the search bar info views
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        //Go back to the previous view (music list fragment)
        btnBack.setOnClickListener(v -> getMusicActivity().onBackPressed());
        //Display playlist name
        txtInfo.setText(currentPlaylist.title);
        //Display sub info
        txtSubInfo.setText(R.string.edit_playlist);
        //Show the back and search button
        btnBack.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        //Show save button
        btnAction.setText(R.string.save);
        //When save button is clicked
        btnAction.setOnClickListener((View v) ->
        //Display spinner
        {
            // Only changed entries hit the backend: deselected songs found in the snapshot are
            // removed, and selected songs missing from it are added one call each. Example:
            // snapshot {1,2}, selections {1:true, 2:false, 3:true} removes 2, adds 3 and leaves 1
            // alone. Both outcomes navigate away, so the spinner is never turned off here.
            setLoading(true);
            //Run save async task
            compositeDisposable.add(
                //Call the backend
                Completable.fromAction(() ->
                {
                    //Adds or removes each song according to its selection
                    for (Map.Entry<Long, Boolean> e : selectableAdapter.selectList.entrySet())
                        //If not selected
                        if (!e.getValue())
                            //If is part of the playlist songs then remove from playlist
                            if (isPlaylistSong(e.getKey()))
                                SongUtils.removeFromPlaylist(getMusicActivity(), e.getKey(), currentPlaylist.localID);
                            else
                                ;

                            //Otherwise add song to playlist
                            else
                            //If is not part of the playlist
                            if (!isPlaylistSong(e.getKey()))
                                SongUtils.addToPlaylist(getMusicActivity(), new long[]{e.getKey()}, currentPlaylist.localID);
                })
                    //Add the action to the observable queue
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    //What action to take when the playlist is saved
                    .subscribe(() ->
                    {
                        //Navigate back to music list fragment
                        NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), currentPlaylist);
                        //Display success
                        PM.notification(R.drawable.ic_plays, getString(R.string.playlist_saved), true);
                    }, (Throwable throwable) ->
                    {
                        //Display error
                        PM.notification(R.drawable.ic_add_error, getString(R.string.couldnt_save_playlist), false);
                        //Navigate back to music list fragment
                        NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), currentPlaylist);
                    }));
        });
        // Spinner stays visible until loadData's success or error handler calls setLoading(false).
        setLoading(true);
    }

    /**
     * Loads the songs to be selected for the playlist
     */
    @Override
    protected void loadData()
    {
        //Async task to load songs in background
        run(Completable.fromAction( () ->
            {
                //Load songs already in playlist
                playlistSongs.addAll(PlaylistSongLoader.getSongsInPlaylist(getMusicActivity(), currentPlaylist.localID));
                //Load all devices songs
                allSongs.addAll(SongLoader.getAllSongs(getMusicActivity()));
                //Add all device songs to song base, set them to unselected by default
                for (StreamData s : allSongs)
                    selectableAdapter.addSong(s, false);
                //Select all songs that are also part of this playlist
                matchSongs();
            })
            //Add the action to the observable queue
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            //What action to take when items are loaded
            .subscribe( () ->
            {
                //Add items to adapter
                selectableAdapter.refreshSongs();
                //Hide spinner
                setLoading(false);
            },
            (Throwable throwable) ->
            {
                //Unable to load songs
                setLoading(false);
                //Return to previous fragment (music list)
                NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), currentPlaylist);
            }));
    }

    /**
     * Inflate fragment
     */
    @Override
    public int getLayoutID()
    {
        // Same layout as PlaylistsFragment, which provides the search bar, info texts and action
        // button used here.
        return R.layout.fragment_search_results;
    }

    /**
     * Use the arguments passed to this fragment to initialise and setup variables and UI elements
     *
     * @param view the view for this fragment
     * @param savedInstanceState the saved state for this fragment if available
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        //Get passed arguments
        if (getArguments() != null)
            currentPlaylist = (PlaylistData) getArguments().getSerializable(ARG_PLAYLIST);
        //Go back if error
        if (currentPlaylist == null && getMusicActivity() != null)
            getMusicActivity().onBackPressed();
        // Arguments are read before the superclass call because initViews and loadData dereference
        // currentPlaylist. If the playlist is missing, the fragment backs out.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Selects every song that is already part of the playlist
     */
    private void matchSongs()
    {
        // Overwrites the entry for every device song with its membership flag, so playlist songs
        // start selected. This runs on the io thread inside loadData.
        for (StreamData s : allSongs)
            selectableAdapter.selectList.put(s.localID, isPlaylistSong(s));
    }

    /**
     * Safely checks if a particular song is in the playlist to be edited
     *
     * @param streamData the song to be check
     * @return true if it is in the playlist
     */
    private boolean isPlaylistSong(StreamData streamData)
    {
        // Linear scan matched by localID. matchSongs calls this once per device song, giving
        // devices × playlist comparisons.
        for (StreamData s : playlistSongs)
            if (s.localID == streamData.localID)
                return true;
        return false;
    }

    /**
     * Safely checks if a particular song is in the playlist to be edited
     *
     * @param localID the local ID of the song to be check
     * @return true if it is in the playlist
     */
    private boolean isPlaylistSong(Long localID)
    {
        // Overload used by save, where only the selectList key is available.
        for (StreamData s : playlistSongs)
            if (s.localID == localID)
                return true;
        return false;
    }
}
