/*
 * Renders the footer row under a playlist's results according to the state its data reports: an
 * offer to load more, a loading spinner, or a note that all results are loaded. Only the load-more
 * state makes the row clickable, passing the footer data and the row to the general click
 * listener.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.PlaylistFooterData;
import com.callavel.music.ui.activities.MusicActivity;

public class PlaylistFooterHolder extends BaseItemHolder<PlaylistFooterData> {

    @BindView(R.id.txtTitle)
    protected TextView txtTitle;

    @BindView(R.id.btnProgress)
    protected ProgressBar btnProgress;

    @BindView(R.id.btnLoadMore)
    protected ImageView btnLoadMore;

    public PlaylistFooterHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, PlaylistFooterData data) {
        // Clears any listener left from an earlier bind, so that in state 1 and in any state other
        // than 0 a tap does nothing.
        itemView.setOnClickListener(null);

        // 0: more results can be loaded, 1: loading, anything else: all loaded
        switch (data.getState()) {
            case 0:
                txtTitle.setText(R.string.results_load_more);
                btnLoadMore.setVisibility(View.VISIBLE);
                btnProgress.setVisibility(View.GONE);
                // For example, state 0 shows the load-more icon and text, hides the spinner and
                // attaches this listener, while state 1 swaps the icon for the spinner and
                // attaches none.
                itemView.setOnClickListener(v -> getGeneralClickListener().onClick(data, itemView));
                break;
            case 1:
                txtTitle.setText(R.string.results_loading_more);
                btnLoadMore.setVisibility(View.GONE);
                btnProgress.setVisibility(View.VISIBLE);
                break;
            default:
                txtTitle.setText(R.string.results_all_loaded);
                btnLoadMore.setVisibility(View.GONE);
                btnProgress.setVisibility(View.GONE);
                break;
        }
    }
}
