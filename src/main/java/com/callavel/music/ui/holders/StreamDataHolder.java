/*
 * Shows one StreamData row: title, channel, a thumbnail loaded through Glide, an action icon
 * chosen by source type and list membership, and a highlight when the row matches the item passed
 * as current. Taps, long presses and action-icon taps all go to the listener from
 * getGeneralClickListener, with the data and an anchor view. The eight-argument bind does this
 * work; the two-argument override does nothing.
 */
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

  public void bind(MusicActivity activity, StreamData data, StreamData currentData, int highlightedColor, int defaultColor, Drawable networkDrawable, Drawable listDrawable, Drawable optionsDrawable) {
    txtTitle.setText(data.title);
    txtSubtitle.setText(data.channelTitle);
    // Clears the old drawable first so the earlier image is not shown while the new Glide load is
    // pending.
    imgThumbnail.setImageDrawable(null);

    // Both branches load the same low-resolution art at 160 by 80 pixels, with a 0.1 thumbnail
    // pass and the dummy image for a null or failed load. Only the action icon differs: network
    // items get networkDrawable.
    if (data.sourceType == StreamData.SourceType.NETWORK) {
      GlideApp.with(activity)
          .load(data.artLow)
          .override(160, 80)
          .thumbnail(0.1f)
          .fallback(R.drawable.dummy_thumbnail)
          .error(R.drawable.dummy_thumbnail)
          .into(imgThumbnail);

      imgAction.setImageDrawable(networkDrawable);
    } else {
      GlideApp.with(activity)
          .load(data.artLow)
          .thumbnail(0.1f)
          .override(160, 80)
          .fallback(R.drawable.dummy_thumbnail)
          .error(R.drawable.dummy_thumbnail)
          .into(imgThumbnail);

      // Items that are not network-sourced show listDrawable if they are list items, otherwise
      // optionsDrawable.
      if (data.isListItem()) {
        imgAction.setImageDrawable(listDrawable);
      } else {
        imgAction.setImageDrawable(optionsDrawable);
      }
    }

    // Every branch sets both the selected state and the title color, so no highlight left from a
    // previous bind carries over.
    if (data.equals(currentData)) {
      imgThumbnail.setSelected(true);
      txtTitle.setTextColor(highlightedColor);
    } else {
      imgThumbnail.setSelected(false);
      txtTitle.setTextColor(defaultColor);
    }

    // A plain tap passes root as the anchor view.
    root.setOnClickListener((v) -> getGeneralClickListener().onClick(data, root));

    // A long press acts like tapping the action icon, passing imgAction as the anchor, and returns
    // true to consume the event.
    root.setOnLongClickListener((v) -> {
      getGeneralClickListener().onClick(data, imgAction);
      return true;
    });

    imgAction.setContentDescription("Options");
    imgAction.setOnClickListener((v) -> getGeneralClickListener().onClick(data, imgAction));
  }

  /**
   * Left empty; callers use the eight-argument bind, which needs the current item, colors and
   * drawables.
   */
  @Override
  public void bind(MusicActivity activity, StreamData data) {

  }
}
