/*
 * Shows the download queue held by RxDownloader as a list and keeps it in step with download
 * events. The fragment registers as a listener when its view is created and unregisters when the
 * view is destroyed, so events arrive only while the list exists. loadData fills the adapter from
 * the queue and scrolls to the running item. onDownloadEvent then applies single updates, appends
 * and removals to the adapter. After each load, append or removal, the info area is either cleared
 * or replaced by a fixed empty-list message, depending on the adapter's item count.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;

import com.callavel.music.R;
import com.callavel.music.backend.downloader.RxDownloadEvent;
import com.callavel.music.backend.downloader.RxDownloader;
import com.callavel.music.backend.downloader.items.DownloadItem;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.DownloadsRecyclerAdapter;

/**
 * Controller for downloads list.
 *
 * @see RxDownloader
 */
public class DownloadsFragment extends BaseListFragment implements RxDownloadEvent.Listener {
    @BindView(R.id.btnSearch)
    protected ImageButton btnSearch;

    private DownloadsRecyclerAdapter downloadsRecyclerAdapter;

    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.DOWNLOADS;
    }

    @Override
    protected void initAdapter() {
        this.downloadsRecyclerAdapter = new DownloadsRecyclerAdapter(getMusicActivity());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Registration here is undone in onDestroyView, so each created view has one matching
        // listen and unlisten.
        RxDownloader.listen(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initRecyclerView() {
        // Relies on initAdapter having set downloadsRecyclerAdapter; otherwise setAdapter below
        // receives null.
        this.recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The divider takes its orientation from the layout manager just set, which is vertical.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this.recyclerView.getContext(), ((LinearLayoutManager) this.recyclerView
                .getLayoutManager()).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(downloadsRecyclerAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.btnBack.setOnClickListener(view -> {
            if (getMusicActivity() != null) {
                getMusicActivity().onBackPressed();
            }
        });
        // The layout holds action, search and sub-info views that this screen does not use, so
        // they are hidden.
        this.btnAction.setVisibility(View.GONE);
        this.btnSearch.setVisibility(View.GONE);
        this.txtSubInfo.setVisibility(View.GONE);
        this.txtInfo.setText(R.string.now_downloading);
    }

    @Override
    protected void loadData() {
        // The queue is already in memory, so the loading state is switched off straight away.
        setLoading(false);
        // The scroll target defaults to the top. With a running item it becomes that item's queue
        // index; for example, three queued items with the second one running give position 1.
        int loadPosition = 0;
        if (RxDownloader.getCurrentDownloadItem() != null) {
            loadPosition = RxDownloader.getQueue().indexOf(RxDownloader.getCurrentDownloadItem());
        }
        downloadsRecyclerAdapter.setDownloadItems(RxDownloader.getQueue());
        this.recyclerView.smoothScrollToPosition(loadPosition);
        if (this.downloadsRecyclerAdapter.getItemCount() > 0) {
            clearInfo();
        } else {
            setInfo(R.drawable.ic_downloading, "Herhangi bir indirmeniz yok");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxDownloader.unlisten(this);
    }

    @Override
    public void onDownloadEvent(final RxDownloadEvent event) {
        Log.v("RxDownloader", "!!!!! GOT EVENT " + event.getClass().getSimpleName());
        final DownloadItem downloadItem = event.getDownloadItem();
        // Only Update, Append and Remove are handled; any other event type leaves the list
        // untouched.
        int scrollIndex;
        if (event instanceof RxDownloadEvent.Update) {
            this.downloadsRecyclerAdapter.updateItem(downloadItem);
            // Only items that are in progress or downloading pull the list to their row, so other
            // state changes update the row without scrolling.
            if ((downloadItem.getProgressType() == DownloadItem.ProgressType.PROGRESS
                    || downloadItem.getProgressType() == DownloadItem.ProgressType.DOWNLOADING)) {
                scrollIndex = this.downloadsRecyclerAdapter.getDownloadItems().indexOf(downloadItem);
                this.recyclerView.smoothScrollToPosition(scrollIndex);
            }
        }
        else if (event instanceof RxDownloadEvent.Append) {
            final RxDownloadEvent.Append appendEvent = (RxDownloadEvent.Append) event;
            // The item is inserted at the index carried by the Append event, not at the end.
            this.downloadsRecyclerAdapter.appendItem(downloadItem, appendEvent.getIndex());
            if (this.downloadsRecyclerAdapter.getItemCount() > 0) {
                clearInfo();
            } else {
                setInfo(R.drawable.ic_downloading, "Herhangi bir indirmeniz yok");
            }
        }
        else if (event instanceof RxDownloadEvent.Remove) {
            this.downloadsRecyclerAdapter.removeItem(downloadItem);
            if (this.downloadsRecyclerAdapter.getItemCount() > 0) {
                clearInfo();
            } else {
                setInfo(R.drawable.ic_downloading, "Herhangi bir indirmeniz yok");
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_results;
    }
}
