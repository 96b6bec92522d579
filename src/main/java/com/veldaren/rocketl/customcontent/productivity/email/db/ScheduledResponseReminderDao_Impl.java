/*
 * Stores and loads ScheduledResponseReminder objects in scheduled_response_reminder, keyed by a
 * numeric id. insert runs the replacing insert adapter in a transaction and returns the row id.
 * deleteById runs a shared, precompiled DELETE for the given id. getReminder selects by id and
 * rebuilds one object from the first matching row. Each of these methods first checks that it is
 * not called from inside a suspending transaction, and each releases the statement or cursor it
 * took in a finally block.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ScheduledResponseReminderDao_Impl implements ScheduledResponseReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScheduledResponseReminder> __insertionAdapterOfScheduledResponseReminder;

  private final EntityDeletionOrUpdateAdapter<ScheduledResponseReminder> __deletionAdapterOfScheduledResponseReminder;

  private final EntityDeletionOrUpdateAdapter<ScheduledResponseReminder> __updateAdapterOfScheduledResponseReminder;

  /**
   * Holds one compiled DELETE for reuse; each acquire must be paired with a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ScheduledResponseReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduledResponseReminder = new EntityInsertionAdapter<ScheduledResponseReminder>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign the key, while any
        // other id is written as given. With OR REPLACE, id 0 adds a new row, and id 5 overwrites
        // a row that already holds 5.
        return "INSERT OR REPLACE INTO `scheduled_response_reminder` (`id`,`email_id`,`request_id`,`time`,`email_sender`,`email_subject`,`email_receiver`,`email_body`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledResponseReminder value) {
        // The id is bound even when it is 0; the nullif in the SQL decides whether it becomes
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getEmailId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailId());
        }
        // request_id and time are primitives, so they are always bound as numbers and never as
        // NULL.
        stmt.bindLong(3, value.getRequestId());
        stmt.bindLong(4, value.getTime());
        if (value.getEmailSender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmailSender());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmailSubject());
        }
        if (value.getEmailReceiver() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmailReceiver());
        }
        if (value.getEmailBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmailBody());
        }
      }
    };
    this.__deletionAdapterOfScheduledResponseReminder = new EntityDeletionOrUpdateAdapter<ScheduledResponseReminder>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only; the other fields of the passed object are ignored.
        return "DELETE FROM `scheduled_response_reminder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledResponseReminder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfScheduledResponseReminder = new EntityDeletionOrUpdateAdapter<ScheduledResponseReminder>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint failure.
        return "UPDATE OR ABORT `scheduled_response_reminder` SET `id` = ?,`email_id` = ?,`request_id` = ?,`time` = ?,`email_sender` = ?,`email_subject` = ?,`email_receiver` = ?,`email_body` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledResponseReminder value) {
        stmt.bindLong(1, value.getId());
        if (value.getEmailId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailId());
        }
        stmt.bindLong(3, value.getRequestId());
        stmt.bindLong(4, value.getTime());
        if (value.getEmailSender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmailSender());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmailSubject());
        }
        if (value.getEmailReceiver() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmailReceiver());
        }
        if (value.getEmailBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmailBody());
        }
        // The ninth placeholder is the WHERE key, the same id as the first, so the update targets
        // the row with this object's id and never moves it to another id.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scheduled_response_reminder WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ScheduledResponseReminder scheduledResponseReminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id that SQLite reports, which for an id of 0 is the
      // newly assigned key; endTransaction in finally commits before the caller receives it.
      long _result = __insertionAdapterOfScheduledResponseReminder.insertAndReturnId(scheduledResponseReminder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins, and it is released only
    // after the transaction ends, even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped; an id with no row deletes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public ScheduledResponseReminder getReminder(final long id) {
    final String _sql = "SELECT * FROM scheduled_response_reminder WHERE id = ?";
    // A pooled query object for one argument, which goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The lookup by name throws if a column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEmailSender = CursorUtil.getColumnIndexOrThrow(_cursor, "email_sender");
      final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "email_subject");
      final int _cursorIndexOfEmailReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "email_receiver");
      final int _cursorIndexOfEmailBody = CursorUtil.getColumnIndexOrThrow(_cursor, "email_body");
      final ScheduledResponseReminder _result;
      // Only the first row is read; if nothing matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        // Numeric columns are read with no null check, so the object always gets plain numbers.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEmailId;
        if (_cursor.isNull(_cursorIndexOfEmailId)) {
          _tmpEmailId = null;
        } else {
          _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        }
        final int _tmpRequestId;
        // request_id is read as an int, while time is read as a long.
        _tmpRequestId = _cursor.getInt(_cursorIndexOfRequestId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpEmailSender;
        if (_cursor.isNull(_cursorIndexOfEmailSender)) {
          _tmpEmailSender = null;
        } else {
          _tmpEmailSender = _cursor.getString(_cursorIndexOfEmailSender);
        }
        final String _tmpEmailSubject;
        if (_cursor.isNull(_cursorIndexOfEmailSubject)) {
          _tmpEmailSubject = null;
        } else {
          _tmpEmailSubject = _cursor.getString(_cursorIndexOfEmailSubject);
        }
        final String _tmpEmailReceiver;
        if (_cursor.isNull(_cursorIndexOfEmailReceiver)) {
          _tmpEmailReceiver = null;
        } else {
          _tmpEmailReceiver = _cursor.getString(_cursorIndexOfEmailReceiver);
        }
        final String _tmpEmailBody;
        if (_cursor.isNull(_cursorIndexOfEmailBody)) {
          _tmpEmailBody = null;
        } else {
          _tmpEmailBody = _cursor.getString(_cursorIndexOfEmailBody);
        }
        _result = new ScheduledResponseReminder(_tmpId,_tmpEmailId,_tmpRequestId,_tmpTime,_tmpEmailSender,_tmpEmailSubject,_tmpEmailReceiver,_tmpEmailBody);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor, then releases the query, on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is a number or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
