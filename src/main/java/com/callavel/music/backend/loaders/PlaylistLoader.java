/*
 * Lists, creates, renames and deletes playlists in the device's MediaStore through the content
 * resolver. getPlaylists sorts playlists by name and counts each one's members with a separate
 * query, so it makes one query for the list plus one per playlist. createPlaylist refuses an
 * existing name before inserting. Rename and delete act by id and report nothing back.
 */
package com.callavel.music.backend.loaders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.callavel.music.backend.models.PlaylistData;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists of the device's MediaStore.
 */
public class PlaylistLoader {

    /**
     * This is the playlist table of the external volume; getSongCount queries the members table
     * instead.
     */
    private static final Uri URI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    private PlaylistLoader() {
    }

    /**
     * @return the playlists by name, each with its number of songs (an ArrayList)
     */
    public static List<PlaylistData> getPlaylists(Context context) {
        ArrayList<PlaylistData> playlists = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC")) {
            // A null cursor yields an empty list.
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    // A null name becomes an empty title, and the member count query runs while
                    // this cursor is still open.
                    playlists.add(new PlaylistData(id, name == null ? "" : name, getSongCount(context, id)));
                }
            }
        }
        return playlists;
    }

    /**
     * @return the id of the new playlist, or -1 when a playlist with that name exists
     */
    public static long createPlaylist(Context context, String name) {
        // This is an exact match on NAME; any hit means the name is taken and nothing is inserted.
        try (Cursor cursor = context.getContentResolver().query(URI, new String[]{MediaStore.Audio.Playlists._ID},
                MediaStore.Audio.Playlists.NAME + "=?", new String[]{name}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                return -1;
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // parseId takes the new playlist's id from the last segment of the URI that insert
        // returns.
        return ContentUris.parseId(context.getContentResolver().insert(URI, values));
    }

    public static void renamePlaylist(Context context, String name, long id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // Only the row whose _ID equals id changes; an unknown id updates nothing.
        context.getContentResolver().update(URI, values,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(id)});
    }

    public static void deletePlaylist(Context context, long id) {
        context.getContentResolver().delete(URI,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Counts the rows of the playlist's member table; a null cursor counts as 0.
     */
    private static int getSongCount(Context context, long playlistId) {
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
