/*
 * Fills a video row with a title, a formatted duration and a thumbnail, and sends clicks to the
 * shared click listener with the data item, passing either the whole row or the action icon as the
 * clicked view.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.VideoData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;
import com.callavel.music.utils.Localization;

public class VideoHolder extends BaseItemHolder<VideoData> {

  @BindView(R.id.root)
  public RelativeLayout root;
  @BindView(R.id.imgThumbnail)
  public ImageView imgThumbnail;
  @BindView(R.id.txtTitle)
  public TextView txtTitle;
  @BindView(R.id.txtSubtitle)
  public TextView txtSubtitle;
  @BindView(R.id.imgAction)
  public ImageView imgAction;

  public VideoHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(MusicActivity activity, VideoData data) {

    txtTitle.setText(data.getTitle());
    // The duration is divided by 1000 and the fraction dropped before formatting, so 61500 becomes
    // 61.
    txtSubtitle.setText(Localization.getDurationString((long) (data.getDuration() / 1000.0f)));

    // Decodes the image at 160 by 80 pixels with a 10%-scale preview first; unlike the playlist
    // row, no fallback drawable is set.
    GlideApp.with(activity)
        .load(data.getData())
        .override(160, 80)
        .thumbnail(0.1f)
        .error(R.drawable.dummy_thumbnail)
        .into(imgThumbnail);

    itemView.setOnClickListener((v) -> getGeneralClickListener().onClick(data, itemView));
    imgAction.setOnClickListener((v) -> getGeneralClickListener().onClick(data, imgAction));
  }

}
