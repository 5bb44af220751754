/*
 * Lists videos from VideoLoader in a searchable screen by filling in BaseSearchListFragment's
 * hooks. loadData adds all videos to a GeneralAdapter at once and shows either the count or an
 * empty-state message. Tapping a row plays it on the main player through a one-item queue, and the
 * action icon or a long press opens a popup menu to play, delete after confirmation, or rename.
 * Deletions and renames update storage first, then the adapter and count in place.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.loaders.VideoLoader;
import com.callavel.music.backend.models.SourceData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.models.VideoData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.dialogs.ConfirmDialog;
import com.callavel.music.ui.dialogs.SingleInputDialog;
import com.callavel.music.utils.NavigationHelper;

import java.io.Serializable;

public class VideosFragment extends BaseSearchListFragment {

    private GeneralAdapter generalAdapter;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    @Override
    protected void onSearch(String query) {
        // Filtering is delegated entirely to the adapter's Filter.
        generalAdapter.getFilter().filter(query);
    }

    @Override
    protected void initAdapter() {
        generalAdapter = new GeneralAdapter(getMusicActivity());
        // All videos are added in one go by loadData, so paging is turned off.
        generalAdapter.setLoadMoreEnabled(false);
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable serializable, View view) {
                // Only VideoData items react; the action icon opens the menu and any other part of
                // the row starts playback.
                if (serializable instanceof VideoData) {
                    if (view.getId() == R.id.imgAction) {
                        handleMenu(((VideoData) serializable), view);
                    } else {
                        VideoData videoData = (VideoData) serializable;
                        // Wraps the video in a StreamData with a single video source titled
                        // "video", pointing at the same getData() value.
                        StreamData streamData = new StreamData(
                                videoData.getId(),
                                videoData.getTitle(),
                                getString(R.string.video),
                                videoData.getData()
                        ).addVideoSource(new SourceData().setTitle("video").setSource(videoData.getData()));
                        SinglePlayQueue singlePlayQueue = new SinglePlayQueue(streamData);
                        NavigationHelper.playOnMainPlayer(getActivity(), singlePlayQueue);
                    }
                }
            }

            @Override
            public void onHeld(Serializable serializable, View view) {
                // A long press shows the same popup menu, anchored at the held view.
                handleMenu(((VideoData) serializable), view);
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation()
        );
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Attaches generalAdapter, so initAdapter must already have run or a null adapter is set.
        recyclerView.setAdapter(generalAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The null check covers a click arriving after the fragment has lost its activity.
        btnBack.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                getMusicActivity().onBackPressed();
            }
        });
        txtInfo.setText(R.string.my_videos);
        // INVISIBLE keeps the line's space until loadData fills in and shows the count.
        txtSubInfo.setVisibility(View.INVISIBLE);
        btnAction.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // Loading runs synchronously here; the loading state ends only if videos were found,
        // otherwise setInfo replaces it with the empty message.
        setLoading(true);
        generalAdapter.addVideos(VideoLoader.getLatestVideos(getMusicActivity()));
        // The count string is formatted with the adapter size, e.g. 3 loaded videos pass 3 to
        // count_video.
        txtSubInfo.setText(String.format(getString(R.string.count_video), generalAdapter.getItems().size()));
        txtSubInfo.setVisibility(View.VISIBLE);
        if (generalAdapter.getItems().size() > 0) {
            setLoading(false);
        } else {
            setInfo(R.drawable.ic_video, "Herhangi bir video yok");
        }
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.VIDEOS;
    }

    private void handleMenu(VideoData videoData, View view) {
        // The theme wrapper gives the popup menu the dark style instead of the activity theme.
        Context wrapper = new ContextThemeWrapper(getMusicActivity(), R.style.DarkPopupTheme);
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_video_play:
                    // Builds the same one-source StreamData as a row tap.
                    StreamData streamData = new StreamData(
                            videoData.getId(),
                            videoData.getTitle(),
                            getString(R.string.video),
                            videoData.getData()
                    ).addVideoSource(new SourceData().setTitle("video").setSource(videoData.getData()));
                    SinglePlayQueue singlePlayQueue = new SinglePlayQueue(streamData);
                    NavigationHelper.playOnMainPlayer(getActivity(), singlePlayQueue);
                    break;
                case R.id.item_video_remove:
                    // Nothing is deleted until the dialog is confirmed; the position is looked up
                    // at that moment because earlier removals may have shifted it.
                    new ConfirmDialog(getMusicActivity(), () -> {
                        VideoLoader.deleteVideo(getMusicActivity(), videoData.getId());
                        int pos = generalAdapter.getItems().indexOf(videoData);
                        generalAdapter.getItems().remove(pos);
                        generalAdapter.notifyItemRemoved(pos);
                        txtSubInfo.setText(String.format(getMusicActivity().getString(R.string.count_video), generalAdapter.getItems().size()));
                        PM.notification(R.drawable.ic_video, getString(R.string.video_deleted), true);
                    }).setTitle(
                            getString(R.string.are_you_sure_delete_video))
                            .setButton(getString(R.string.yes_delete))
                            .show();
                    break;
                case R.id.item_video_rename:
                    // Renames in storage, then updates the same object's title so the list row can
                    // be redrawn at its current position.
                    new SingleInputDialog(getMusicActivity(), value -> {
                        VideoLoader.renameVideo(getMusicActivity(), value, videoData.getId());
                        videoData.setTitle(value);
                        generalAdapter.notifyItemChanged(generalAdapter.getItems().indexOf(videoData));
                        PM.notification(R.drawable.ic_video, getString(R.string.video_renamed), true);
                    })
                            .setTitle(getString(R.string.rename_video))
                            .setHint(videoData.getTitle())
                            .setSetHintAsText()
                            .show();
                    break;
            }
            return false;
        });
        // The menu is inflated after the listener is set and just before showing.
        popup.inflate(R.menu.menu_video);
        popup.show();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_results;
    }
}
