/*
 * Lists the device's videos from the MediaStore video table, newest first, and renames or deletes
 * them through SongLoader's table-independent helpers. Each VideoData gets the row's id, a title,
 * the file path and the duration.
 */
package com.callavel.music.backend.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.callavel.music.backend.models.VideoData;

import java.io.File;
import java.util.ArrayList;

/**
 * Videos of the device's MediaStore.
 */
public class VideoLoader {

    private static final Uri URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private VideoLoader() {
    }

    /**
     * @return the videos, latest first
     */
    public static ArrayList<VideoData> getLatestVideos(Context context) {
        ArrayList<VideoData> videos = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // A null cursor returns the empty list.
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                while (cursor.moveToNext()) {
                    String data = cursor.getString(dataColumn);
                    String title = cursor.getString(titleColumn);
                    // A missing title falls back to the file name, or to an empty string when
                    // there is no path.
                    if (title == null) {
                        title = data == null ? "" : new File(data).getName();
                    }
                    videos.add(new VideoData(cursor.getLong(idColumn), title, data, cursor.getLong(durationColumn)));
                }
            }
        }
        return videos;
    }

    public static void renameVideo(Context context, String title, long id) {
        // This uses the same helper as songs, pointed at the video table, so only TITLE changes.
        SongLoader.rename(context, URI, title, id);
    }

    public static void deleteVideo(Context context, long id) {
        // Deletes the file at the row's path first, then the row.
        SongLoader.delete(context, URI, id);
    }
}
