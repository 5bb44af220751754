package com.callavel.music.backend.loaders;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * Songs of the device's MediaStore.
 */
public class SongLoader {

    private static final Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA
    };

    private SongLoader() {
    }

    public static ArrayList<StreamData> getAllSongs(Context context) {
        return querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "!=0", null,
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC", null);
    }

    /**
     * Songs inside the audio download folder, newest first.
     */
    public static ArrayList<StreamData> getDownloadedSongs(Context context) {
        String dir = getAudioDownloadDir(context);
        while (dir.length() > 1 && dir.endsWith("/")) {
            dir = dir.substring(0, dir.length() - 1);
        }
        String prefix = dir + "/";
        String like = prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return querySongs(context,
                MediaStore.Audio.Media.IS_MUSIC + "!=0 AND " + MediaStore.Audio.Media.DATA + " LIKE ? ESCAPE '\\'",
                new String[]{like}, MediaStore.Audio.Media.DATE_ADDED + " DESC", prefix);
    }

    /**
     * @return the song with the given MediaStore id, or null when there is none
     */
    public static StreamData getSongForID(Context context, long id) {
        for (StreamData song : querySongs(context, MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(id)}, null, null)) {
            if (song.localID == id) {
                return song;
            }
        }
        return null;
    }

    public static void renameSong(Context context, String title, long id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        context.getContentResolver().update(URI, values,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes the song from the MediaStore and its file from the disk.
     */
    public static void deleteSong(Context context, long id) {
        String path = getPath(context, URI, id);
        context.getContentResolver().delete(URI, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
        if (path != null) {
            //noinspection ResultOfMethodCallIgnored
            new File(path).delete();
        }
    }

    /**
     * The DATA (file path) of the row with the given id of a MediaStore table, or null.
     */
    static String getPath(Context context, Uri uri, long id) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)}, null)) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                while (cursor.moveToNext()) {
                    if (cursor.getLong(idColumn) == id) {
                        return cursor.getString(dataColumn);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the songs a query of the audio table gives.
     *
     * @param pathPrefix when not null, only songs whose file path starts with it are kept
     */
    static ArrayList<StreamData> querySongs(Context context, String selection, String[] selectionArgs,
                                            String sortOrder, String pathPrefix) {
        ArrayList<StreamData> songs = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(URI, PROJECTION, selection, selectionArgs, sortOrder)) {
            if (cursor == null) {
                return songs;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (pathPrefix != null && (path == null || !path.startsWith(pathPrefix))) {
                    continue;
                }
                long id = cursor.getLong(idColumn);
                String title = cursor.getString(titleColumn);
                if (title == null) {
                    title = path == null ? "" : new File(path).getName();
                }
                String artist = cursor.getString(artistColumn);
                String art = ContentUris.withAppendedId(URI, id).buildUpon().appendPath("albumart").build().toString();
                songs.add(new StreamData(id, title, artist == null ? "" : artist, art));
            }
        }
        return songs;
    }

    /**
     * The audio download folder, read from the activity preferences RxDownloader and ConfigFragment use.
     */
    private static String getAudioDownloadDir(Context context) {
        SharedPreferences prefs;
        if (context instanceof Activity) {
            prefs = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        } else {
            // the file MusicActivity.getPreferences uses: its class name without the package name
            String name = MusicActivity.class.getName();
            String packagePrefix = context.getPackageName() + ".";
            if (name.startsWith(packagePrefix)) {
                name = name.substring(packagePrefix.length());
            }
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        String dir = prefs.getString("PREFS_DOWNLOAD_AUDIO_DIR", Constants.DEFAULT_AUDIO_DIR);
        return dir == null || dir.isEmpty() ? Constants.DEFAULT_AUDIO_DIR : dir;
    }
}
