/*
 * Runs the one blocking query of SuggestedHistoryDao. It matches HistorySuggestionItem rows whose
 * historyKeyword is LIKE the given pattern and builds a HistorySuggestionItem from each row. The
 * statement and cursor live only for that call and are released before it returns.
 */
package com.veldaren.rocketl.localsearch.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.veldaren.rocketl.localsearch.model.HistorySuggestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data-access implementation for the HistorySuggestionItem table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SuggestedHistoryDao_Impl implements SuggestedHistoryDao {
  private final RoomDatabase __db;

  public SuggestedHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<HistorySuggestionItem> getHistoryListByKeyword(final String keyword) {
    // SQLite's LIKE ignores case for ASCII letters by default, so "%Cat%" also matches a keyword
    // such as "cat food".
    final String _sql = "SELECT * FROM HistorySuggestionItem WHERE historyKeyword LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds NULL, and LIKE NULL is never true, so the result is then empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Room's guard that this blocking query is not run inside a suspending transaction; the query
    // blocks the calling thread until it finishes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "historyKeyword");
      final int _cursorIndexOfHistoryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "historyUrl");
      final int _cursorIndexOfHistorySource = CursorUtil.getColumnIndexOrThrow(_cursor, "historySource");
      final int _cursorIndexOfLastSearched = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSearched");
      final int _cursorIndexOfTimesSearched = CursorUtil.getColumnIndexOrThrow(_cursor, "timesSearched");
      final List<HistorySuggestionItem> _result = new ArrayList<HistorySuggestionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistorySuggestionItem _item;
        final String _tmpHistoryKeyword;
        if (_cursor.isNull(_cursorIndexOfHistoryKeyword)) {
          _tmpHistoryKeyword = null;
        } else {
          _tmpHistoryKeyword = _cursor.getString(_cursorIndexOfHistoryKeyword);
        }
        final String _tmpHistoryUrl;
        if (_cursor.isNull(_cursorIndexOfHistoryUrl)) {
          _tmpHistoryUrl = null;
        } else {
          _tmpHistoryUrl = _cursor.getString(_cursorIndexOfHistoryUrl);
        }
        final String _tmpHistorySource;
        if (_cursor.isNull(_cursorIndexOfHistorySource)) {
          _tmpHistorySource = null;
        } else {
          _tmpHistorySource = _cursor.getString(_cursorIndexOfHistorySource);
        }
        // lastSearched and timesSearched are read into a boxed Long and Integer so that a NULL
        // column stays null instead of becoming 0.
        final Long _tmpLastSearched;
        if (_cursor.isNull(_cursorIndexOfLastSearched)) {
          _tmpLastSearched = null;
        } else {
          _tmpLastSearched = _cursor.getLong(_cursorIndexOfLastSearched);
        }
        final Integer _tmpTimesSearched;
        if (_cursor.isNull(_cursorIndexOfTimesSearched)) {
          _tmpTimesSearched = null;
        } else {
          _tmpTimesSearched = _cursor.getInt(_cursorIndexOfTimesSearched);
        }
        _item = new HistorySuggestionItem(_tmpHistoryKeyword,_tmpHistoryUrl,_tmpHistorySource,_tmpLastSearched,_tmpTimesSearched);
        _result.add(_item);
      }
      // Empty when no keyword matches; the list is never null.
      return _result;
    } finally {
      _cursor.close();
      // Both are released in finally, so a failed read still frees the cursor and the pooled
      // statement.
      _statement.release();
    }
  }

  // None are needed: every column is read directly as a String, Long or Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
