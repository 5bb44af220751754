package com.callavel.music.backend.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.callavel.music.backend.models.StreamData;

import java.util.ArrayList;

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
        ArrayList<StreamData> songs = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                StreamData song = SongLoader.getSongForID(context, cursor.getLong(0));
                if (song != null) {
                    song.listItem = true;
                    songs.add(song);
                }
            }
        }
        return songs;
    }
}
