package com.callavel.music.backend.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.callavel.music.backend.models.StreamData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Songs of a playlist of the device's MediaStore.
 */
public class PlaylistSongLoader {

    private PlaylistSongLoader() {
    }

    /**
     * @return the songs of the playlist in their play order, each marked as a list item
     */
    public static ArrayList<StreamData> getSongsInPlaylist(Context context, long playlistId) {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC")) {
            if (cursor != null) {
                int audioIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(audioIdColumn));
                }
            }
        }

        ArrayList<StreamData> songs = new ArrayList<>();
        if (ids.isEmpty()) {
            return songs;
        }
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < ids.size(); i++) {
            selection.append(i == 0 ? "" : ",").append(ids.get(i));
        }
        selection.append(')');
        HashMap<Long, StreamData> byId = new HashMap<>();
        for (StreamData song : SongLoader.querySongs(context, selection.toString(), null, null, null)) {
            byId.put(song.localID, song);
        }
        for (Long id : ids) {
            StreamData found = byId.get(id);
            if (found != null) {
                // a song may be in the list more than once: each row gets its own object
                StreamData song = new StreamData(found.localID, found.title, found.channelTitle, found.artLow);
                song.listItem = true;
                songs.add(song);
            }
        }
        return songs;
    }
}
