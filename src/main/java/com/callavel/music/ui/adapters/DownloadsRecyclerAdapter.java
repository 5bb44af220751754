/*
 * Shows a list of downloads in a RecyclerView, one row per item with thumbnail, title, a subtitle
 * of source and status, and state icons. The caller owns the list: it hands it over with
 * setDownloadItems, reads it back with getDownloadItems and changes it itself, then calls
 * updateItem, appendItem, removeItem or moveItem, which locate rows and send RecyclerView
 * notifications without touching the list. onBindViewHolder turns each item's progress type into
 * text, icon, visibility and selection state. The cancel button in each row passes that row's
 * current item to RxDownloader.cancel.
 */
package com.callavel.music.ui.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.downloader.RxDownloader;
import com.callavel.music.backend.downloader.items.DownloadItem;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

import java.util.ArrayList;
import java.util.Locale;

public class DownloadsRecyclerAdapter extends RecyclerView.Adapter<DownloadsRecyclerAdapter.DownloadsViewHolder> {

    /**
     * Used as the context for resources, layout inflation, image loading and cancellation.
     */
    private MusicActivity musicActivity;

    /**
     * The caller's own list object, not a copy; null until setDownloadItems is called, and while
     * null the adapter shows no rows.
     */
    private ArrayList<DownloadItem> downloadItems;

    /**
     * Status icons loaded once in the constructor and shared by every row instead of being loaded
     * on each bind.
     */
    private Drawable icCompleted, icCanceled, icFailed, icProgress, icPending;

    public DownloadsRecyclerAdapter(MusicActivity musicActivity) {
        this.musicActivity = musicActivity;

        icPending = musicActivity.getResources().getDrawable(com.callavel.music.R.drawable.ic_pending);
        icCanceled = musicActivity.getResources().getDrawable(com.callavel.music.R.drawable.ic_canceled);
        icCompleted = musicActivity.getResources().getDrawable(com.callavel.music.R.drawable.ic_completed);
        icFailed = musicActivity.getResources().getDrawable(com.callavel.music.R.drawable.ic_failed);
        icProgress = musicActivity.getResources().getDrawable(com.callavel.music.R.drawable.ic_progress);
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the view.
     */
    public void setDownloadItems(ArrayList<DownloadItem> downloadItems) {
        this.downloadItems = downloadItems;
        notifyDataSetChanged();
    }

    /**
     * Finds the first row whose item has the same getId() as the given item and rebinds only that
     * row, e.g. ids [4, 7, 9] and an item with id 7 redraw row 1. Nothing happens if the list is
     * unset or no id matches.
     */
    public void updateItem(DownloadItem item) {
        if (downloadItems == null) {
            return;
        }
        int selectedIndex = -1;
        for (int i = 0; i < downloadItems.size(); i++) {
            if (downloadItems.get(i).getId() == item.getId()) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Only reports an insertion at index; the caller must already have put the item into the
     * shared list at that position.
     */
    public void appendItem(DownloadItem item, int index) {
        notifyItemInserted(index);
    }

    /**
     * Looks up the row by id the same way as updateItem and reports its removal at that index; the
     * list itself is not modified here, and nothing happens when the list is unset or no id
     * matches.
     */
    public void removeItem(DownloadItem item) {
        if (downloadItems == null) {
            return;
        }
        int selectedIndex = -1;
        for (int i = 0; i < downloadItems.size(); i++) {
            if (downloadItems.get(i).getId() == item.getId()) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex >= 0) {
            notifyItemRemoved(selectedIndex);
        }
    }

    /**
     * Reports the move and then a change at newIndex so the moved row is also rebound with its
     * current data; both indices come from the caller, who keeps the list in step.
     */
    public void moveItem(DownloadItem item, int oldIndex, int newIndex) {
        notifyItemMoved(oldIndex, newIndex);
        notifyItemChanged(newIndex);
    }

    public ArrayList<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    /**
     * Inner, non-static class so the cancel listener can read the adapter's current list and
     * activity.
     */
    public class DownloadsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.imgThumbnail)
        public ImageView imgThumbnail;
        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.txtSubtitle)
        public TextView txtSubtitle;
        @BindView(R.id.txtProgress)
        public TextView txtProgress;
        @BindView(R.id.imgProgress)
        public ImageView imgProgress;
        @BindView(R.id.btnCancel)
        public ImageView btnCancel;

        public DownloadsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read at click time, not at creation, because a holder is reused for
            // different rows; NO_POSITION occurs while a row is being removed or the data was just
            // replaced, and such clicks are dropped.
            btnCancel.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    RxDownloader.cancel(musicActivity, downloadItems.get(getAdapterPosition()));
                }
            });
        }
    }

    @NonNull
    @Override
    public DownloadsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView adds the row itself.
        return new DownloadsViewHolder(LayoutInflater.from(musicActivity).inflate(com.callavel.music.R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadsViewHolder holder, int position) {
        DownloadItem downloadItem = downloadItems.get(position);
        // A null thumbnail becomes an empty string so a load is still started into this reused
        // view; the image is resized to 160 by 80 and a tenth-size version is shown first.
        GlideApp.with(musicActivity)
                .load(downloadItem.getThumbnail() != null ? downloadItem.getThumbnail() : "")
                .thumbnail(0.1f)
                .override(160, 80)
                .into(holder.imgThumbnail);
        holder.txtTitle.setText(downloadItem.getTitle());
        // Every branch sets each changing part of the row because holders are recycled, and a part
        // left unset would keep the values of the row shown before. The subtitle is the source
        // name and the status text joined by " - ".
        switch (downloadItem.getProgressType()) {
            case PENDING:
                holder.txtSubtitle.setText(String.format("%s - %s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource()),
                        musicActivity.getResources().getString(com.callavel.music.R.string.download_status_pending)));
                holder.txtProgress.setVisibility(View.GONE);
                holder.root.setSelected(false);
                holder.imgProgress.setImageDrawable(icPending);
                holder.imgProgress.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                break;
            case PROGRESS:
                holder.txtSubtitle.setText(String.format("%s - %s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource()),
                        musicActivity.getResources().getString(com.callavel.music.R.string.download_status_progress)));
                holder.txtProgress.setVisibility(View.GONE);
                // Selected marks the row as active: only PROGRESS and DOWNLOADING set it, and only
                // those two plus PENDING show the cancel button.
                holder.root.setSelected(true);
                holder.imgProgress.setImageDrawable(icProgress);
                holder.imgProgress.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                break;
            case COMPLETED:
                holder.txtSubtitle.setText(String.format("%s - %s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource()),
                        musicActivity.getResources().getString(com.callavel.music.R.string.download_status_completed)));
                holder.txtProgress.setVisibility(View.GONE);
                holder.root.setSelected(false);
                holder.imgProgress.setImageDrawable(icCompleted);
                holder.imgProgress.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case CANCELED:
                holder.txtSubtitle.setText(String.format("%s - %s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource()),
                        musicActivity.getResources().getString(com.callavel.music.R.string.download_status_canceled)));
                holder.txtProgress.setVisibility(View.GONE);
                holder.root.setSelected(false);
                holder.imgProgress.setImageDrawable(icCanceled);
                holder.imgProgress.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case FAILED:
                holder.txtSubtitle.setText(String.format("%s - %s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource()),
                        musicActivity.getResources().getString(com.callavel.music.R.string.download_status_failed)));
                holder.txtProgress.setVisibility(View.GONE);
                holder.root.setSelected(false);
                holder.imgProgress.setImageDrawable(icFailed);
                holder.imgProgress.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                holder.txtSubtitle.setText(String.format("%s - %s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource()),
                        musicActivity.getResources().getString(com.callavel.music.R.string.download_status_downloading)));
                // Negative progress hides the text; otherwise "%%%d" prints a literal percent sign
                // before the number, so progress 42 shows "%42".
                if (downloadItem.getProgress() >= 0) {
                    holder.txtProgress.setText(String.format(Locale.getDefault(), "%%%d", downloadItem.getProgress()));
                    holder.txtProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.txtProgress.setVisibility(View.GONE);
                }
                holder.root.setSelected(true);
                holder.imgProgress.setImageDrawable(icProgress);
                holder.imgProgress.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                break;
            // Any other progress type shows only the source name and hides the progress text, icon
            // and cancel button.
            default:
                holder.txtSubtitle.setText(String.format("%s",
                        musicActivity.getResources().getString(downloadItem.getSourceTypeResource())));
                holder.root.setSelected(false);
                holder.txtProgress.setVisibility(View.GONE);
                holder.imgProgress.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows so RecyclerView can lay out before setDownloadItems is
        // called.
        return downloadItems == null ? 0 : downloadItems.size();
    }
}
