/*
 * Keeps one token row per account address in yahoo_token. insert and update each run a single
 * statement in their own transaction. Both adapters fill placeholders 1 to 7 through bindToken, so
 * the column order in the INSERT and in the UPDATE's SET list must match those numbers. The update
 * adds the address again as placeholder 8 for its WHERE clause. get maps the matching row into a
 * YahooToken, or returns null.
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

import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken;

import java.util.Collections;
import java.util.List;

/**
 * One token row per account, keyed by email_address. The row goes with its email_account row
 * (ON DELETE CASCADE in the schema).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class YahooTokenDao_Impl implements YahooTokenDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<YahooToken> __insertionAdapterOfYahooToken;

  private final EntityDeletionOrUpdateAdapter<YahooToken> __updateAdapterOfYahooToken;

  public YahooTokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfYahooToken = new EntityInsertionAdapter<YahooToken>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a second insert for an address that already has a row violates its key,
        // throws, and rolls the transaction back. A stored token is changed through update
        // instead.
        return "INSERT OR ABORT INTO `yahoo_token` (`email_address`,`access_token`,`expiration_time`,`token_id`,`refresh_token`,`xoauth_yahoo_guid`,`time_stamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YahooToken value) {
        bindToken(stmt, value);
      }
    };
    this.__updateAdapterOfYahooToken = new EntityDeletionOrUpdateAdapter<YahooToken>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE applies only if the new email_address clashes with another row, which is then
        // deleted. Since SET writes the same address the WHERE clause finds, the key normally
        // stays put. When no row matches, nothing changes and nothing is created.
        return "UPDATE OR REPLACE `yahoo_token` SET `email_address` = ?,`access_token` = ?,`expiration_time` = ?,`token_id` = ?,`refresh_token` = ?,`xoauth_yahoo_guid` = ?,`time_stamp` = ? WHERE `email_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YahooToken value) {
        // The address from the same object both sets and locates the row, so update cannot move a
        // token to another address.
        bindToken(stmt, value);
        if (value.getEmailAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmailAddress());
        }
      }
    };
  }

  // Null strings are bound as SQL NULL one by one; only placeholder 3 can never be null.
  private static void bindToken(SupportSQLiteStatement stmt, YahooToken value) {
    if (value.getEmailAddress() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getEmailAddress());
    }
    if (value.getAccessToken() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getAccessToken());
    }
    // A primitive long, so it is always bound and has no null branch.
    stmt.bindLong(3, value.getExpirationTime());
    if (value.getIdToken() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getIdToken());
    }
    if (value.getRefreshToken() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getRefreshToken());
    }
    if (value.getGuid() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getGuid());
    }
    if (value.getTimeStamp() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getTimeStamp());
    }
  }

  @Override
  public void insert(final YahooToken token) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An OR ABORT failure surfaces here as an exception, and endTransaction then rolls back.
      __insertionAdapterOfYahooToken.insert(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final YahooToken token) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of changed rows, which is ignored here: updating an address that
      // has no row is a silent no-op.
      __updateAdapterOfYahooToken.handle(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public YahooToken get(final String account) {
    // There is no LIMIT, but moveToFirst below reads only the first row.
    final String _sql = "SELECT * FROM yahoo_token WHERE email_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL, which matches no row, so get returns null.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_time");
      final int _cursorIndexOfIdToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "xoauth_yahoo_guid");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final YahooToken _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEmailAddress = _cursor.isNull(_cursorIndexOfEmailAddress) ? null : _cursor.getString(_cursorIndexOfEmailAddress);
        final String _tmpAccessToken = _cursor.isNull(_cursorIndexOfAccessToken) ? null : _cursor.getString(_cursorIndexOfAccessToken);
        // Read without a null check because the field is a primitive long.
        final long _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        final String _tmpIdToken = _cursor.isNull(_cursorIndexOfIdToken) ? null : _cursor.getString(_cursorIndexOfIdToken);
        final String _tmpRefreshToken = _cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken);
        final String _tmpGuid = _cursor.isNull(_cursorIndexOfGuid) ? null : _cursor.getString(_cursorIndexOfGuid);
        final String _tmpTimeStamp = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getString(_cursorIndexOfTimeStamp);
        // The arguments follow the same column order as bindToken.
        _result = new YahooToken(_tmpEmailAddress,_tmpAccessToken,_tmpExpirationTime,_tmpIdToken,_tmpRefreshToken,_tmpGuid,_tmpTimeStamp);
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
