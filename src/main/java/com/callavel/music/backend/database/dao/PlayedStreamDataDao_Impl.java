/*
 * Implements the play-history DAO on a RoomDatabase. The constructor prepares one insert adapter
 * and one shared delete statement. Both writes run inside a transaction. Each read wraps its SQL
 * in a Maybe whose callable maps cursor rows back to PlayedStreamData objects.
 */
package com.callavel.music.backend.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.callavel.music.backend.database.models.PlayedStreamData;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class PlayedStreamDataDao_Impl implements PlayedStreamDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPlayedStreamData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PlayedStreamDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayedStreamData = new EntityInsertionAdapter<PlayedStreamData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `played_stream_data`(`id`,`localID`,`count`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayedStreamData value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.localID);
        stmt.bindLong(3, value.count);
      }
    };
    // Shared so that repeated deleteAll calls reuse one compiled statement, which must be acquired
    // before use and released afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM played_stream_data";
        return _query;
      }
    };
  }

  @Override
  public long insert(PlayedStreamData data) {
    // insertAndReturnId yields the new row id; without setTransactionSuccessful, endTransaction
    // would roll the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPlayedStreamData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, after the transaction ends, so a failed delete still hands the
      // statement back for reuse.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<List<PlayedStreamData>> getRecentlyPlayedMusics() {
    // MAX(id) picks each localID's latest play, and rows are ordered by it with the newest first;
    // for example, plays of localID 7 at ids 3 and 9 and of localID 5 at id 8 give 7, then 5.
    final String _sql = "SELECT localID, MAX(id) AS id, count FROM `played_stream_data` GROUP BY localID ORDER BY `id` DESC LIMIT 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the Maybe is subscribed, on the subscribing thread; when no rows
    // match, the Maybe emits an empty list rather than completing empty.
    return Maybe.fromCallable(new Callable<List<PlayedStreamData>>() {
      @Override
      public List<PlayedStreamData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLocalID = _cursor.getColumnIndexOrThrow("localID");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          // getCount presizes the list; the constructor takes only localID and count, so id is
          // assigned afterwards from the aliased MAX(id) column.
          final List<PlayedStreamData> _result = new ArrayList<PlayedStreamData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpLocalID;
            _tmpLocalID = _cursor.getLong(_cursorIndexOfLocalID);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final PlayedStreamData _item = new PlayedStreamData(_tmpLocalID,_tmpCount);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The acquired query is handed back only when this callable is garbage-collected, so every
      // subscription to the returned Maybe reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<PlayedStreamData>> getMostPlayedSongs() {
    // COUNT(count) counts history rows per localID, so tracks are ranked by number of plays rather
    // than by the stored count values; with the example above, localID 7 (two rows) comes before 5
    // (one row).
    final String _sql = "SELECT * FROM played_stream_data GROUP BY localID ORDER BY COUNT(count) DESC LIMIT 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<PlayedStreamData>>() {
      @Override
      public List<PlayedStreamData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Same mapping as the recent-plays query, but here the columns come from SELECT *.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLocalID = _cursor.getColumnIndexOrThrow("localID");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final List<PlayedStreamData> _result = new ArrayList<PlayedStreamData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpLocalID;
            _tmpLocalID = _cursor.getLong(_cursorIndexOfLocalID);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final PlayedStreamData _item = new PlayedStreamData(_tmpLocalID,_tmpCount);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
