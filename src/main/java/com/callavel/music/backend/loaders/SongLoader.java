/*
 * Reads songs from the MediaStore audio table into StreamData, and renames or deletes media rows.
 * Every query goes through querySongs, which projects id, title, artist and file path. It fills a
 * missing title from the file name and builds an album-art URI from the song's row URI. The rename
 * and delete helpers take any MediaStore table URI, so VideoLoader reuses them. Deleting removes
 * the file before the row.
 */
package com.callavel.music.backend.loaders;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.callavel.music.backend.models.StreamData;
import com.callavel.music.utils.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * Songs of the device's MediaStore.
 */
public class SongLoader {

    private static final Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * The column order does not matter, because querySongs looks each column up by name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA
    };

    private SongLoader() {
    }

    public static ArrayList<StreamData> getAllSongs(Context context) {
        // Only rows flagged as music are read, with titles sorted case-insensitively.
        return querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "!=0", null,
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
    }

    /**
     * Songs inside the audio download folder, newest first.
     */
    public static ArrayList<StreamData> getDownloadedSongs(Context context) {
        // The context must be an Activity, because the folder comes from that Activity's private
        // preferences; with no stored value the default folder is used.
        String dir = ((Activity) context).getPreferences(Context.MODE_PRIVATE)
                .getString("PREFS_DOWNLOAD_AUDIO_DIR", Constants.DEFAULT_AUDIO_DIR);
        return querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "!=0 AND " + MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{dir + "/%"}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }

    /**
     * @return the song with the given MediaStore id, or null when there is none
     */
    public static StreamData getSongForID(Context context, long id) {
        // At most one row matches, since _ID is the table's key.
        ArrayList<StreamData> songs = querySongs(context, MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(id)}, null);
        return songs.isEmpty() ? null : songs.get(0);
    }

    public static void renameSong(Context context, String title, long id) {
        rename(context, URI, title, id);
    }

    public static void deleteSong(Context context, long id) {
        delete(context, URI, id);
    }

    /**
     * Sets the title of the row with the given id of a MediaStore table.
     */
    static void rename(Context context, Uri uri, String title, long id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        // Only the TITLE column changes; the file on disk keeps its name.
        context.getContentResolver().update(ContentUris.withAppendedId(uri, id), values, null, null);
    }

    /**
     * Removes the row with the given id from a MediaStore table and its file from the disk.
     */
    static void delete(Context context, Uri uri, long id) {
        Uri row = ContentUris.withAppendedId(uri, id);
        try (Cursor cursor = context.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The path is read before the row is deleted, since it is gone afterwards. A failed
            // file delete is ignored and the row is still removed.
            if (cursor != null && cursor.moveToFirst()) {
                //noinspection ResultOfMethodCallIgnored
                new File(cursor.getString(0)).delete();
            }
        }
        context.getContentResolver().delete(row, null, null);
    }

    /**
     * Reads the songs a query of the audio table gives.
     */
    static ArrayList<StreamData> querySongs(Context context, String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<StreamData> songs = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(URI, PROJECTION, selection, selectionArgs, sortOrder)) {
            // A null cursor gives an empty list instead of an exception.
            if (cursor == null) {
                return songs;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                long id = cursor.getLong(idColumn);
                String title = cursor.getString(titleColumn);
                // With no title, the path /music/song.mp3 gives song.mp3; with no path either, the
                // title is empty.
                if (title == null) {
                    title = path == null ? "" : new File(path).getName();
                }
                String artist = cursor.getString(artistColumn);
                // For id 7 this is the audio row URI with /7/albumart at its end.
                String art = ContentUris.withAppendedId(URI, id).buildUpon().appendPath("albumart").build().toString();
                songs.add(new StreamData(id, title, artist == null ? "" : artist, art));
            }
        }
        return songs;
    }
}
