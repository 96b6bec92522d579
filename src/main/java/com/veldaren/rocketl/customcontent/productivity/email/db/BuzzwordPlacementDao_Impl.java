/*
 * Keeps one row per placement string in the buzzword_placement table, each row holding a long
 * last_refresh, and reads it back by placement. The constructor builds the statement adapters
 * once, and every write reuses them. Each write runs in its own transaction: it is begun, marked
 * successful only after the statement returns, and ended in a finally block, so a thrown exception
 * rolls the write back. insertOrUpdate puts the interface's default logic inside one such
 * transaction so that all of its steps commit together. getPlacement returns the first matching
 * row or null.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.BuzzwordPlacement;

import java.util.Collections;
import java.util.List;

public final class BuzzwordPlacementDao_Impl implements BuzzwordPlacementDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BuzzwordPlacement> __insertionAdapterOfBuzzwordPlacement;

  private final EntityDeletionOrUpdateAdapter<BuzzwordPlacement> __deletionAdapterOfBuzzwordPlacement;

  private final EntityDeletionOrUpdateAdapter<BuzzwordPlacement> __updateAdapterOfBuzzwordPlacement;

  public BuzzwordPlacementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBuzzwordPlacement = new EntityInsertionAdapter<BuzzwordPlacement>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a table constraint instead of throwing, so no row
        // is inserted and insertAndReturnId reports -1 rather than a row id.
        return "INSERT OR IGNORE INTO `buzzword_placement` (`placement`,`last_refresh`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuzzwordPlacement value) {
        // Parameters are 1-based and follow the order of the ? marks, and a null placement is
        // bound as SQL NULL.
        if (value.getPlacement() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlacement());
        }
        stmt.bindLong(2, value.getLastRefresh());
      }
    };
    this.__deletionAdapterOfBuzzwordPlacement = new EntityDeletionOrUpdateAdapter<BuzzwordPlacement>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `buzzword_placement` WHERE `placement` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuzzwordPlacement value) {
        if (value.getPlacement() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlacement());
        }
      }
    };
    this.__updateAdapterOfBuzzwordPlacement = new EntityDeletionOrUpdateAdapter<BuzzwordPlacement>(__db) {
      @Override
      public String createQuery() {
        // The same placement is bound to both the SET value and the WHERE key, so this statement
        // can change last_refresh but never the key. A placement with no stored row matches
        // nothing, and nothing is written.
        return "UPDATE OR ABORT `buzzword_placement` SET `placement` = ?,`last_refresh` = ? WHERE `placement` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuzzwordPlacement value) {
        if (value.getPlacement() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlacement());
        }
        stmt.bindLong(2, value.getLastRefresh());
        if (value.getPlacement() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlacement());
        }
      }
    };
  }

  @Override
  public long insert(final BuzzwordPlacement buzzwordPlacement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfBuzzwordPlacement.insertAndReturnId(buzzwordPlacement);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BuzzwordPlacement buzzwordPlacement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBuzzwordPlacement.handle(buzzwordPlacement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final BuzzwordPlacement placement) {
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      BuzzwordPlacementDao.DefaultImpls.insertOrUpdate(BuzzwordPlacementDao_Impl.this, placement);
      // This is reached only if the default implementation returned normally, so any exception
      // from it undoes all of its reads and writes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BuzzwordPlacement getPlacement(final String placement) {
    final String _sql = "SELECT * FROM buzzword_placement WHERE placement = ?";
    // This takes a pooled query with one argument slot, which the finally block must release after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQL's "placement = NULL" is never true, so a null argument matches no row and the method
    // returns null.
    if (placement == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, placement);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Because the query is SELECT *, these lookups throw if the table lacks either column.
      final int _cursorIndexOfPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "placement");
      final int _cursorIndexOfLastRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "last_refresh");
      final BuzzwordPlacement _result;
      // Only the first row is read, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpPlacement;
        if (_cursor.isNull(_cursorIndexOfPlacement)) {
          _tmpPlacement = null;
        } else {
          _tmpPlacement = _cursor.getString(_cursorIndexOfPlacement);
        }
        final long _tmpLastRefresh;
        _tmpLastRefresh = _cursor.getLong(_cursorIndexOfLastRefresh);
        _result = new BuzzwordPlacement(_tmpPlacement,_tmpLastRefresh);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the two columns need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
