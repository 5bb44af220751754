/*
 * Fills a playlist row: puts the title into its text view, sends row clicks with the data item to
 * the shared click listener, and loads the low-resolution art into the thumbnail.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

public class PlaylistItemHolder extends BaseItemHolder<PlaylistData> {

  @BindView(R.id.imgThumbnail)
  public ImageView imgThumbnail;
  @BindView(R.id.txtTitle)
  public TextView txtTitle;

  public PlaylistItemHolder(@NonNull View itemView) {
    super(itemView);
    // Fills the annotated view fields from this row's view, so bind can only use them after
    // construction.
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(MusicActivity activity, PlaylistData data) {
    txtTitle.setText(data.title);
    itemView.setOnClickListener((v) -> getGeneralClickListener().onClick(data, itemView));

    // A 10%-scale preview shows first, and the placeholder drawable covers both a failed load and
    // a null art value.
    GlideApp.with(activity)
        .load(data.artLow)
        .thumbnail(0.1f)
        .error(R.drawable.dummy_thumbnail_playlist)
        .fallback(R.drawable.dummy_thumbnail_playlist)
        .into(imgThumbnail);
  }

}
