/*
 * Implements EmailAccountDao on a RoomDatabase. The constructor builds one insertion adapter, one
 * deletion adapter and one shared update statement, and every call reuses them. Writes run in a
 * transaction that commits only if setTransactionSuccessful is reached. Reads run blocking cursor
 * queries, while getEmailAccountSync hands the same lookup to Room's coroutine support. Each read
 * turns rows into EmailAccount objects through __entityEmailAccount, which maps the stored type
 * text back with the AccountType converter.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType;
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * The account type is stored as its name through the database's AccountType converter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailAccountDao_Impl implements EmailAccountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailAccount> __insertionAdapterOfEmailAccount;

  // One converter instance, used both when binding the type column and when reading it back.
  private final AccountType.Converter __converter = new AccountType.Converter();

  private final EntityDeletionOrUpdateAdapter<EmailAccount> __deletionAdapterOfEmailAccount;

  // Compiled once and shared, so updateAccountSummaryID has to acquire and release it around each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAccountSummaryID;

  public EmailAccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six columns in the order of the INSERT OR REPLACE statement. A conflict on a
    // unique key replaces the old row instead of failing.
    this.__insertionAdapterOfEmailAccount = new EntityInsertionAdapter<EmailAccount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `email_account` (`email_address`,`type`,`display_name`,`profile_picture_uri`,`microsoft_account_id`,`summary_notification_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailAccount value) {
        // Each nullable value binds SQL NULL instead of calling bindString, which does not accept
        // null.
        if (value.getEmailAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailAddress());
        }
        // The enum goes through the converter first; a null result stores NULL in the type column.
        final String _tmp = __converter.fromAccountType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getProfilePictureUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProfilePictureUri());
        }
        if (value.getMicrosoftAccountId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMicrosoftAccountId());
        }
        if (value.getSummary_notification_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSummary_notification_id());
        }
      }
    };
    // Deletes by email_address alone; the account's other fields play no part.
    this.__deletionAdapterOfEmailAccount = new EntityDeletionOrUpdateAdapter<EmailAccount>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `email_account` WHERE `email_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailAccount value) {
        if (value.getEmailAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailAddress());
        }
      }
    };
    this.__preparedStmtOfUpdateAccountSummaryID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE email_account SET summary_notification_id = ? WHERE email_address = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EmailAccount account) {
    // Throws when called from inside a suspending Room transaction, which this blocking call must
    // not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmailAccount.insert(account);
      // Without this, endTransaction rolls the insert back. The line is skipped when insert
      // throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmailAccount account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEmailAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAccountSummaryID(final int summaryId, final String email) {
    __db.assertNotSuspendingTransaction();
    // Positions follow the order of the ? marks: summaryId first, email second. For example,
    // updateAccountSummaryID(42, "x") sets summary_notification_id to 42 on the row whose
    // email_address is "x".
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccountSummaryID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, summaryId);
    _argIndex = 2;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    __db.beginTransaction();
    try {
      // An email that matches no row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the shared statement is returned even when the update throws.
      __preparedStmtOfUpdateAccountSummaryID.release(_stmt);
    }
  }

  @Override
  public List<EmailAccount> getEmailAccounts() {
    final String _sql = "SELECT * FROM email_account ORDER BY email_address";
    // Takes a pooled query object sized for zero arguments. It is released only after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag means the query runs without a transaction, and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count. An empty table gives an empty list, not null.
      final List<EmailAccount> _result = new ArrayList<EmailAccount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityEmailAccount(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EmailAccount getEmailAccount(final String email) {
    final String _sql = "SELECT * FROM email_account WHERE email_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final EmailAccount _result;
      // Only the first row is read, and the method returns null when nothing matches.
      if(_cursor.moveToFirst()) {
        _result = __entityEmailAccount(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getEmailAccountSync(final String email,
      final Continuation<? super EmailAccount> continuation) {
    final String _sql = "SELECT * FROM email_account WHERE email_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    // Lets Room cancel the query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction. The callable does the blocking query, and the continuation
    // resumes with the account or null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EmailAccount>() {
      @Override
      public EmailAccount call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final EmailAccount _result;
          if(_cursor.moveToFirst()) {
            _result = __entityEmailAccount(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled statement is released inside the callable, because it was bound before
          // execution began and is needed until the query has run.
          _statement.release();
        }
      }
    }, continuation);
  }

  private EmailAccount __entityEmailAccount(Cursor _cursor) {
    // Column indices are looked up by name for each row read, so the table's column order does not
    // matter; a missing column throws.
    final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
    final int _cursorIndexOfProfilePictureUri = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_picture_uri");
    final int _cursorIndexOfMicrosoftAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "microsoft_account_id");
    final int _cursorIndexOfSummaryNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_notification_id");
    final String _tmpEmailAddress = _cursor.isNull(_cursorIndexOfEmailAddress) ? null : _cursor.getString(_cursorIndexOfEmailAddress);
    final String _tmp = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
    final AccountType _tmpType = __converter.toAccountType(_tmp);
    final String _tmpDisplayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
    final String _tmpProfilePictureUri = _cursor.isNull(_cursorIndexOfProfilePictureUri) ? null : _cursor.getString(_cursorIndexOfProfilePictureUri);
    final String _tmpMicrosoftAccountId = _cursor.isNull(_cursorIndexOfMicrosoftAccountId) ? null : _cursor.getString(_cursorIndexOfMicrosoftAccountId);
    final String _tmpSummaryNotificationId = _cursor.isNull(_cursorIndexOfSummaryNotificationId) ? null : _cursor.getString(_cursorIndexOfSummaryNotificationId);
    // Arguments go in the order of EmailAccount's constructor: address, type, display name,
    // picture URI, account id, summary id.
    return new EmailAccount(_tmpEmailAddress,_tmpType,_tmpDisplayName,_tmpProfilePictureUri,_tmpMicrosoftAccountId,_tmpSummaryNotificationId);
  }

  // Reports no type converters to Room; this class creates its AccountType converter itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
