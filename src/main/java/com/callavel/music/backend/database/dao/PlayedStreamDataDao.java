/*
 * Room interface for a play-history table: insert logs a row, deleteAll clears the table, and each
 * query groups the history by localID and returns at most 30 rows.
 */
package com.callavel.music.backend.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.callavel.music.backend.database.models.PlayedStreamData;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface PlayedStreamDataDao {
    @Insert
    long insert(PlayedStreamData data);

    @Query("DELETE FROM played_stream_data")
    void deleteAll();

    @Query("SELECT localID, MAX(id) AS id, count FROM `played_stream_data` GROUP BY localID ORDER BY `id` DESC LIMIT 30")
    Maybe<List<PlayedStreamData>> getRecentlyPlayedMusics();

    @Query("SELECT * FROM played_stream_data GROUP BY localID ORDER BY COUNT(count) DESC LIMIT 30")
    Maybe<List<PlayedStreamData>> getMostPlayedSongs();
}
