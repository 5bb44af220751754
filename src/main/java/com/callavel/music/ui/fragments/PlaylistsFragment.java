package com.callavel.music.ui.fragments;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.loaders.PlaylistLoader;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.dialogs.ConfirmDialog;
import com.callavel.music.ui.dialogs.SingleInputDialog;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists the device playlists and lets the user open, create, rename or delete them.
 */
public class PlaylistsFragment extends BaseSearchListFragment
{
    //Adapter to handle the list items in this fragment
    private GeneralAdapter generalAdapter;

    /**
     * Initialise the adapter to handle the items in the list
     */
    @Override
    protected void initAdapter()
    {
        //Load data into the adapter
        generalAdapter = new GeneralAdapter(getMusicActivity());
        //Set the events handler for this adapter
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener()
        {
            //When a list item is clicked on
            @Override
            public void onClick(Serializable obj, View view)
            {
                //If the object is actually a playlist
                if (obj instanceof PlaylistData)
                    //If the options button of the item was clicked
                    if (view.getId() == R.id.btnOptions)
                        //Show the options menu for the item
                        handleMenu((PlaylistData) obj, view);
                    else
                        //Open the music list for this item
                        NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), (PlaylistData) obj);
            }

            //When and item is held for a longer time in the list
            @Override
            public void onHeld(Serializable obj, View view)
            {
            }
        });
    }

    /**
     * Initialise recycler view with a vertical list layout
     */
    @Override
    protected void initRecyclerView()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Divider drawn between rows along the layout manager's vertical orientation, same styling
        // as PlaylistEditFragment.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(generalAdapter);
    }

    /**
     * Initialises the UI views in the search bar and general UI options
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        // Hidden until loadPlaylists finishes and writes the playlist count.
        txtSubInfo.setVisibility(View.INVISIBLE);
        btnAction.setText(R.string.new_playlist);
        txtInfo.setText(R.string.my_playlists);
        //When the new playlist button is clicked
        btnAction.setOnClickListener((View v) ->
                //Opens a dialog for the user to create a playlist
                new SingleInputDialog(getMusicActivity(), (String result) ->
                        {
                            //Start playlist creation in a separate thread
                            run(Single.fromCallable(() -> PlaylistLoader.createPlaylist(getMusicActivity(), result))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((Long playlistId) ->
                                            {
                                                // createPlaylist's id is treated as valid only when
                                                // non-negative. A negative id is reported as a name
                                                // that already exists, and the list is not reloaded.
                                                if (playlistId >= 0)
                                                {
                                                    // Reloads with reset so the new playlist shows up in
                                                    // the list.
                                                    loadPlaylists(true);
                                                    PM.notification(R.drawable.ic_plays, getString(R.string.playlist_created), true);
                                                } else
                                                    PM.notification(R.drawable.ic_add_error, getString(R.string.playlist_exists), false);
                                            },
                                            throwable ->
                                                PM.notification(R.drawable.ic_add_error, getString(R.string.couldnt_save_playlist), false)
                                    ));
                        }).setHint(getString(R.string.new_playlist))
                        .setSetHintAsText()
                        .setTitle(getString(R.string.new_playlist_message))
                        .show());
        //When back button is clicked
        btnBack.setOnClickListener((View v) ->
        {
            //Opens the library fragment
            if (getMusicActivity() != null && !NavigationHelper.tryGotoLibraryFragment(getMusicActivity().getSupportFragmentManager()))
                NavigationHelper.openLibraryFragment(getMusicActivity().getSupportFragmentManager());
        });
    }

    /**
     * Loads data into the list view
     */
    @Override
    protected void loadData()
    {
        // First load passes reset as false; only the reload after creating a playlist passes true.
        loadPlaylists(false);
    }

    /**
     * Inflate fragment
     */
    @Override
    public int getLayoutID()
    {
        return R.layout.fragment_search_results;
    }

    /**
     * Returns the current fragment type
     */
    @Override
    public MusicActivity.FragmentType getFragmentType()
    {
        return MusicActivity.FragmentType.PLAYLISTS;
    }

    /**
     * Handles search filtering
     *
     * @param text the text that is to be filtered
     */
    @Override
    protected void onSearch(String text)
    {
        generalAdapter.getFilter().filter(text);
    }

    /**
     * Makes a new instance of the playlist fragment
     *
     * @return the new instance
     */
    public static PlaylistsFragment newInstance()
    {
        return new PlaylistsFragment();
    }

    /**
     * Handles user interaction with the selected playlist in the list
     *
     * @param data the selected playlist
     * @param v    the view the popup menu is anchored to
     */
    private void handleMenu(final PlaylistData data, View v)
    {
        // The search bar is closed before the popup opens.
        if (isSearchBarOpened())
        {
            closeSearchBar();
        }
        // The themed wrapper makes the popup take DarkPopupTheme instead of the activity's theme.
        Context wrapper = new ContextThemeWrapper(getMusicActivity(), R.style.DarkPopupTheme);
        PopupMenu popup = new PopupMenu(wrapper, v);
        //Handles popup menu for the playlists
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.item_playlist_details:
                        //Opens the music list of the playlist
                        NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), data);
                        break;
                    case R.id.item_playlist_rename:
                        //Renames the playlist
                        new SingleInputDialog(getMusicActivity(), (String result) ->
                        {
                            // The rename runs on the main thread when the dialog returns, and no
                            // result is checked before the list is updated.
                            PlaylistLoader.renamePlaylist(getMusicActivity(), result, data.localID);
                            // The adapter's item is updated in place so its row can be redrawn
                            // without reloading all playlists.
                            data.title = result;
                            // The row is located by indexOf on the adapter's current items, which
                            // relies on PlaylistData equality.
                            generalAdapter.notifyItemChanged(generalAdapter.getItems().indexOf(data));
                            PM.notification(R.drawable.ic_plays, getString(R.string.playlist_renamed), true);
                        }).setTitle(getString(R.string.rename_playlist))
                                .setHint(data.title)
                                .setSetHintAsText()
                                .show();
                        break;
                    case R.id.item_playlist_remove:
                        //Removes from device entirely
                        new ConfirmDialog(getMusicActivity(), () -> {
                            PlaylistLoader.deletePlaylist(getMusicActivity(), data.localID);
                            // The index must be read before removal; afterwards indexOf no longer
                            // finds the item and notifyItemRemoved would get the wrong position.
                            int index = generalAdapter.getItems().indexOf(data);
                            generalAdapter.getItems().remove(data);
                            generalAdapter.notifyItemRemoved(index);
                            // Shown after the delete call returns; its result is not checked.
                            PM.notification(R.drawable.ic_added, getString(R.string.playlist_deleted), true);
                        }).setTitle(getString(R.string.are_you_sure_delete_playlist))
                                .setButton(getString(R.string.yes_delete))
                                .show();
                        break;
                }
                return false;
            }
        });

        popup.inflate(R.menu.menu_playlist);
        popup.show();
    }

    /**
     * Adds a list of playlists to the adapter
     *
     * @param reset true to reset any existing content to default values
     */
    private void loadPlaylists(boolean reset)
    {
        setLoading(true);
        // Runs before the fetch so the reloaded playlists are not added on top of the current
        // items.
        generalAdapter.clearItems(reset);
        //Async task to load playlists in background
        run(Observable.fromCallable(() ->
                (ArrayList<PlaylistData>) PlaylistLoader.getPlaylists(getMusicActivity()))
                //Add the action to the observable queue
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                //What action to take when items are loaded
                .subscribe((ArrayList<PlaylistData> playlistData) ->
                {
                    if (playlistData != null)
                    {
                        //Add items to adapter
                        generalAdapter.addPlaylists(playlistData);
                        //Load previous state
                        loadRestoredState();
                    }
                },
                //Error occurred
                (Throwable throwable) ->
                    {
                        //Display empty set info
                        setInfo(R.drawable.ic_plays, getString(R.string.no_playlist_found));
                        // In RxJava an error ends the stream without calling the completion
                        // handler below. On this path the count text is never set and txtSubInfo
                        // stays hidden.
                        throwable.printStackTrace();
                    },
                //After all items loaded, activate UI
                () ->
                {
                    // An empty result keeps the info view with a "no playlists" message instead of
                    // revealing the list.
                    if (generalAdapter.getItems().size() > 0)
                        setLoading(false);
                    else
                        //Display empty set info
                        setInfo(R.drawable.ic_plays, getString(R.string.no_playlist_found));
                    //Show the playlist count in the sub header
                    txtSubInfo.setText(String.format(getString(R.string.count_playlist), generalAdapter.getItems().size()));
                    // Reveals the sub info that initViews hid.
                    txtSubInfo.setVisibility(View.VISIBLE);
                }));
    }
}
