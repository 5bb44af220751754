/*
 * Shows the user's playlists in a single-column list and passes the tapped playlist to the
 * listener given at construction, then closes. onDialogCreated and getLayoutId are the hooks it
 * overrides from BaseDialog. onDialogCreated binds the views, fills the title, wires cancel and
 * item clicks, and loads the playlists into a GeneralAdapter with load-more turned off. When there
 * are no playlists, a notification is shown and the dialog closes itself as soon as it appears.
 */
package com.callavel.music.ui.dialogs;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.loaders.PlaylistLoader;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog for choosing one of the playlists.
 */
public class SelectPlaylistDialog extends BaseDialog {

    private String title;

    private RecyclerView recyclerView;

    private ArrayList<PlaylistData> playlistArrayList;

    private TextView txtTitle;

    private ImageView btnCancel;

    private SelectPlaylistListener selectPlaylistListener;

    private MusicActivity activity;

    private GeneralAdapter playlistAdapter;

    public SelectPlaylistDialog(@NonNull MusicActivity activity, SelectPlaylistListener selectPlaylistListener) {
        super(activity);
        this.activity = activity;
        this.selectPlaylistListener = selectPlaylistListener;
    }

    /**
     * Returns this so it can be chained after the constructor; the title is copied into txtTitle
     * only in onDialogCreated, so a title set after that runs is not shown.
     */
    public SelectPlaylistDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    void onDialogCreated() {

        playlistArrayList = new ArrayList<>();

        btnCancel = (ImageView) findViewById(R.id.btnCancel);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);

        txtTitle.setText(title);

        btnCancel.setOnClickListener(v -> dismiss());

        playlistAdapter = new GeneralAdapter(activity);
        playlistAdapter.setLoadMoreEnabled(false);
        playlistAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable itemObject, View convertView) {

                // Only PlaylistData items report a selection; any other item is ignored and the
                // dialog stays open.
                if (itemObject instanceof PlaylistData) {

                    selectPlaylistListener.onPlaylistSelected(((PlaylistData) itemObject));

                    dismiss();
                }
            }

            @Override
            public void onHeld(Serializable itemObject, View convertView) {
                // A long press is handled exactly like a tap.
                onClick(itemObject, convertView);
            }
        });

        // A grid with a span count of 1 lays rows out like a vertical list; the cast on the next
        // line works because GridLayoutManager extends LinearLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1,
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation());
        itemDecor.setDrawable(activity.getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(itemDecor);

        recyclerView.setAdapter(playlistAdapter);

        List<PlaylistData> playlists = PlaylistLoader.getPlaylists(activity);
        // With an empty result, dismiss is attached to the show listener, so the dialog closes the
        // moment it appears; the empty list is still handed to the adapter below.
        if(playlists.size() <= 0) {
            PM.notification(R.drawable.ic_add_error, activity.getString(R.string.you_dont_have_playlist), false);
            setOnShowListener(dialog -> dismiss());
        }
        // The cast requires PlaylistLoader to return an ArrayList; any other List implementation
        // would throw ClassCastException here.
        playlistAdapter.addPlaylists((ArrayList<PlaylistData>) playlists);
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_select_playlist;
    }

    public interface SelectPlaylistListener {

        void onPlaylistSelected(PlaylistData playlistData);
    }
}
