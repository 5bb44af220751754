/*
 * Makes the "go back" row in a file listing clickable.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;

import com.callavel.music.backend.models.FileBackData;
import com.callavel.music.ui.activities.MusicActivity;

public class FileBackHolder extends BaseItemHolder<FileBackData> {

    public FileBackHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MusicActivity activity, FileBackData data) {
        // The item itself is sent to the general listener, which tells this row apart from others
        // by its FileBackData type.
        itemView.setOnClickListener(v -> getGeneralClickListener().onClick(data, itemView));
    }
}
