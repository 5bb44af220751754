package com.callavel.music.backend.database.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "played_stream_data")
public class PlayedStreamData {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "localID")
    public long localID;

    @ColumnInfo(name = "count")
    public int count;

    /**
     * id is left at 0, which the insert turns into NULL so that the database assigns the key.
     */
    public PlayedStreamData(long localID, int count) {
        this.localID = localID;
        this.count = count;
    }
}
