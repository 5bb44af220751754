package com.callavel.music.ui.holders;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

public class StreamDataHolder extends BaseItemHolder<StreamData> {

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

  public StreamDataHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bind(MusicActivity activity, StreamData data, StreamData currentData, int bgSelectedColor, int bgDefaultColor, Drawable ic_play, Drawable ic_playlist, Drawable ic_add) {
    txtTitle.setText(data.title);
    txtSubtitle.setText(data.channelTitle);
    imgThumbnail.setImageDrawable(null);

    if (data.sourceType == StreamData.SourceType.NETWORK) {
      GlideApp.with(activity)
          .load(data.artLow)
          .override(160, 80)
          .thumbnail(0.1f)
          .fallback(R.drawable.dummy_thumbnail)
          .error(R.drawable.dummy_thumbnail)
          .into(imgThumbnail);

      imgAction.setImageDrawable(ic_play);
    } else {
      GlideApp.with(activity)
          .load(data.artLow)
          .thumbnail(0.1f)
          .override(160, 80)
          .fallback(R.drawable.dummy_thumbnail)
          .error(R.drawable.dummy_thumbnail)
          .into(imgThumbnail);

      if (data.isListItem()) {
        imgAction.setImageDrawable(ic_playlist);
      } else {
        imgAction.setImageDrawable(ic_add);
      }
    }

    if (data.equals(currentData)) {
      imgThumbnail.setSelected(true);
      txtTitle.setTextColor(bgSelectedColor);
    } else {
      imgThumbnail.setSelected(false);
      txtTitle.setTextColor(bgDefaultColor);
    }

    root.setOnClickListener((v) -> getGeneralClickListener().onClick(data, root));

    root.setOnLongClickListener((v) -> {
      getGeneralClickListener().onClick(data, imgAction);
      return true;
    });

    imgAction.setOnClickListener((v) -> getGeneralClickListener().onClick(data, imgAction));
  }

  @Override
  public void bind(MusicActivity activity, StreamData data) {

  }
}
