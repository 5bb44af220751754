/*
 * Implements the search history access over a RoomDatabase. The constructor builds an insertion
 * adapter and a shared delete statement once, and later calls reuse them. Each write runs inside a
 * transaction that is marked successful only after its statement finishes. The read wraps its
 * cursor work in a Maybe, so the database is queried only when that Maybe is subscribed.
 */
package com.callavel.music.backend.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.callavel.music.backend.database.models.SearchHistory;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id. A new
        // SearchHistory("jazz") keeps id 0 and gets the next id, while a nonzero id is stored as
        // given and the insert aborts if that id already exists.
        return "INSERT OR ABORT INTO `search_history`(`id`,`query`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.id);
        if (value.query == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.query);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_history";
        return _query;
      }
    };
  }

  @Override
  public long insert(SearchHistory history) {
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned; if the insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the write back.
      long _result = __insertionAdapterOfSearchHistory.insertAndReturnId(history);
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
      // The statement goes back to its shared holder after the transaction ends, even when the
      // delete fails, so later calls can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<List<SearchHistory>> getHistories() {
    final String _sql = "SELECT DISTINCT `query`, `id` FROM search_history GROUP BY `query` ORDER BY id DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        // Runs on whichever thread subscribes; an empty table yields an empty list, which is still
        // emitted as a success.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpQuery;
            _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
            final SearchHistory _item = new SearchHistory(_tmpQuery);
            // id is set after construction because the constructor takes only the query text.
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
        // The pooled query is released only when this callable is finalized, so every subscription
        // to the same Maybe reuses one statement.
        _statement.release();
      }
    });
  }
}
