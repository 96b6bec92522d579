/*
 * Maps EmailPixel objects to rows of email_pixel_table and back. The constructor builds an insert
 * adapter, a delete adapter and an update adapter. Each adapter pairs an SQL string with a bind
 * method that copies the object's fields into numbered placeholders in column order. insert and
 * update run their adapter inside a transaction on the shared database. getEmailPixelByPixelId
 * runs its own SELECT, finds the columns by name and rebuilds an EmailPixel from the first row.
 * Strings are stored as text or NULL, and the read flag is stored as an integer 1 or 0.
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

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EmailPixelDao_Impl implements EmailPixelDao {
  /**
   * Every adapter and query here runs against this one database; the adapters are built from it,
   * so they share its connection and transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailPixel> __insertionAdapterOfEmailPixel;

  private final EntityDeletionOrUpdateAdapter<EmailPixel> __deletionAdapterOfEmailPixel;

  private final EntityDeletionOrUpdateAdapter<EmailPixel> __updateAdapterOfEmailPixel;

  public EmailPixelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailPixel = new EntityInsertionAdapter<EmailPixel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means that inserting a pixel_id that already exists fails instead of overwriting
        // the stored row.
        return "INSERT OR ABORT INTO `email_pixel_table` (`pixel_id`,`email_id`,`read_status`,`to`,`subject`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailPixel value) {
        // A null id is bound as SQL NULL rather than skipped, so the placeholder numbers stay
        // fixed at 1 to 5.
        if (value.getPixelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPixelId());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailId());
        }
        final int _tmp;
        // The boolean is stored as an integer: true binds 1 and false binds 0, and the query below
        // turns any nonzero value back into true.
        _tmp = value.getReadStatus() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getTo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTo());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubject());
        }
      }
    };
    // Deletes by pixel_id alone, so only the key of the passed object matters.
    this.__deletionAdapterOfEmailPixel = new EntityDeletionOrUpdateAdapter<EmailPixel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `email_pixel_table` WHERE `pixel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailPixel value) {
        if (value.getPixelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPixelId());
        }
      }
    };
    this.__updateAdapterOfEmailPixel = new EntityDeletionOrUpdateAdapter<EmailPixel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure stop this statement instead of being ignored or
        // replacing a row.
        return "UPDATE OR ABORT `email_pixel_table` SET `pixel_id` = ?,`email_id` = ?,`read_status` = ?,`to` = ?,`subject` = ? WHERE `pixel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailPixel value) {
        if (value.getPixelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPixelId());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailId());
        }
        final int _tmp;
        _tmp = value.getReadStatus() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getTo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTo());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubject());
        }
        // The sixth placeholder repeats pixel_id as the WHERE key, so the row changed is the one
        // whose key equals the object's, and the key itself is never moved by this update.
        if (value.getPixelId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPixelId());
        }
      }
    };
  }

  @Override
  public void insert(final EmailPixel emailPixel) {
    // Before any blocking work, checks that the call is not made from inside a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmailPixel.insert(emailPixel);
      // Marked successful only after the insert returns; if the insert throws, as on a duplicate
      // pixel_id, endTransaction in finally rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmailPixel emailPixel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed, but that count is dropped, so updating a pixel that
      // has no stored row finishes without error.
      __updateAdapterOfEmailPixel.handle(emailPixel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EmailPixel getEmailPixelByPixelId(final String pixelId) {
    final String _sql = "SELECT * FROM email_pixel_table WHERE pixel_id = ?";
    // Takes a pooled query object sized for one argument; the finally block must release it so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pixelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pixelId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name and throw if one is missing, so a table without
      // these five columns fails here.
      final int _cursorIndexOfPixelId = CursorUtil.getColumnIndexOrThrow(_cursor, "pixel_id");
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "read_status");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final EmailPixel _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpPixelId;
        if (_cursor.isNull(_cursorIndexOfPixelId)) {
          _tmpPixelId = null;
        } else {
          _tmpPixelId = _cursor.getString(_cursorIndexOfPixelId);
        }
        final String _tmpEmailId;
        if (_cursor.isNull(_cursorIndexOfEmailId)) {
          _tmpEmailId = null;
        } else {
          _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        }
        final boolean _tmpReadStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadStatus);
        // Any nonzero integer reads as true, so 1 gives true and 0 gives false, matching how the
        // adapters write the flag.
        _tmpReadStatus = _tmp != 0;
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        _result = new EmailPixel(_tmpPixelId,_tmpEmailId,_tmpReadStatus,_tmpTo,_tmpSubject);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success and on exception, closing the cursor before the query object goes back to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that no type converters are needed, since every column maps to a String or to a
   * boolean stored as an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
