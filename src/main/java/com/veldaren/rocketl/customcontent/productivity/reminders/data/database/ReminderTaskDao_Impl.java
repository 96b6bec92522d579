/*
 * Runs the SQL behind ReminderTaskDao for tasks_table. Three statement adapters are built once in
 * the constructor over the shared RoomDatabase, and they bind a ReminderTask's fields into INSERT,
 * UPDATE and DELETE statements. Each suspending write wraps one adapter call in a transaction run
 * through CoroutinesRoom. getReminderTasks returns a Flow that re-runs its query whenever Room
 * reports a change to tasks_table and maps each row back into a ReminderTask. The completed flag
 * is stored as 1 or 0 and read back as true for any nonzero value.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderTaskDao_Impl implements ReminderTaskDao {
  // Shared by every adapter and query here; both the write transactions and the change tracking
  // behind the Flow go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReminderTask> __insertionAdapterOfReminderTask;

  private final EntityDeletionOrUpdateAdapter<ReminderTask> __deletionAdapterOfReminderTask;

  private final EntityDeletionOrUpdateAdapter<ReminderTask> __updateAdapterOfReminderTask;

  public ReminderTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminderTask = new EntityInsertionAdapter<ReminderTask>(__db) {
      @Override
      public String createQuery() {
        // Same zero-means-new-key rule as the reminders insert: a task with id 0 gets a generated
        // key, while a nonzero id that already exists makes OR ABORT fail the statement.
        return "INSERT OR ABORT INTO `tasks_table` (`id`,`reminder_id`,`name`,`completed`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReminderTask value) {
        // Slot order follows the column list: id, reminder_id, name, completed.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReminderId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // Booleans are stored as integers: true binds 1 and false binds 0.
        final int _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfReminderTask = new EntityDeletionOrUpdateAdapter<ReminderTask>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tasks_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReminderTask value) {
        // Only the primary key is bound, so the task's other fields have no effect on which row is
        // deleted.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfReminderTask = new EntityDeletionOrUpdateAdapter<ReminderTask>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tasks_table` SET `id` = ?,`reminder_id` = ?,`name` = ?,`completed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReminderTask value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReminderId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Slot 5 is the WHERE key. Slot 1 binds the same id, so the row keeps its key and only
        // reminder_id, name and completed change.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public Object insert(final ReminderTask reminderTask,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction commits only if setTransactionSuccessful has run. An exception skips
        // that call, so endTransaction rolls the insert back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the new row's id, which is the generated key when the task's
          // id was 0.
          long _result = __insertionAdapterOfReminderTask.insertAndReturnId(reminderTask);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final ReminderTask reminderTask,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // handle returns the number of rows changed: 0 when no row has the task's id, 1 when it
        // was updated.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfReminderTask.handle(reminderTask);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final ReminderTask reminderTask,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfReminderTask.handle(reminderTask);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<ReminderTask>> getReminderTasks(final long reminderId) {
    final String _sql = "SELECT * FROM tasks_table WHERE reminder_id = ? ORDER BY id";
    // The statement is bound once here and reused by every re-run of the query below, so it is
    // released only in finalize and not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reminderId);
    // false runs the query outside a transaction. Listing tasks_table makes the flow re-query on
    // any change to that table, including changes to other reminders' tasks.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tasks_table"}, new Callable<List<ReminderTask>>() {
      @Override
      public List<ReminderTask> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          // No matching tasks gives an empty list, never null.
          final List<ReminderTask> _result = new ArrayList<ReminderTask>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
            final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
            final boolean _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
            _result.add(new ReminderTask(_tmpId,_tmpReminderId,_tmpName,_tmpCompleted));
          }
          return _result;
        } finally {
          // Each run closes its own cursor, while the statement stays bound for the next emission.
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
