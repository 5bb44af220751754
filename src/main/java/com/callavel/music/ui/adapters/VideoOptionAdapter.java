/*
 * Lists loaded data sources as selectable options by their title and reports the tapped one
 * through an optional VideoOptionListener. Options accumulate: setOptions appends a batch and
 * redraws everything, while addOption appends one option and announces only that insertion at the
 * end.
 */
package com.callavel.music.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;

import java.util.ArrayList;

public class VideoOptionAdapter extends RecyclerView.Adapter<VideoOptionAdapter.VideoOptionViewHolder> {
    private Context context;
    private VideoOptionListener videoOptionListener;
    private ArrayList<RxLoadedDataSource> videoOptions;

    public interface VideoOptionListener {
        void onSelected(RxLoadedDataSource option);
    }

    public VideoOptionAdapter(Context context) {
        this.context = context;
        this.videoOptions = new ArrayList<>();
    }

    public void setVideoOptionListener(VideoOptionListener videoOptionListener) {
        this.videoOptionListener = videoOptionListener;
    }

    /**
     * Appends rather than replaces, so calling it twice shows both batches in order.
     */
    public void setOptions(ArrayList<RxLoadedDataSource> loadedDataSources) {
        this.videoOptions.addAll(loadedDataSources);
        notifyDataSetChanged();
    }

    public void addOption(RxLoadedDataSource option) {
        videoOptions.add(option);
        // The new item is last, so its position is size - 1; e.g. adding to two existing options
        // announces position 2.
        notifyItemInserted(videoOptions.size() - 1);
    }

    @NonNull
    @Override
    public VideoOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoOptionViewHolder holder, int position) {
        holder.txtOptionTitle.setText(videoOptions.get(position).title);
    }

    @Override
    public int getItemCount() {
        return videoOptions.size();
    }

    class VideoOptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ButterKnife.bind in the constructor from the inflated item layout.
         */
        @BindView(R.id.txtOptionTitle)
        TextView txtOptionTitle;

        VideoOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            //Bind views
            ButterKnife.bind(this, itemView);

            // The listener is read at tap time, so it can be set after rows exist; while it is
            // null, taps do nothing.
            itemView.setOnClickListener(v -> {
                if (videoOptionListener != null) {
                    videoOptionListener.onSelected(videoOptions.get(getAdapterPosition()));
                }
            });
        }
    }
}
