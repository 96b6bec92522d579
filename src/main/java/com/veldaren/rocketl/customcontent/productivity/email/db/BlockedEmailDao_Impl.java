/*
 * Reads and writes the blocked_email table, whose one column is the sender address, through a Room
 * database. The constructor prepares three statement adapters tied to that database. Each write
 * method first checks that it is not inside a suspending transaction, then opens a transaction,
 * runs one adapter and marks success, so an exception leaves the work rolled back when the
 * transaction ends. The read method runs a plain select and turns each row into a BlockedEmail.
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

import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BlockedEmailDao_Impl implements BlockedEmailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlockedEmail> __insertionAdapterOfBlockedEmail;

  private final EntityDeletionOrUpdateAdapter<BlockedEmail> __deletionAdapterOfBlockedEmail;

  private final EntityDeletionOrUpdateAdapter<BlockedEmail> __updateAdapterOfBlockedEmail;

  public BlockedEmailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // On a conflict with an existing row, that row is replaced instead of the insert failing, so
    // storing a sender that is already present does not throw.
    this.__insertionAdapterOfBlockedEmail = new EntityInsertionAdapter<BlockedEmail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `blocked_email` (`sender`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedEmail value) {
        // A null sender is bound as SQL NULL rather than being passed to bindString.
        if (value.getEmailSender() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailSender());
        }
      }
    };
    this.__deletionAdapterOfBlockedEmail = new EntityDeletionOrUpdateAdapter<BlockedEmail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blocked_email` WHERE `sender` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedEmail value) {
        if (value.getEmailSender() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailSender());
        }
      }
    };
    this.__updateAdapterOfBlockedEmail = new EntityDeletionOrUpdateAdapter<BlockedEmail>(__db) {
      @Override
      public String createQuery() {
        // Both placeholders receive the same sender, so the statement finds the row by its current
        // sender and writes that same value back; OR ABORT stops the statement on a constraint
        // conflict.
        return "UPDATE OR ABORT `blocked_email` SET `sender` = ? WHERE `sender` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedEmail value) {
        if (value.getEmailSender() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailSender());
        }
        if (value.getEmailSender() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailSender());
        }
      }
    };
  }

  @Override
  public void insert(final BlockedEmail blockedEmail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockedEmail.insert(blockedEmail);
      // Reached only if the insert did not throw; without this call, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<BlockedEmail> blockedEmailList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any item undoes the earlier ones.
      __insertionAdapterOfBlockedEmail.insert(blockedEmailList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BlockedEmail blockedEmail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBlockedEmail.handle(blockedEmail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<BlockedEmail> blockedEmailList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once for each element; a sender with no matching row deletes nothing and
      // raises no error.
      __deletionAdapterOfBlockedEmail.handleMultiple(blockedEmailList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BlockedEmail> getBlockedEmail() {
    final String _sql = "SELECT * FROM blocked_email";
    // The query has no placeholders, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the sender column is missing from the result instead of reading a wrong index.
      final int _cursorIndexOfEmailSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      // Sized to the row count, so the list does not grow while rows are read.
      final List<BlockedEmail> _result = new ArrayList<BlockedEmail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlockedEmail _item;
        final String _tmpEmailSender;
        if (_cursor.isNull(_cursorIndexOfEmailSender)) {
          _tmpEmailSender = null;
        } else {
          _tmpEmailSender = _cursor.getString(_cursorIndexOfEmailSender);
        }
        _item = new BlockedEmail(_tmpEmailSender);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled statement are released even when reading a row throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Reports that this DAO needs no type converters.
    return Collections.emptyList();
  }
}
