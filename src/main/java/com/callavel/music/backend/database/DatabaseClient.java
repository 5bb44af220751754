/*
 * Holds the app's single Room database, named callavel_music, which is built on the first
 * getInstance call; later calls ignore their context and return the same instance.
 */
package com.callavel.music.backend.database;

import android.arch.persistence.room.Room;
import android.content.Context;

public class DatabaseClient {
    private static DatabaseClient instance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // The application context is kept rather than the caller's, so the database does not hold
        // an activity alive.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "callavel_music").build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
