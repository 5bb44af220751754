/*
 * Declares the Room database with two entity tables, played stream counts and search history, at
 * schema version 1 without an exported schema; the two abstract accessors hand out the DAOs.
 */
package com.callavel.music.backend.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.callavel.music.backend.database.dao.PlayedStreamDataDao;
import com.callavel.music.backend.database.dao.SearchHistoryDao;
import com.callavel.music.backend.database.models.PlayedStreamData;
import com.callavel.music.backend.database.models.SearchHistory;

/**
 * Changing an entity requires raising the version and adding a migration to the builder, or
 * opening the database fails.
 */
@Database(entities = {PlayedStreamData.class, SearchHistory.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract PlayedStreamDataDao playedStreamDataDao();

    public abstract SearchHistoryDao searchHistoryDao();
}
