/*
 * Implements RecurringReminderDOWDao on Room. Each suspend method wraps its database work in a
 * Callable and hands it to CoroutinesRoom.execute, which runs the work and resumes the
 * continuation with its result. Inserts use one prepared INSERT OR REPLACE statement inside a
 * transaction. Reads bind the reminder id into a pooled query and map each cursor row to a
 * RecurringReminderDOW.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.RecurringReminderDOW;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecurringReminderDOWDao_Impl implements RecurringReminderDOWDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecurringReminderDOW> __insertionAdapterOfRecurringReminderDOW;

  public RecurringReminderDOWDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert. It compiles the statement and binds each entity into
    // it.
    this.__insertionAdapterOfRecurringReminderDOW = new EntityInsertionAdapter<RecurringReminderDOW>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recurring_reminders_dow_table` (`reminder_id`,`dow`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecurringReminderDOW value) {
        // Values are bound by index in the column order of the statement: 1 is reminder_id, 2 is
        // dow.
        stmt.bindLong(1, value.getReminder_id());
        stmt.bindLong(2, value.getDow());
      }
    };
  }

  @Override
  public Object insert(final List<RecurringReminderDOW> recurringReminderDOWs,
      final Continuation<? super Unit> continuation) {
    // true marks this work as a transaction; the explicit begin and end below wrap the whole list.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows go in together. If any row throws, setTransactionSuccessful is skipped and
          // endTransaction rolls everything back. With three weekdays and a failure on the third,
          // none are stored.
          __insertionAdapterOfRecurringReminderDOW.insert(recurringReminderDOWs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getDOWForReminder(final long reminderId,
      final Continuation<? super List<RecurringReminderDOW>> continuation) {
    final String _sql = "SELECT * FROM recurring_reminders_dow_table WHERE reminder_id = ?";
    // Taken from a shared pool with room for one argument. The release at the end returns it to
    // the pool, so it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reminderId);
    // Lets cancelling the coroutine abort a running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single read needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecurringReminderDOW>>() {
      @Override
      public List<RecurringReminderDOW> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, so the column order of SELECT * does not
          // matter. A missing column throws.
          final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
          final int _cursorIndexOfDow = CursorUtil.getColumnIndexOrThrow(_cursor, "dow");
          // Sized to the row count, so the list does not grow while rows are added.
          final List<RecurringReminderDOW> _result = new ArrayList<RecurringReminderDOW>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpReminder_id = _cursor.getLong(_cursorIndexOfReminderId);
            final int _tmpDow = _cursor.getInt(_cursorIndexOfDow);
            _result.add(new RecurringReminderDOW(_tmpReminder_id,_tmpDow));
          }
          return _result;
        } finally {
          // Runs even if mapping throws, so the cursor is always closed and the statement
          // returned.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty because both columns are plain numbers and need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
