/*
 * Keeps per-email state (read, deleted, flag and flag date, reminder settings, selection and
 * notification ids) in the email_info table through Room. The constructor builds the insertion,
 * deletion and update adapters and the shared statements once. Each write borrows them inside a
 * transaction that commits only when setTransactionSuccessful is reached, then releases what it
 * borrowed. Nullable Booleans are written as 1, 0 or NULL and mapped back on read, so a stored row
 * round-trips through getEmailInfo. Two unread counters return Flows that requery when their
 * tables change; the other reads are one-shot and must run outside a suspending transaction.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailInfoDao_Impl implements EmailInfoDao {
  // Database that owns every adapter and shared statement below; its transactions wrap all writes
  // in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailInfo> __insertionAdapterOfEmailInfo;

  // Deletes the row keyed by the entity's email_id; the other fields are ignored.
  private final EntityDeletionOrUpdateAdapter<EmailInfo> __deletionAdapterOfEmailInfo;

  // Rewrites every column of the row whose email_id matches the entity's own id.
  private final EntityDeletionOrUpdateAdapter<EmailInfo> __updateAdapterOfEmailInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClearAllNotificationID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEmailInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLegacyEmailInfo;

  public EmailInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailInfo = new EntityInsertionAdapter<EmailInfo>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE leaves a conflicting existing row untouched, so insertAll cannot overwrite
        // stored state. The returned id list holds -1 for each entity that was skipped.
        return "INSERT OR IGNORE INTO `email_info` (`email_id`,`read`,`deleted`,`flag`,`flag_date`,`response_reminder_set`,`response_reminder_enabled`,`selected`,`notification_id`,`summary_notication_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailInfo value) {
        // Columns are bound in the order the INSERT lists them, from 1 to 10.
        if (value.getEmailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailId());
        }
        final Integer _tmp;
        // A nullable Boolean becomes 1, 0 or NULL. For example, read = false binds 0 and an unset
        // read binds NULL, which getEmailInfo maps back to false and null.
        _tmp = value.getRead() == null ? null : (value.getRead() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getDeleted() == null ? null : (value.getDeleted() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.getFlaged() == null ? null : (value.getFlaged() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_2);
        }
        // flag_date and the two notification ids are nullable Longs, bound as numbers or as NULL.
        if (value.getFlagDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFlagDate());
        }
        // The two reminder fields are primitive booleans, so they are always bound as 0 or 1 and
        // never as NULL.
        final int _tmp_3;
        _tmp_3 = value.getHasResponseReminder() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isResponseReminderEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_4);
        final Integer _tmp_5;
        _tmp_5 = value.isSelected() == null ? null : (value.isSelected() ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        if (value.getNoticationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNoticationId());
        }
        if (value.getSummaryNoticationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSummaryNoticationId());
        }
      }
    };
    this.__deletionAdapterOfEmailInfo = new EntityDeletionOrUpdateAdapter<EmailInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `email_info` WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailInfo value) {
        if (value.getEmailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailId());
        }
      }
    };
    this.__updateAdapterOfEmailInfo = new EntityDeletionOrUpdateAdapter<EmailInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort the statement and throw, instead of replacing
        // or ignoring the row.
        return "UPDATE OR ABORT `email_info` SET `email_id` = ?,`read` = ?,`deleted` = ?,`flag` = ?,`flag_date` = ?,`response_reminder_set` = ?,`response_reminder_enabled` = ?,`selected` = ?,`notification_id` = ?,`summary_notication_id` = ? WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailInfo value) {
        if (value.getEmailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailId());
        }
        final Integer _tmp;
        _tmp = value.getRead() == null ? null : (value.getRead() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getDeleted() == null ? null : (value.getDeleted() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.getFlaged() == null ? null : (value.getFlaged() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_2);
        }
        if (value.getFlagDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFlagDate());
        }
        final int _tmp_3;
        _tmp_3 = value.getHasResponseReminder() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isResponseReminderEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_4);
        final Integer _tmp_5;
        _tmp_5 = value.isSelected() == null ? null : (value.isSelected() ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        if (value.getNoticationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNoticationId());
        }
        if (value.getSummaryNoticationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSummaryNoticationId());
        }
        // The email_id bound again at index 11 fills the WHERE clause, so the key is matched and
        // also written back unchanged.
        if (value.getEmailId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmailId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM email_info";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllNotificationID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears both notification ids on every row without touching the read, flag or reminder
        // columns.
        final String _query = "UPDATE email_info SET notification_id = NULL, summary_notication_id = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEmailInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM email_info WHERE email_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLegacyEmailInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes info rows whose email no longer appears in email_table, so the state of an email
        // does not outlive the email itself.
        final String _query = "DELETE FROM email_info WHERE email_id NOT IN (SELECT email_id FROM email_table)";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<EmailInfo> emailInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction around the batch commits all inserts together; an exception from any one
      // of them rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfEmailInfo.insertAndReturnIdsList(emailInfos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmailInfo emailInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this email_id, the update matches nothing and changes zero rows without
      // error.
      __updateAdapterOfEmailInfo.handle(emailInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertOrUpdate(final List<EmailInfo> emails) {
    // Wraps the interface's default insertOrUpdate logic in one transaction, so everything it does
    // through this DAO commits or rolls back as a unit.
    __db.beginTransaction();
    try {
      List<Long> _result = EmailInfoDao.DefaultImpls.insertOrUpdate(EmailInfoDao_Impl.this, emails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEmailInfo(final String emailId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled DELETE and releases it in the finally, so the next caller can
    // reuse it even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmailInfo.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and since email_id = NULL is never true in SQL, nothing is deleted.
    if (emailId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, emailId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEmailInfo.release(_stmt);
    }
  }

  @Override
  public void deleteLegacyEmailInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLegacyEmailInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLegacyEmailInfo.release(_stmt);
    }
  }

  @Override
  public EmailInfo getEmailInfo(final String emailId) {
    final String _sql = "SELECT * FROM email_info WHERE email_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteEmailInfo, a null id never matches, so no row is found and null is returned.
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the column order of SELECT * does not matter; a
      // missing column throws right away.
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFlaged = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfFlagDate = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_date");
      final int _cursorIndexOfHasResponseReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "response_reminder_set");
      final int _cursorIndexOfResponseReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "response_reminder_enabled");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfNoticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final int _cursorIndexOfSummaryNoticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_notication_id");
      final EmailInfo _result;
      // Only the first row is read. With no match the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpEmailId;
        if (_cursor.isNull(_cursorIndexOfEmailId)) {
          _tmpEmailId = null;
        } else {
          _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        }
        final Boolean _tmpRead;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRead);
        }
        // Stored integers map back through a non-zero test: 1 gives true, 0 gives false, and NULL
        // gives null.
        _tmpRead = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpDeleted;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        }
        _tmpDeleted = _tmp_1 == null ? null : _tmp_1 != 0;
        final Boolean _tmpFlaged;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFlaged)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfFlaged);
        }
        _tmpFlaged = _tmp_2 == null ? null : _tmp_2 != 0;
        final Long _tmpFlagDate;
        if (_cursor.isNull(_cursorIndexOfFlagDate)) {
          _tmpFlagDate = null;
        } else {
          _tmpFlagDate = _cursor.getLong(_cursorIndexOfFlagDate);
        }
        final boolean _tmpHasResponseReminder;
        final int _tmp_3;
        // These two columns are read without a null check, matching the primitive booleans that
        // are always written as 0 or 1.
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasResponseReminder);
        _tmpHasResponseReminder = _tmp_3 != 0;
        final boolean _tmpResponseReminderEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfResponseReminderEnabled);
        _tmpResponseReminderEnabled = _tmp_4 != 0;
        final Boolean _tmpSelected;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSelected)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfSelected);
        }
        _tmpSelected = _tmp_5 == null ? null : _tmp_5 != 0;
        final Long _tmpNoticationId;
        if (_cursor.isNull(_cursorIndexOfNoticationId)) {
          _tmpNoticationId = null;
        } else {
          _tmpNoticationId = _cursor.getLong(_cursorIndexOfNoticationId);
        }
        final Long _tmpSummaryNoticationId;
        if (_cursor.isNull(_cursorIndexOfSummaryNoticationId)) {
          _tmpSummaryNoticationId = null;
        } else {
          _tmpSummaryNoticationId = _cursor.getLong(_cursorIndexOfSummaryNoticationId);
        }
        // Builds the entity through its constructor, in the same field order the adapters write.
        _result = new EmailInfo(_tmpEmailId,_tmpRead,_tmpDeleted,_tmpFlaged,_tmpFlagDate,_tmpHasResponseReminder,_tmpResponseReminderEnabled,_tmpSelected,_tmpNoticationId,_tmpSummaryNoticationId);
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
  public int getNotificationCountBySummaryId(final long summaryId) {
    // Counts the rows under one summary id that still have a notification id. For example, three
    // rows with summary id 5, one of them with a NULL notification id, give 2.
    final String _sql = "SELECT COUNT(email_info.notification_id) FROM email_info WHERE email_info.notification_id IS NOT NULL and email_info.summary_notication_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, summaryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT without GROUP BY always returns exactly one row, so the fallback to 0 only covers an
      // empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadEmailCountByAccount(final String account) {
    // DISTINCT counts each email once, even when the join yields several rows for it. Only rows
    // stored with read = 0 count, so a NULL read is not counted as unread.
    final String _sql = "SELECT COUNT(DISTINCT email_info.email_id) FROM email_info INNER JOIN email_table ON email_info.email_id = email_table.email_id WHERE account = ? AND read = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<Integer> getUnreadEmailCountByAccountType(final String type) {
    // Counts distinct unread emails whose account has the given type, linking email_info to
    // accounts through email_table.
    final String _sql = "SELECT COUNT(DISTINCT email_info.email_id) FROM email_info INNER JOIN email_account ON email_table.account = email_account.email_address INNER JOIN email_table ON email_info.email_id = email_table.email_id WHERE type = ? AND read = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // The Flow reruns call() whenever any of the three listed tables changes and emits a fresh
    // count. The bound statement is kept for the Flow's whole life.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"email_info","email_account","email_table"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement outlives single calls, so it goes back to the pool only when this Callable
      // is finalized by the garbage collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> getTotalUnreadEmailCount() {
    final String _sql = "SELECT COUNT(DISTINCT email_info.email_id) FROM email_info INNER JOIN email_table ON email_info.email_id = email_table.email_id WHERE read = 0";
    // Takes no bind arguments, because the count covers emails of every account.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only email_info and email_table are observed, so changes to other tables never trigger a
    // recount.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"email_info","email_table"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // COUNT never yields NULL, so in practice the emitted value is the count itself; null
            // comes only from an empty cursor.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
