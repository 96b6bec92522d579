/*
 * Maps ResponseReminder objects to rows of response_reminder_table, with email_id as the key for
 * deletes and updates. The constructor builds three adapters on the shared database: an insert
 * that replaces on conflict, a delete by email_id, and an update that rewrites all four columns.
 * Each bind method fills numbered placeholders in column order. Null strings become SQL NULL, and
 * the enabled flag is stored as 1 or 0.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.ResponseReminder;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ResponseReminderDao_Impl implements ResponseReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ResponseReminder> __insertionAdapterOfResponseReminder;

  private final EntityDeletionOrUpdateAdapter<ResponseReminder> __deletionAdapterOfResponseReminder;

  private final EntityDeletionOrUpdateAdapter<ResponseReminder> __updateAdapterOfResponseReminder;

  public ResponseReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResponseReminder = new EntityInsertionAdapter<ResponseReminder>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that would break a uniqueness constraint removes the
        // conflicting row and stores this one instead of failing.
        return "INSERT OR REPLACE INTO `response_reminder_table` (`email_id`,`sender_address`,`request_response`,`enabled`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResponseReminder value) {
        if (value.getEmailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailId());
        }
        if (value.getSenderAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderAddress());
        }
        // request_response is bound straight as a number, so unlike the string columns it is never
        // NULL here.
        stmt.bindLong(3, value.getRequestResponse());
        final int _tmp;
        // true binds 1 and false binds 0.
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfResponseReminder = new EntityDeletionOrUpdateAdapter<ResponseReminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `response_reminder_table` WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResponseReminder value) {
        if (value.getEmailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailId());
        }
      }
    };
    this.__updateAdapterOfResponseReminder = new EntityDeletionOrUpdateAdapter<ResponseReminder>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint failure.
        return "UPDATE OR ABORT `response_reminder_table` SET `email_id` = ?,`sender_address` = ?,`request_response` = ?,`enabled` = ? WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResponseReminder value) {
        if (value.getEmailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailId());
        }
        if (value.getSenderAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderAddress());
        }
        stmt.bindLong(3, value.getRequestResponse());
        final int _tmp;
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // The fifth placeholder repeats email_id as the WHERE key, so the row updated is the one
        // whose email_id equals the object's, and the key itself never changes this way.
        if (value.getEmailId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmailId());
        }
      }
    };
  }

  /**
   * No type converters are needed, since every column is a string, a number or a boolean stored as
   * an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
