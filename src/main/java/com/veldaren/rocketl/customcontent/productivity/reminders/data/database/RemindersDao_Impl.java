/*
 * Runs the SQL behind RemindersDao for reminders_table. The insert and update adapters share
 * bindReminder, so both bind the eight columns in the same slot order. All reads share
 * __entityReminder, so every query turns a row into a Reminder the same way, and dates pass
 * through one DateConverter in both directions. Writes are single-statement transactions run
 * through CoroutinesRoom, getReminderById is a one-shot read that can be cancelled, and
 * getRemindersByDate hands paging a factory whose sources reload when reminders or their repeat
 * weekdays change.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Dates are stored as epoch millis through the database's DateConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RemindersDao_Impl implements RemindersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

  // This one instance converts dates for binding in bindReminder and getRemindersByDate and for
  // reading in __entityReminder.
  private final DateConverter __dateConverter = new DateConverter();

  private final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

  public RemindersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so the table assigns a new key.
        return "INSERT OR ABORT INTO `reminders_table` (`id`,`name`,`start_date`,`end_date`,`time`,`time_formatted`,`request_id`,`is_recurrent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        bindReminder(stmt, value);
      }
    };
    this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminders_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Deletion matches on the id alone.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `reminders_table` SET `id` = ?,`name` = ?,`start_date` = ?,`end_date` = ?,`time` = ?,`time_formatted` = ?,`request_id` = ?,`is_recurrent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        bindReminder(stmt, value);
        // The update reuses slots 1 to 8 for the SET list and binds the id again in slot 9 for
        // WHERE. Because SET id receives the same value, the key never changes.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  // Binds slots 1 to 8 in the column order of both the INSERT and the UPDATE statements, so
  // changing either column list means changing this order as well.
  private void bindReminder(SupportSQLiteStatement stmt, Reminder value) {
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    // When the converter returns null, the slot gets NULL, and the NOT NULL start_date column then
    // rejects the write. The same applies to end_date below.
    final Long _tmp = __dateConverter.dateToTimestamp(value.getStartDate());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, _tmp);
    }
    final Long _tmp_1 = __dateConverter.dateToTimestamp(value.getEndDate());
    if (_tmp_1 == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, _tmp_1);
    }
    // getRemindersByDate divides this value by 1000 and reads it as epoch seconds when ordering by
    // time of day.
    stmt.bindLong(5, value.getTime());
    if (value.getTimeFormatted() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getTimeFormatted());
    }
    stmt.bindLong(7, value.getRequestId());
    // Stored as 1 for a recurring reminder and 0 otherwise, which is the form the is_recurrent
    // tests in getRemindersByDate compare against.
    final int _tmp_2 = value.isRecurrent() ? 1 : 0;
    stmt.bindLong(8, _tmp_2);
  }

  @Override
  public Object insert(final Reminder reminder, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id that SQLite assigns. When reminder.id is 0, this is the newly
          // generated key that rows in the tag, weekday and task tables must reference.
          long _result = __insertionAdapterOfReminder.insertAndReturnId(reminder);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Reminder reminder, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The row count from handle is dropped, so updating a reminder whose id has no row
          // completes without any signal.
          __updateAdapterOfReminder.handle(reminder);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteReminder(final Reminder reminder,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deleting a reminder also removes its tags, weekday rows and tasks through ON DELETE
          // CASCADE, because onOpen turns foreign keys on for the connection.
          __deletionAdapterOfReminder.handle(reminder);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getReminderById(final long reminderId,
      final Continuation<? super Reminder> continuation) {
    final String _sql = "SELECT * FROM reminders_table WHERE id = ?";
    // This one-shot statement is released in the finally block after its single run, unlike the
    // Flow and paging statements, which are reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reminderId);
    // The signal lets cancellation of the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Reminder>() {
      @Override
      public Reminder call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Reminder _result;
          // id is the primary key, so at most one row matches; when no row matches, the method
          // returns null.
          if(_cursor.moveToFirst()) {
            _result = __entityReminder(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public DataSource.Factory<Integer, Reminder> getRemindersByDate(final Date date,
      final int interval) {
    // :date appears twice in the SQL, so it is bound to slots 1 and 2, and :interval to 3.
    final String _sql = "SELECT * FROM reminders_table WHERE (is_recurrent = 0 AND date(start_date / 1000, 'unixepoch', 'localtime') = date(? / 1000, 'unixepoch', 'localtime')) OR (is_recurrent = 1 AND date(? / 1000, 'unixepoch', 'localtime') BETWEEN date(start_date / 1000, 'unixepoch', 'localtime') AND date(end_date / 1000, 'unixepoch', 'localtime') AND id IN (SELECT reminder_id FROM recurring_reminders_dow_table WHERE dow = ?)) ORDER BY time(time / 1000, 'unixepoch', 'localtime')";
    // A one-shot reminder matches when its start date falls on the same local calendar day as
    // date. A recurring reminder matches when date's local day lies between its start and end days
    // inclusive and it has a weekday row equal to interval. Ordering uses only the local time of
    // day of the time column, so 09:30:00 sorts before 18:00:00 whatever day the value carries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The date is converted to millis once and bound to both date slots. In SQL, dividing by 1000
    // turns millis into the seconds that 'unixepoch' expects, and integer division drops the
    // remainder, so 1500 becomes 1.
    final Long _tmp = __dateConverter.dateToTimestamp(date);
    int _argIndex = 1;
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, interval);
    // Each create() call builds a new source over the same bound statement, which is what paging
    // asks for after an invalidation.
    return new DataSource.Factory<Integer, Reminder>() {
      @Override
      public LimitOffsetDataSource<Reminder> create() {
        // Both tables are listed because the query reads both, so the source is invalidated when
        // reminders change or when a recurring reminder's weekdays change.
        return new LimitOffsetDataSource<Reminder>(__db, _statement, false, true, "reminders_table","recurring_reminders_dow_table") {
          @Override
          protected List<Reminder> convertRows(Cursor cursor) {
            final List<Reminder> _res = new ArrayList<Reminder>(cursor.getCount());
            while(cursor.moveToNext()) {
              // The cursor holds only the current page of rows, which the paging source fetches
              // with LIMIT and OFFSET.
              _res.add(__entityReminder(cursor));
            }
            return _res;
          }
        };
      }
    };
  }

  // Maps the cursor's current row into a Reminder. Columns are looked up by name, so this works
  // for any query that selects all columns of reminders_table; a missing column makes
  // getColumnIndexOrThrow throw.
  private Reminder __entityReminder(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfTimeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "time_formatted");
    final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
    final int _cursorIndexOfIsRecurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recurrent");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
    // A NULL date column reaches the converter as null rather than as 0.
    final Long _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getLong(_cursorIndexOfStartDate);
    final Date _tmpStartDate = __dateConverter.fromTimestamp(_tmp);
    final Long _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getLong(_cursorIndexOfEndDate);
    final Date _tmpEndDate = __dateConverter.fromTimestamp(_tmp_1);
    final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
    final String _tmpTimeFormatted = _cursor.isNull(_cursorIndexOfTimeFormatted) ? null : _cursor.getString(_cursorIndexOfTimeFormatted);
    final int _tmpRequestId = _cursor.getInt(_cursorIndexOfRequestId);
    final boolean _tmpIsRecurrent = _cursor.getInt(_cursorIndexOfIsRecurrent) != 0;
    return new Reminder(_tmpId,_tmpName,_tmpStartDate,_tmpEndDate,_tmpTime,_tmpTimeFormatted,_tmpRequestId,_tmpIsRecurrent);
  }

  // The empty list is what the database's getRequiredTypeConverters records for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
