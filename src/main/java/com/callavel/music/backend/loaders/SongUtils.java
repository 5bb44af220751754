/*
 * Edits MediaStore playlist membership and finds a song's id by its file path. addToPlaylist first
 * reads the current members and the highest play order. It then bulk-inserts only the song ids
 * that are new, with consecutive play orders after that highest one. removeFromPlaylist deletes by
 * song id within one playlist.
 */
package com.callavel.music.backend.loaders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Changes of the playlists of the device's MediaStore.
 */
public class SongUtils {

    private SongUtils() {
    }

    /**
     * Appends the songs that are not in the playlist yet to its end.
     */
    public static void addToPlaylist(Context context, long[] songIds, long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        HashSet<Long> members = new HashSet<>();
        // Starting at -1 gives the first song added to an empty playlist play order 0.
        long maxOrder = -1;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, null)) {
            if (cursor != null) {
                int audioIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                int orderColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                while (cursor.moveToNext()) {
                    members.add(cursor.getLong(audioIdColumn));
                    maxOrder = Math.max(maxOrder, cursor.getLong(orderColumn));
                }
            }
        }

        ArrayList<ContentValues> rows = new ArrayList<>();
        for (long songId : songIds) {
            // add returns false for a song already in the playlist or repeated in songIds. With
            // member 5 at a highest order of 2 and songIds 5, 8, 8, 9, only 8 at order 3 and 9 at
            // order 4 are inserted.
            if (members.add(songId)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++maxOrder);
                rows.add(values);
            }
        }
        // The provider is not called when there is nothing new.
        if (!rows.isEmpty()) {
            context.getContentResolver().bulkInsert(uri, rows.toArray(new ContentValues[0]));
        }
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        // Every row of that song in the playlist is removed, should it appear more than once.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songId)});
    }

    /**
     * @return the MediaStore id of the audio file at the path, or -1 when the MediaStore does not hold it
     */
    public static long getSongIdFromMediaStore(String path, Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            // The path must match exactly; if several rows share it, the first row's id is
            // returned.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }
}
