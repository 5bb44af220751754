/*
 * Implements AppDatabase for Room. It builds the SQLite open helper, whose callback creates,
 * drops, validates and opens the two tables. It also registers those tables with the invalidation
 * tracker and lazily creates one instance of each DAO. On first open createAllTables runs. onOpen
 * stores the database and starts invalidation tracking before any user callback. The identity hash
 * written to room_master_table is checked against the one passed to RoomOpenHelper, so the schema
 * SQL, the validation tables and both hashes must change together.
 */
package com.callavel.music.backend.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.callavel.music.backend.database.dao.PlayedStreamDataDao;
import com.callavel.music.backend.database.dao.PlayedStreamDataDao_Impl;
import com.callavel.music.backend.database.dao.SearchHistoryDao;
import com.callavel.music.backend.database.dao.SearchHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes the double-checked locking in the accessors publish a fully built DAO to other
   * threads.
   */
  private volatile PlayedStreamDataDao _playedStreamDataDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version, which must equal the @Database version for
    // RoomOpenHelper to choose between create, migrate and validate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must stay in step with validateMigration below; any mismatch makes
        // validation throw after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `played_stream_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localID` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This is the single fixed row that later opens read to compare the identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4b1b5a0c0ad2c1d3b1a3b6b2c4e6a9f1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `played_stream_data`");
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored first so that the invalidation tracker and any onOpen callback
        // see it open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The fourth Column argument is the primary key position: 1 for id and 0 for other
        // columns. The third marks NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPlayedStreamData = new HashMap<String, TableInfo.Column>(3);
        _columnsPlayedStreamData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlayedStreamData.put("localID", new TableInfo.Column("localID", "INTEGER", true, 0));
        _columnsPlayedStreamData.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayedStreamData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayedStreamData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayedStreamData = new TableInfo("played_stream_data", _columnsPlayedStreamData, _foreignKeysPlayedStreamData, _indicesPlayedStreamData);
        final TableInfo _existingPlayedStreamData = TableInfo.read(_db, "played_stream_data");
        // Any difference, such as a missing column or changed nullability, aborts opening with the
        // expected and found descriptions in the message.
        if (! _infoPlayedStreamData.equals(_existingPlayedStreamData)) {
          throw new IllegalStateException("Migration didn't properly handle played_stream_data(com.callavel.music.backend.database.models.PlayedStreamData).\n"
                  + " Expected:\n" + _infoPlayedStreamData + "\n"
                  + " Found:\n" + _existingPlayedStreamData);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // query is nullable here, matching the TEXT column created without NOT NULL above.
        _columnsSearchHistory.put("query", new TableInfo.Column("query", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.callavel.music.backend.database.models.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
      }
    }, "4b1b5a0c0ad2c1d3b1a3b6b2c4e6a9f1", "9e2c1f3a8b7d6e5f4a3b2c1d0e9f8a7b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete helper; all schema handling travels in
    // the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables the DAOs write, or observers are not told of changes.
    return new InvalidationTracker(this, "played_stream_data","search_history");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes run in one transaction, so a failure leaves both tables untouched.
      _db.execSQL("DELETE FROM `played_stream_data`");
      _db.execSQL("DELETE FROM `search_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even when the deletes failed. The checkpoint flushes the write-ahead log, and
      // VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction is
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlayedStreamDataDao playedStreamDataDao() {
    // Once the DAO exists it is returned without locking; the second check inside the lock stops
    // two threads from each building one.
    if (_playedStreamDataDao != null) {
      return _playedStreamDataDao;
    } else {
      synchronized(this) {
        if(_playedStreamDataDao == null) {
          _playedStreamDataDao = new PlayedStreamDataDao_Impl(this);
        }
        return _playedStreamDataDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }
}
