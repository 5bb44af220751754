/*
 * Shows one File as a list row: its name as the title, a folder, audio, video or generic thumbnail
 * chosen by type and extension, and a subtitle only for audio and video. The whole row and the
 * action icon both report clicks to the shared general click listener with the file and the
 * clicked view, so the receiver tells them apart by view.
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
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

import java.io.File;

public class FileHolder extends BaseItemHolder<File> {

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

    public FileHolder(@NonNull View itemView) {
        super(itemView);

        // Fills the @BindView fields from itemView, so every one of those ids must exist in the
        // row layout.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, File file) {
        txtTitle.setText(file.getName());

        // A path that is neither a directory nor a regular file, such as one that does not exist,
        // skips both branches and leaves the thumbnail and subtitle as they were.
        if (file.isDirectory()) {
            GlideApp.with(activity)
                    .load(R.drawable.ic_folder_white)
                    .override(160, 80)
                    .thumbnail(0.1f)
                    .error(R.drawable.dummy_thumbnail)
                    .into(imgThumbnail);

            txtSubtitle.setVisibility(View.GONE);
        } else if (file.isFile()) {
            // Extensions match case-insensitively: song.MP3 lowercases to song.mp3 and shows as
            // audio.
            if (file.getName().toLowerCase().endsWith(".mp3") || file.getName().toLowerCase().endsWith(".m4a")) {
                GlideApp.with(activity)
                        .load(R.drawable.ic_music)
                        .override(160, 80)
                        .thumbnail(0.1f)
                        .error(R.drawable.dummy_thumbnail)
                        .into(imgThumbnail);

                txtSubtitle.setText(R.string.audio);
                txtSubtitle.setVisibility(View.VISIBLE);
            } else if (file.getName().toLowerCase().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".3gp") || file.getName().toLowerCase().endsWith(".webm")) {
                GlideApp.with(activity)
                        .load(R.drawable.ic_video)
                        .override(160, 80)
                        .thumbnail(0.1f)
                        .error(R.drawable.dummy_thumbnail)
                        .into(imgThumbnail);

                txtSubtitle.setText(R.string.video);
                txtSubtitle.setVisibility(View.VISIBLE);
            } else {
                // Any other file gets the generic thumbnail, loaded without the size override or
                // error fallback.
                GlideApp.with(activity).load(R.drawable.dummy_thumbnail).into(imgThumbnail);
                txtSubtitle.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on each bind, so the lambdas capture the file now shown, not one
        // from an earlier use of this recycled row.
        itemView.setOnClickListener(v -> getGeneralClickListener().onClick(file, itemView));
        imgAction.setOnClickListener(v -> getGeneralClickListener().onClick(file, imgAction));
    }
}
