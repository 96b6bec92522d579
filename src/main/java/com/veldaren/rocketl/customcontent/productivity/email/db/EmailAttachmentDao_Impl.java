/*
 * Reads and writes the attachment rows of emails in the email_attachment table. Each write method
 * wraps its single statement in its own transaction: insertAll upserts a list,
 * deleteLegacyAttachments drops rows whose email no longer exists in email_table, and delete
 * empties the table. Both read methods build the same bound query with acquireAttachmentsQuery and
 * map rows with readAttachments. getAttachmentsForEmailOnce runs it once and blocks, while
 * getAttachmentsForEmail returns a Flow that runs it again after every write to email_attachment.
 * The insert and both delete statements are reused by every call.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Attachments of each email, in the email_attachment table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailAttachmentDao_Impl implements EmailAttachmentDao {
  private final RoomDatabase __db;

  // Binds the four fields of an EmailAttachment to the insert below and reuses one compiled
  // statement for every row of a list.
  private final EntityInsertionAdapter<EmailAttachment> __insertionAdapterOfEmailAttachment;

  // Shared between calls: each use takes the statement with acquire and must give it back with
  // release, which is why both deletes release it in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLegacyAttachments;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public EmailAttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailAttachment = new EntityInsertionAdapter<EmailAttachment>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that clashes with a stored key overwrites it instead of failing, so
        // inserting the same attachments twice leaves one copy. The MIME type goes into the column
        // mine_type, the same name readAttachments reads back.
        return "INSERT OR REPLACE INTO `email_attachment` (`attachment_id`,`email_id`,`filename`,`mine_type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailAttachment value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailId());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMimeType());
        }
      }
    };
    this.__preparedStmtOfDeleteLegacyAttachments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row whose own email_id is NULL is kept, because NULL NOT IN (...) is never true.
        final String _query = "DELETE FROM email_attachment WHERE email_id NOT IN (SELECT distinct email_id FROM email_table)";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM email_attachment";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<EmailAttachment> attachments) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: if any row throws, endTransaction runs without
    // setTransactionSuccessful and every row of the call is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmailAttachment.insert(attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAttachments(final String emailId, final List<EmailAttachment> attachments) {
    __db.beginTransaction();
    try {
      // The interface's own body runs with this DAO as receiver, so every statement it issues
      // through it joins this transaction and commits or rolls back with the rest.
      EmailAttachmentDao.DefaultImpls.insertAttachments(EmailAttachmentDao_Impl.this, emailId, attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLegacyAttachments() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLegacyAttachments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLegacyAttachments.release(_stmt);
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<EmailAttachment> getAttachmentsForEmailOnce(final String emailId) {
    final RoomSQLiteQuery _statement = acquireAttachmentsQuery(emailId);
    __db.assertNotSuspendingTransaction();
    try {
      return readAttachments(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Flow<List<EmailAttachment>> getAttachmentsForEmail(final String emailId) {
    final RoomSQLiteQuery _statement = acquireAttachmentsQuery(emailId);
    // false means no transaction. The table array is what Room watches, so any write to
    // email_attachment re-runs call() and emits a fresh list. The one bound statement serves every
    // run and is released only when the callable is finalized.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"email_attachment"}, new Callable<List<EmailAttachment>>() {
      @Override
      public List<EmailAttachment> call() throws Exception {
        return readAttachments(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private static RoomSQLiteQuery acquireAttachmentsQuery(final String emailId) {
    // Ordered by attachment_id so consecutive emissions list the attachments in the same order.
    final String _sql = "SELECT * FROM email_attachment WHERE email_id = ? ORDER BY attachment_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and email_id = NULL matches no row, so the result is an empty list.
    if (emailId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, emailId);
    }
    return _statement;
  }

  private List<EmailAttachment> readAttachments(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a column missing from the result throws
      // IllegalArgumentException rather than reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mine_type");
      final List<EmailAttachment> _result = new ArrayList<EmailAttachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        final String _tmpEmailId = _cursor.isNull(_cursorIndexOfEmailId) ? null : _cursor.getString(_cursorIndexOfEmailId);
        final String _tmpFilename = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
        final String _tmpMimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
        _result.add(new EmailAttachment(_tmpId,_tmpEmailId,_tmpFilename,_tmpMimeType));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
