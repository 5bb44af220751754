/*
 * Room data access for the search_history table: add one entry, clear every entry, and read back
 * recent queries.
 */
package com.callavel.music.backend.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.callavel.music.backend.database.models.SearchHistory;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface SearchHistoryDao {
    @Insert
    long insert(SearchHistory history);

    @Query("DELETE FROM search_history")
    void deleteAll();

    /**
     * Grouping by query keeps one row per query text, and at most ten rows come back, highest id
     * first.
     */
    @Query("SELECT DISTINCT `query`, `id` FROM search_history GROUP BY `query` ORDER BY id DESC LIMIT 10")
    Maybe<List<SearchHistory>> getHistories();
}
