/*
 * Stores and reads a page token for each email cache row in the email_cache table, using Room. The
 * constructor builds the insertion and deletion adapters and the shared statements once, and every
 * call reuses them. Each write runs inside a transaction, which commits only after
 * setTransactionSuccessful is reached. Every call first asserts that it is not running inside a
 * suspending transaction.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailCacheDao_Impl implements EmailCacheDao {
  // Database that every adapter and shared statement here is bound to; all transactions and
  // queries go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailCache> __insertionAdapterOfEmailCache;

  private final EntityDeletionOrUpdateAdapter<EmailCache> __deletionAdapterOfEmailCache;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePageToken;

  public EmailCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailCache = new EntityInsertionAdapter<EmailCache>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL, so the database can assign a key when id is
        // an integer primary key. OR IGNORE turns a conflicting row into a no-op.
        return "INSERT OR IGNORE INTO `email_cache` (`id`,`page_token`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailCache value) {
        stmt.bindLong(1, value.getId());
        if (value.getPageToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPageToken());
        }
      }
    };
    this.__deletionAdapterOfEmailCache = new EntityDeletionOrUpdateAdapter<EmailCache>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by id only; the entity's page token plays no part.
        return "DELETE FROM `email_cache` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailCache value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM email_cache";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePageToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE email_cache SET page_token = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EmailCache emailCache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row, for example when inserting
      // an id that already exists.
      final long _result = __insertionAdapterOfEmailCache.insertAndReturnId(emailCache);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmailCache emailCache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEmailCache.handle(emailCache);
      // Marking success before endTransaction is what commits; an exception skips this and the
      // delete rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePageToken(final long cacheId, final String pageToken) {
    __db.assertNotSuspendingTransaction();
    // Borrows the single shared compiled UPDATE. It is released in the finally, so it goes back to
    // the pool even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePageToken.acquire();
    int _argIndex = 1;
    // A null token is stored as SQL NULL, which getPageToken reads back as null.
    if (pageToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pageToken);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, cacheId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePageToken.release(_stmt);
    }
  }

  @Override
  public String getPageToken(final long cacheId) {
    final String _sql = "SELECT page_token FROM email_cache WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cacheId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // A missing row and a NULL column both yield null, so callers cannot tell an unknown cacheId
      // from a cleared token.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
