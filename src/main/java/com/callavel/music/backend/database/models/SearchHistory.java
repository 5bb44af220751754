package com.callavel.music.backend.database.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "search_history")
public class SearchHistory {
    /**
     * An id of 0 marks a row not yet stored; the insert then lets SQLite pick the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "query")
    public String query;

    public SearchHistory(String query) {
        this.query = query;
    }
}
