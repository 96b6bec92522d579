/*
 * Keeps email rows in a local SQLite store through Room and reads them back as single records, a
 * reactive stream or paged lists for display. The constructor compiles every insert, update and
 * delete statement once against the shared database handle, and each write method borrows one of
 * these statements, binds its arguments, runs it in its own transaction and hands it back. Read
 * methods build a fresh query per call, map cursor columns into Email or EmailWithInfo objects and
 * release the query when done. The paged and Flow readers register the tables they read so Room
 * can re-run them when those tables change.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.Email;
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements EmailDao over one RoomDatabase: every method funnels through the shared __db handle,
 * so transactions, statement reuse and change notifications all belong to that single database
 * instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailDao_Impl implements EmailDao {
  // Database handle used for every transaction, query and table observer below; it is passed in by
  // the caller and never replaced.
  private final RoomDatabase __db;

  // Writes a whole Email into email_table, replacing any row that conflicts with it, and reports
  // the new row id.
  private final EntityInsertionAdapter<Email> __insertionAdapterOfEmail;

  // Deletes one email_table row chosen only by the Email's id field; every other field of the
  // passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<Email> __deletionAdapterOfEmail;

  // Rewrites all 22 columns of the row whose id equals the Email's id, aborting the statement on a
  // constraint conflict.
  private final EntityDeletionOrUpdateAdapter<Email> __updateAdapterOfEmail;

  // Reusable statement that empties email_table completely.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement that removes rows whose email_id equals the bound value.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmail;

  // Reusable statement that replaces the body of rows matching one email_id.
  private final SharedSQLiteStatement __preparedStmtOfSetEmailBody;

  // Reusable statement that removes every row belonging to one cache_id.
  private final SharedSQLiteStatement __preparedStmtOfClearCache;

  // Reusable statement that removes every row belonging to one account string.
  private final SharedSQLiteStatement __preparedStmtOfClearEmailsByAccount;

  // Reusable statement that trims email_table to its 1000 rows with the highest id.
  private final SharedSQLiteStatement __preparedStmtOfClearLegacyEmails;

  // Reusable statement that sets body to NULL on every row of email_table at once.
  private final SharedSQLiteStatement __preparedStmtOfClearLegacyEmailBody;

  // Builds each adapter and shared statement up front against the given database; the SQL text is
  // fixed here, so any change to email_table columns must be mirrored in these query strings and
  // in the matching bind methods.
  public EmailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmail = new EntityInsertionAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is wrapped in nullif(?, 0) so an Email whose id is 0 sends NULL
        // for the key, letting the database choose the id; any other id is written as given, and a
        // row already holding that id is replaced.
        return "INSERT OR REPLACE INTO `email_table` (`id`,`cache_id`,`email_id`,`sender`,`receiver`,`cc`,`bcc`,`subject`,`snippet`,`body`,`timestamp`,`account`,`history_id`,`thread_id`,`header_message_id`,`header_reply_to`,`header_in_reply_to`,`header_references`,`has_attachments`,`has_calendar_invite`,`label_name`,`label_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        // id and cacheId are primitive longs and are always bound; for id 0 the nullif in the SQL
        // turns the value into NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCacheId());
        // Each nullable field is written as SQL NULL when absent rather than as an empty string,
        // so queries such as email_id = ? will not match it later.
        if (value.getEmailId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailId());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFrom());
        }
        if (value.getTo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTo());
        }
        if (value.getCc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCc());
        }
        if (value.getBcc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBcc());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubject());
        }
        if (value.getSnippet() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSnippet());
        }
        if (value.getBody() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBody());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTimestamp());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccount());
        }
        if (value.getHistoryId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getHistoryId());
        }
        if (value.getThreadId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getThreadId());
        }
        if (value.getHeaderMessageId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHeaderMessageId());
        }
        if (value.getHeaderReplyTo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHeaderReplyTo());
        }
        if (value.getHeaderInReplyTo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHeaderInReplyTo());
        }
        if (value.getHeaderReferences() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getHeaderReferences());
        }
        // Nullable Booleans become three states: null stays NULL, true is stored as 1 and false as
        // 0; the read paths turn any non-zero value back into true.
        final Integer _tmp;
        if (value.getHasAttachments() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasAttachments() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp);
        }
        final Integer _tmp_1;
        if (value.getHasCalendarInvite() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getHasCalendarInvite() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_1);
        }
        if (value.getLabelName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLabelName());
        }
        if (value.getLabelId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLabelId());
        }
      }
    };
    this.__deletionAdapterOfEmail = new EntityDeletionOrUpdateAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key selects the row, so an Email with an id that is not in the table
        // deletes nothing.
        return "DELETE FROM `email_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfEmail = new EntityDeletionOrUpdateAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // Every column including id is rewritten, and the WHERE clause uses the same id; OR ABORT
        // makes a constraint conflict fail the statement instead of replacing or ignoring rows.
        return "UPDATE OR ABORT `email_table` SET `id` = ?,`cache_id` = ?,`email_id` = ?,`sender` = ?,`receiver` = ?,`cc` = ?,`bcc` = ?,`subject` = ?,`snippet` = ?,`body` = ?,`timestamp` = ?,`account` = ?,`history_id` = ?,`thread_id` = ?,`header_message_id` = ?,`header_reply_to` = ?,`header_in_reply_to` = ?,`header_references` = ?,`has_attachments` = ?,`has_calendar_invite` = ?,`label_name` = ?,`label_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        // Positions 1 to 22 repeat the insert bindings column for column; position 23 is the WHERE
        // key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCacheId());
        if (value.getEmailId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailId());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFrom());
        }
        if (value.getTo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTo());
        }
        if (value.getCc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCc());
        }
        if (value.getBcc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBcc());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubject());
        }
        if (value.getSnippet() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSnippet());
        }
        if (value.getBody() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBody());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTimestamp());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccount());
        }
        if (value.getHistoryId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getHistoryId());
        }
        if (value.getThreadId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getThreadId());
        }
        if (value.getHeaderMessageId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHeaderMessageId());
        }
        if (value.getHeaderReplyTo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHeaderReplyTo());
        }
        if (value.getHeaderInReplyTo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHeaderInReplyTo());
        }
        if (value.getHeaderReferences() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getHeaderReferences());
        }
        final Integer _tmp;
        if (value.getHasAttachments() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasAttachments() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp);
        }
        final Integer _tmp_1;
        if (value.getHasCalendarInvite() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getHasCalendarInvite() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_1);
        }
        if (value.getLabelName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLabelName());
        }
        if (value.getLabelId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLabelId());
        }
        // The 23rd placeholder is the WHERE id, bound from the same getId() as position 1, so the
        // update keeps a row's id unchanged and cannot move a row to a new key.
        stmt.bindLong(23, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row in email_table is removed, whatever its account or cache.
        final String _query = "DELETE FROM email_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEmail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by email_id, not by the numeric id key, so every row sharing that email_id,
        // across all caches, is removed.
        final String _query = "DELETE FROM email_table WHERE email_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEmailBody = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches every row with the given email_id, so copies of one email held in several caches
        // all receive the same body.
        final String _query = "UPDATE email_table SET body = ? WHERE email_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows by their cache_id; other caches holding the same email_id keep their
        // copies.
        final String _query = "DELETE FROM email_table WHERE cache_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearEmailsByAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows whose account equals the bound string exactly; the comparison is on the
        // whole value.
        final String _query = "DELETE FROM email_table WHERE account = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearLegacyEmails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 1000 rows with the largest id and deletes the rest; for example with ids 1 to
        // 1250, the subquery returns 251 to 1250 and rows 1 to 250 are deleted, while a table of
        // 1000 rows or fewer is left unchanged.
        final String _query = "DELETE FROM email_table WHERE id Not in (Select id from email_table Order by id DESC Limit 1000)";
        return _query;
      }
    };
    this.__preparedStmtOfClearLegacyEmailBody = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears body on every row at once while leaving every other column in place.
        final String _query = "UPDATE email_table SET body = null";
        return _query;
      }
    };
  }

  // Inserts one Email and returns the row id the database assigned or kept, running the adapter
  // inside its own transaction so a failure leaves the table unchanged.
  @Override
  public long insert(final Email email) {
    // Guards against calling this blocking method from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId runs the INSERT OR REPLACE built above and returns the resulting row id;
      // when id was 0 this is the id the database picked.
      long _result = __insertionAdapterOfEmail.insertAndReturnId(email);
      // Marking success before endTransaction is what commits; if the insert throws, this line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's own insertOrUpdate body inside one transaction, so all the reads and
  // writes it makes on this DAO commit together or not at all.
  @Override
  public void insertOrUpdate(final Email email) {
    __db.beginTransaction();
    try {
      // Passes this instance so the interface body calls back into the methods of this class,
      // which nest inside the transaction opened above.
      EmailDao.DefaultImpls.insertOrUpdate(EmailDao_Impl.this, email);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delegates straight to the interface body with the list and cache id; no transaction is opened
  // here, so this method groups nothing itself.
  @Override
  public void insertOrUpdateList(final List<Email> emailsList, final long emailInboxCacheid) {
    EmailDao.DefaultImpls.insertOrUpdateList(EmailDao_Impl.this, emailsList, emailInboxCacheid);
  }

  // Empties email_table in one transaction using the shared statement.
  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the compiled statement for this query, reusing it across calls; it must be
    // returned with release in every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Only reached when the delete succeeded; otherwise endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after the transaction ends and inside finally, so the shared statement is
      // handed back even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Deletes every row with this email_id in one transaction, using the same acquire, bind, execute
  // and release order as delete().
  @Override
  public void deleteEmail(final String emailId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmail.acquire();
    // Binding NULL makes the condition email_id = NULL, which SQL never treats as true, so a null
    // emailId deletes nothing.
    if (emailId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, emailId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEmail.release(_stmt);
    }
  }

  // Replaces the body text of every row with this email_id; a null body stores NULL, and a null
  // emailId matches no row.
  @Override
  public void setEmailBody(final String body, final String emailId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEmailBody.acquire();
    if (body == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, body);
    }
    // Placeholder 2 is the WHERE value and placeholder 1 the new body, matching their order in the
    // SQL rather than the parameter order.
    if (emailId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, emailId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEmailBody.release(_stmt);
    }
  }

  // Deletes all rows stored under one cache id in a single transaction; an id with no rows is a
  // no-op.
  @Override
  public void clearCache(final long cacheId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCache.acquire();
    _stmt.bindLong(1, cacheId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCache.release(_stmt);
    }
  }

  // Deletes every row of one account in a single transaction; a null account binds NULL and so
  // removes nothing.
  @Override
  public void clearEmailsByAccount(final String account) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEmailsByAccount.acquire();
    if (account == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, account);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearEmailsByAccount.release(_stmt);
    }
  }

  // Applies the keep-newest-1000 rule in one transaction, so the subquery and the delete see one
  // consistent set of ids.
  @Override
  public void clearLegacyEmails() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLegacyEmails.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLegacyEmails.release(_stmt);
    }
  }

  // Returns a factory for paged lists of emails under one label, newest first, optionally filtered
  // by a search text; the query is bound once here and shared by every data source the factory
  // creates.
  @Override
  public DataSource.Factory<Integer, EmailWithInfo> getAllEmails(final String query,
      final String labelName) {
    // Placeholder 1 is the label in the join condition and placeholders 2 to 7 are three pairs for
    // the search text; when the text is NULL each pair is true and no filtering applies, otherwise
    // a row passes if sender, subject or snippet contains it. Rows whose deleted value is not 0,
    // including NULL, and senders listed in blocked_email are left out.
    final String _sql = "SELECT cache_id, email_table.email_id, sender, receiver, account, subject, snippet, timestamp, read, deleted, flag, flag_date, response_reminder_set, response_reminder_enabled, notification_id, selected, has_attachments, label_name, has_calendar_invite FROM email_table LEFT JOIN email_info ON email_table.email_id = email_info.email_id INNER JOIN email_cache ON email_table.cache_id = email_cache.id AND label_name = ?  WHERE deleted = 0 AND sender NOT IN (SELECT * FROM blocked_email) AND ((? IS NULL OR sender LIKE '%' || ? || '%') OR (? IS NULL OR `subject` LIKE '%' || ? || '%') OR (? IS NULL OR `snippet` LIKE '%' || ? || '%')) ORDER BY email_table.timestamp DESC";
    final int _argCount = 7;
    // RoomSQLiteQuery.acquire takes a query object sized for 7 arguments; it is held by the
    // factory below rather than released here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null label binds NULL, so label_name = NULL is never true, the inner join yields no rows
    // and the list is empty.
    if (labelName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelName);
    }
    // The same search string fills placeholders 2 to 7 because each of the three filter clauses
    // uses it twice, once for the IS NULL test and once for the LIKE; with query "inv" the clauses
    // become sender LIKE '%inv%' and so on, and any % or _ typed by the user acts as a wildcard.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 5;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 6;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 7;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Each create call builds a new data source over the same bound statement, so a refreshed list
    // re-runs the identical query.
    return new DataSource.Factory<Integer, EmailWithInfo>() {
      @Override
      public LimitOffsetDataSource<EmailWithInfo> create() {
        // The data source pages the query with LIMIT and OFFSET; false means pages are not read
        // inside a transaction, true registers the observer at once, and the four named tables are
        // the ones whose changes invalidate the loaded pages.
        return new LimitOffsetDataSource<EmailWithInfo>(__db, _statement, false, true, "email_table","email_info","email_cache","blocked_email") {
          @Override
          protected List<EmailWithInfo> convertRows(Cursor cursor) {
            // Columns are read by fixed position, matching the order of the SELECT list above;
            // adding or moving a selected column requires shifting these indexes too.
            final int _cursorIndexOfCacheId = 0;
            final int _cursorIndexOfEmailId = 1;
            final int _cursorIndexOfFrom = 2;
            final int _cursorIndexOfTo = 3;
            final int _cursorIndexOfAccount = 4;
            final int _cursorIndexOfSubject = 5;
            final int _cursorIndexOfSnippet = 6;
            final int _cursorIndexOfTimestamp = 7;
            final int _cursorIndexOfIsRead = 8;
            final int _cursorIndexOfIsDeleted = 9;
            final int _cursorIndexOfFlag = 10;
            final int _cursorIndexOfFlagDate = 11;
            final int _cursorIndexOfIsResponseReminderSet = 12;
            final int _cursorIndexOfIsResponseReminderEnabled = 13;
            final int _cursorIndexOfNotificationId = 14;
            final int _cursorIndexOfIsSelected = 15;
            final int _cursorIndexOfHasAttachments = 16;
            final int _cursorIndexOfHasCalendarInvite = 18;
            // The list is presized to the rows in this page only, since the cursor holds one
            // LIMIT/OFFSET slice.
            final List<EmailWithInfo> _result = new ArrayList<EmailWithInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final EmailWithInfo _item;
              final long _tmpCacheId;
              // cache_id is read as a plain long because the inner join on email_cache requires it
              // to match an existing cache row.
              _tmpCacheId = cursor.getLong(_cursorIndexOfCacheId);
              final String _tmpEmailId;
              if (cursor.isNull(_cursorIndexOfEmailId)) {
                _tmpEmailId = null;
              } else {
                _tmpEmailId = cursor.getString(_cursorIndexOfEmailId);
              }
              final String _tmpFrom;
              if (cursor.isNull(_cursorIndexOfFrom)) {
                _tmpFrom = null;
              } else {
                _tmpFrom = cursor.getString(_cursorIndexOfFrom);
              }
              final String _tmpTo;
              if (cursor.isNull(_cursorIndexOfTo)) {
                _tmpTo = null;
              } else {
                _tmpTo = cursor.getString(_cursorIndexOfTo);
              }
              final String _tmpAccount;
              if (cursor.isNull(_cursorIndexOfAccount)) {
                _tmpAccount = null;
              } else {
                _tmpAccount = cursor.getString(_cursorIndexOfAccount);
              }
              final String _tmpSubject;
              if (cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = cursor.getString(_cursorIndexOfSubject);
              }
              final String _tmpSnippet;
              if (cursor.isNull(_cursorIndexOfSnippet)) {
                _tmpSnippet = null;
              } else {
                _tmpSnippet = cursor.getString(_cursorIndexOfSnippet);
              }
              final Long _tmpTimestamp;
              if (cursor.isNull(_cursorIndexOfTimestamp)) {
                _tmpTimestamp = null;
              } else {
                _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              }
              // Nullable flags are read through an Integer so a NULL column stays null; any
              // non-zero number becomes true, for example 1 or 2 gives true and 0 gives false.
              final Boolean _tmpIsRead;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfIsRead)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfIsRead);
              }
              if (_tmp == null) {
                _tmpIsRead = null;
              } else {
                _tmpIsRead = _tmp != 0;
              }
              final Boolean _tmpIsDeleted;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfIsDeleted)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfIsDeleted);
              }
              if (_tmp_1 == null) {
                _tmpIsDeleted = null;
              } else {
                _tmpIsDeleted = _tmp_1 != 0;
              }
              final Boolean _tmpFlag;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfFlag)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfFlag);
              }
              if (_tmp_2 == null) {
                _tmpFlag = null;
              } else {
                _tmpFlag = _tmp_2 != 0;
              }
              final Long _tmpFlagDate;
              if (cursor.isNull(_cursorIndexOfFlagDate)) {
                _tmpFlagDate = null;
              } else {
                _tmpFlagDate = cursor.getLong(_cursorIndexOfFlagDate);
              }
              // These two reminder flags are read without a NULL check and land in primitive
              // booleans, so the item always carries a true or false for them.
              final boolean _tmpIsResponseReminderSet;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfIsResponseReminderSet);
              _tmpIsResponseReminderSet = _tmp_3 != 0;
              final boolean _tmpIsResponseReminderEnabled;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfIsResponseReminderEnabled);
              _tmpIsResponseReminderEnabled = _tmp_4 != 0;
              Integer _tmpNotificationId;
              if (cursor.isNull(_cursorIndexOfNotificationId)) {
                _tmpNotificationId = null;
              } else {
                _tmpNotificationId = cursor.getInt(_cursorIndexOfNotificationId);
              }
              final Boolean _tmpIsSelected;
              final Integer _tmp_5;
              if (cursor.isNull(_cursorIndexOfIsSelected)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getInt(_cursorIndexOfIsSelected);
              }
              if (_tmp_5 == null) {
                _tmpIsSelected = null;
              } else {
                _tmpIsSelected = _tmp_5 != 0;
              }
              final Boolean _tmpHasAttachments;
              final Integer _tmp_6;
              if (cursor.isNull(_cursorIndexOfHasAttachments)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = cursor.getInt(_cursorIndexOfHasAttachments);
              }
              if (_tmp_6 == null) {
                _tmpHasAttachments = null;
              } else {
                _tmpHasAttachments = _tmp_6 != 0;
              }
              final String _tmpLabelName;
              _tmpLabelName = null;
              final Boolean _tmpHasCalendarInvite;
              final Integer _tmp_7;
              if (cursor.isNull(_cursorIndexOfHasCalendarInvite)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = cursor.getInt(_cursorIndexOfHasCalendarInvite);
              }
              if (_tmp_7 == null) {
                _tmpHasCalendarInvite = null;
              } else {
                _tmpHasCalendarInvite = _tmp_7 != 0;
              }
              // Arguments follow the EmailWithInfo constructor order, which differs from the
              // cursor order: selection state comes third, right after the email id.
              _item = new EmailWithInfo(_tmpCacheId,_tmpEmailId,_tmpIsSelected,_tmpFrom,_tmpTo,_tmpAccount,_tmpSubject,_tmpSnippet,_tmpTimestamp,_tmpIsRead,_tmpIsDeleted,_tmpFlag,_tmpFlagDate,_tmpIsResponseReminderSet,_tmpIsResponseReminderEnabled,_tmpNotificationId,_tmpHasAttachments,_tmpLabelName,_tmpHasCalendarInvite);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns a factory for paged lists of one account's emails under one label id within one cache,
  // newest first; unlike getAllEmails there is no search filter.
  @Override
  public DataSource.Factory<Integer, EmailWithInfo> loadEmailsForCache(final long cacheId,
      final String account, final String labelId) {
    // All three conditions are plain equality tests, so a null account or labelId never matches
    // and yields an empty list; deleted rows and blocked senders are dropped as in getAllEmails.
    final String _sql = "SELECT cache_id, email_table.email_id, sender, receiver, account, subject, snippet, timestamp, read, deleted, flag, flag_date, response_reminder_set, response_reminder_enabled, notification_id, selected, has_attachments, label_name, has_calendar_invite FROM email_table LEFT JOIN email_info ON email_table.email_id = email_info.email_id INNER JOIN email_cache ON email_table.cache_id = email_cache.id WHERE account = ? AND label_id = ? AND email_cache.id = ? AND deleted = 0 AND  sender NOT IN (SELECT * FROM blocked_email) ORDER BY email_table.timestamp DESC";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments are bound in SQL order, account, then labelId, then cacheId, which differs from
    // the parameter order of this method.
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    if (labelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelId);
    }
    _argIndex = 3;
    // cacheId is a primitive long, so it is always bound and never NULL.
    _statement.bindLong(_argIndex, cacheId);
    return new DataSource.Factory<Integer, EmailWithInfo>() {
      @Override
      public LimitOffsetDataSource<EmailWithInfo> create() {
        // Observes the same four tables as getAllEmails, so a write to any of them invalidates the
        // loaded pages and the list reloads.
        return new LimitOffsetDataSource<EmailWithInfo>(__db, _statement, false, true, "email_table","email_info","email_cache","blocked_email") {
          @Override
          protected List<EmailWithInfo> convertRows(Cursor cursor) {
            // Fixed positions again follow the SELECT list, which is the same column list as in
            // getAllEmails.
            final int _cursorIndexOfCacheId = 0;
            final int _cursorIndexOfEmailId = 1;
            final int _cursorIndexOfFrom = 2;
            final int _cursorIndexOfTo = 3;
            final int _cursorIndexOfAccount = 4;
            final int _cursorIndexOfSubject = 5;
            final int _cursorIndexOfSnippet = 6;
            final int _cursorIndexOfTimestamp = 7;
            final int _cursorIndexOfIsRead = 8;
            final int _cursorIndexOfIsDeleted = 9;
            final int _cursorIndexOfFlag = 10;
            final int _cursorIndexOfFlagDate = 11;
            final int _cursorIndexOfIsResponseReminderSet = 12;
            final int _cursorIndexOfIsResponseReminderEnabled = 13;
            final int _cursorIndexOfNotificationId = 14;
            final int _cursorIndexOfIsSelected = 15;
            final int _cursorIndexOfHasAttachments = 16;
            final int _cursorIndexOfHasCalendarInvite = 18;
            final List<EmailWithInfo> _result = new ArrayList<EmailWithInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final EmailWithInfo _item;
              final long _tmpCacheId;
              _tmpCacheId = cursor.getLong(_cursorIndexOfCacheId);
              final String _tmpEmailId;
              if (cursor.isNull(_cursorIndexOfEmailId)) {
                _tmpEmailId = null;
              } else {
                _tmpEmailId = cursor.getString(_cursorIndexOfEmailId);
              }
              final String _tmpFrom;
              if (cursor.isNull(_cursorIndexOfFrom)) {
                _tmpFrom = null;
              } else {
                _tmpFrom = cursor.getString(_cursorIndexOfFrom);
              }
              final String _tmpTo;
              if (cursor.isNull(_cursorIndexOfTo)) {
                _tmpTo = null;
              } else {
                _tmpTo = cursor.getString(_cursorIndexOfTo);
              }
              final String _tmpAccount;
              if (cursor.isNull(_cursorIndexOfAccount)) {
                _tmpAccount = null;
              } else {
                _tmpAccount = cursor.getString(_cursorIndexOfAccount);
              }
              final String _tmpSubject;
              if (cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = cursor.getString(_cursorIndexOfSubject);
              }
              final String _tmpSnippet;
              if (cursor.isNull(_cursorIndexOfSnippet)) {
                _tmpSnippet = null;
              } else {
                _tmpSnippet = cursor.getString(_cursorIndexOfSnippet);
              }
              final Long _tmpTimestamp;
              if (cursor.isNull(_cursorIndexOfTimestamp)) {
                _tmpTimestamp = null;
              } else {
                _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              }
              final Boolean _tmpIsRead;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfIsRead)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfIsRead);
              }
              if (_tmp == null) {
                _tmpIsRead = null;
              } else {
                _tmpIsRead = _tmp != 0;
              }
              final Boolean _tmpIsDeleted;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfIsDeleted)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfIsDeleted);
              }
              if (_tmp_1 == null) {
                _tmpIsDeleted = null;
              } else {
                _tmpIsDeleted = _tmp_1 != 0;
              }
              final Boolean _tmpFlag;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfFlag)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfFlag);
              }
              if (_tmp_2 == null) {
                _tmpFlag = null;
              } else {
                _tmpFlag = _tmp_2 != 0;
              }
              final Long _tmpFlagDate;
              if (cursor.isNull(_cursorIndexOfFlagDate)) {
                _tmpFlagDate = null;
              } else {
                _tmpFlagDate = cursor.getLong(_cursorIndexOfFlagDate);
              }
              final boolean _tmpIsResponseReminderSet;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfIsResponseReminderSet);
              _tmpIsResponseReminderSet = _tmp_3 != 0;
              final boolean _tmpIsResponseReminderEnabled;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfIsResponseReminderEnabled);
              _tmpIsResponseReminderEnabled = _tmp_4 != 0;
              Integer _tmpNotificationId;
              if (cursor.isNull(_cursorIndexOfNotificationId)) {
                _tmpNotificationId = null;
              } else {
                _tmpNotificationId = cursor.getInt(_cursorIndexOfNotificationId);
              }
              final Boolean _tmpIsSelected;
              final Integer _tmp_5;
              if (cursor.isNull(_cursorIndexOfIsSelected)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getInt(_cursorIndexOfIsSelected);
              }
              if (_tmp_5 == null) {
                _tmpIsSelected = null;
              } else {
                _tmpIsSelected = _tmp_5 != 0;
              }
              final Boolean _tmpHasAttachments;
              final Integer _tmp_6;
              if (cursor.isNull(_cursorIndexOfHasAttachments)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = cursor.getInt(_cursorIndexOfHasAttachments);
              }
              if (_tmp_6 == null) {
                _tmpHasAttachments = null;
              } else {
                _tmpHasAttachments = _tmp_6 != 0;
              }
              final String _tmpLabelName;
              _tmpLabelName = null;
              final Boolean _tmpHasCalendarInvite;
              final Integer _tmp_7;
              if (cursor.isNull(_cursorIndexOfHasCalendarInvite)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = cursor.getInt(_cursorIndexOfHasCalendarInvite);
              }
              if (_tmp_7 == null) {
                _tmpHasCalendarInvite = null;
              } else {
                _tmpHasCalendarInvite = _tmp_7 != 0;
              }
              // Items are built with the same argument order as in getAllEmails, selection state
              // third.
              _item = new EmailWithInfo(_tmpCacheId,_tmpEmailId,_tmpIsSelected,_tmpFrom,_tmpTo,_tmpAccount,_tmpSubject,_tmpSnippet,_tmpTimestamp,_tmpIsRead,_tmpIsDeleted,_tmpFlag,_tmpFlagDate,_tmpIsResponseReminderSet,_tmpIsResponseReminderEnabled,_tmpNotificationId,_tmpHasAttachments,_tmpLabelName,_tmpHasCalendarInvite);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns a Flow that emits the first row with this email_id, or null when there is none, and
  // emits again after each change to email_table.
  @Override
  public Flow<Email> getEmailByEmailID(final String emailId) {
    final String _sql = "SELECT * FROM email_table WHERE email_id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    // createFlow runs the callable off the caller's thread and re-runs it whenever the
    // invalidation tracker reports a write to email_table; false means each run is not wrapped in
    // a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"email_table"}, new Callable<Email>() {
      @Override
      public Email call() throws Exception {
        // The same bound statement is queried on every emission, which is why it is not released
        // after each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because the query is SELECT *; a column missing from the
          // table throws here instead of returning wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
          final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
          final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfHeaderMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "header_message_id");
          final int _cursorIndexOfHeaderReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_reply_to");
          final int _cursorIndexOfHeaderInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_in_reply_to");
          final int _cursorIndexOfHeaderReferences = CursorUtil.getColumnIndexOrThrow(_cursor, "header_references");
          final int _cursorIndexOfHasAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "has_attachments");
          final int _cursorIndexOfHasCalendarInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "has_calendar_invite");
          final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "label_name");
          final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
          final Email _result;
          // Only the first matching row is used; if several rows share this email_id, for example
          // copies under different caches, the others are ignored and which one comes first is not
          // fixed by the query.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCacheId;
            _tmpCacheId = _cursor.getLong(_cursorIndexOfCacheId);
            final String _tmpEmailId;
            if (_cursor.isNull(_cursorIndexOfEmailId)) {
              _tmpEmailId = null;
            } else {
              _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final String _tmpTo;
            if (_cursor.isNull(_cursorIndexOfTo)) {
              _tmpTo = null;
            } else {
              _tmpTo = _cursor.getString(_cursorIndexOfTo);
            }
            final String _tmpCc;
            if (_cursor.isNull(_cursorIndexOfCc)) {
              _tmpCc = null;
            } else {
              _tmpCc = _cursor.getString(_cursorIndexOfCc);
            }
            final String _tmpBcc;
            if (_cursor.isNull(_cursorIndexOfBcc)) {
              _tmpBcc = null;
            } else {
              _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpSnippet;
            if (_cursor.isNull(_cursorIndexOfSnippet)) {
              _tmpSnippet = null;
            } else {
              _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final Long _tmpHistoryId;
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null;
            } else {
              _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
            }
            final String _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
            }
            final String _tmpHeaderMessageId;
            if (_cursor.isNull(_cursorIndexOfHeaderMessageId)) {
              _tmpHeaderMessageId = null;
            } else {
              _tmpHeaderMessageId = _cursor.getString(_cursorIndexOfHeaderMessageId);
            }
            final String _tmpHeaderReplyTo;
            if (_cursor.isNull(_cursorIndexOfHeaderReplyTo)) {
              _tmpHeaderReplyTo = null;
            } else {
              _tmpHeaderReplyTo = _cursor.getString(_cursorIndexOfHeaderReplyTo);
            }
            final String _tmpHeaderInReplyTo;
            if (_cursor.isNull(_cursorIndexOfHeaderInReplyTo)) {
              _tmpHeaderInReplyTo = null;
            } else {
              _tmpHeaderInReplyTo = _cursor.getString(_cursorIndexOfHeaderInReplyTo);
            }
            final String _tmpHeaderReferences;
            if (_cursor.isNull(_cursorIndexOfHeaderReferences)) {
              _tmpHeaderReferences = null;
            } else {
              _tmpHeaderReferences = _cursor.getString(_cursorIndexOfHeaderReferences);
            }
            final Boolean _tmpHasAttachments;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasAttachments)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasAttachments);
            }
            if (_tmp == null) {
              _tmpHasAttachments = null;
            } else {
              _tmpHasAttachments = _tmp != 0;
            }
            final Boolean _tmpHasCalendarInvite;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHasCalendarInvite)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHasCalendarInvite);
            }
            if (_tmp_1 == null) {
              _tmpHasCalendarInvite = null;
            } else {
              _tmpHasCalendarInvite = _tmp_1 != 0;
            }
            final String _tmpLabelName;
            if (_cursor.isNull(_cursorIndexOfLabelName)) {
              _tmpLabelName = null;
            } else {
              _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
            }
            final String _tmpLabelId;
            if (_cursor.isNull(_cursorIndexOfLabelId)) {
              _tmpLabelId = null;
            } else {
              _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
            }
            // Argument order follows the Email constructor, which matches the table column order
            // used by the insert adapter.
            _result = new Email(_tmpId,_tmpCacheId,_tmpEmailId,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpSubject,_tmpSnippet,_tmpBody,_tmpTimestamp,_tmpAccount,_tmpHistoryId,_tmpThreadId,_tmpHeaderMessageId,_tmpHeaderReplyTo,_tmpHeaderInReplyTo,_tmpHeaderReferences,_tmpHasAttachments,_tmpHasCalendarInvite,_tmpLabelName,_tmpLabelId);
          } else {
            // No matching row produces a null emission rather than an error or no emission.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run, even when mapping a column throws.
          _cursor.close();
        }
      }

      // The statement is released only when the callable object is garbage collected, since the
      // Flow may re-run the callable many times on the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking one-shot version of getEmailByEmailID: same query and mapping, returns the first
  // matching Email or null, and releases the statement before returning.
  @Override
  public Email getEmailByEmailIDOnce(final String emailId) {
    final String _sql = "SELECT * FROM email_table WHERE email_id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    // Checked after binding but before querying, so a misuse is caught before any database access.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
      final int _cursorIndexOfHeaderMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "header_message_id");
      final int _cursorIndexOfHeaderReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_reply_to");
      final int _cursorIndexOfHeaderInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_in_reply_to");
      final int _cursorIndexOfHeaderReferences = CursorUtil.getColumnIndexOrThrow(_cursor, "header_references");
      final int _cursorIndexOfHasAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "has_attachments");
      final int _cursorIndexOfHasCalendarInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "has_calendar_invite");
      final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "label_name");
      final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
      final Email _result;
      // A missing row returns null; with duplicates only the first row the cursor returns is
      // mapped.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCacheId;
        _tmpCacheId = _cursor.getLong(_cursorIndexOfCacheId);
        final String _tmpEmailId;
        if (_cursor.isNull(_cursorIndexOfEmailId)) {
          _tmpEmailId = null;
        } else {
          _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpCc;
        if (_cursor.isNull(_cursorIndexOfCc)) {
          _tmpCc = null;
        } else {
          _tmpCc = _cursor.getString(_cursorIndexOfCc);
        }
        final String _tmpBcc;
        if (_cursor.isNull(_cursorIndexOfBcc)) {
          _tmpBcc = null;
        } else {
          _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        final String _tmpSnippet;
        if (_cursor.isNull(_cursorIndexOfSnippet)) {
          _tmpSnippet = null;
        } else {
          _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmpHistoryId;
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _tmpHistoryId = null;
        } else {
          _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
        }
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final String _tmpHeaderMessageId;
        if (_cursor.isNull(_cursorIndexOfHeaderMessageId)) {
          _tmpHeaderMessageId = null;
        } else {
          _tmpHeaderMessageId = _cursor.getString(_cursorIndexOfHeaderMessageId);
        }
        final String _tmpHeaderReplyTo;
        if (_cursor.isNull(_cursorIndexOfHeaderReplyTo)) {
          _tmpHeaderReplyTo = null;
        } else {
          _tmpHeaderReplyTo = _cursor.getString(_cursorIndexOfHeaderReplyTo);
        }
        final String _tmpHeaderInReplyTo;
        if (_cursor.isNull(_cursorIndexOfHeaderInReplyTo)) {
          _tmpHeaderInReplyTo = null;
        } else {
          _tmpHeaderInReplyTo = _cursor.getString(_cursorIndexOfHeaderInReplyTo);
        }
        final String _tmpHeaderReferences;
        if (_cursor.isNull(_cursorIndexOfHeaderReferences)) {
          _tmpHeaderReferences = null;
        } else {
          _tmpHeaderReferences = _cursor.getString(_cursorIndexOfHeaderReferences);
        }
        final Boolean _tmpHasAttachments;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasAttachments)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasAttachments);
        }
        if (_tmp == null) {
          _tmpHasAttachments = null;
        } else {
          _tmpHasAttachments = _tmp != 0;
        }
        final Boolean _tmpHasCalendarInvite;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHasCalendarInvite)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfHasCalendarInvite);
        }
        if (_tmp_1 == null) {
          _tmpHasCalendarInvite = null;
        } else {
          _tmpHasCalendarInvite = _tmp_1 != 0;
        }
        final String _tmpLabelName;
        if (_cursor.isNull(_cursorIndexOfLabelName)) {
          _tmpLabelName = null;
        } else {
          _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
        }
        final String _tmpLabelId;
        if (_cursor.isNull(_cursorIndexOfLabelId)) {
          _tmpLabelId = null;
        } else {
          _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
        }
        _result = new Email(_tmpId,_tmpCacheId,_tmpEmailId,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpSubject,_tmpSnippet,_tmpBody,_tmpTimestamp,_tmpAccount,_tmpHistoryId,_tmpThreadId,_tmpHeaderMessageId,_tmpHeaderReplyTo,_tmpHeaderInReplyTo,_tmpHeaderReferences,_tmpHasAttachments,_tmpHasCalendarInvite,_tmpLabelName,_tmpLabelId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed in finally, so an exception while mapping
      // still returns the query object to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one email by its email_id within a single cache, returning null if that cache has no
  // such row; the cache id narrows the match that getEmailById makes across all caches.
  @Override
  public Email getEmailByIdAndCache(final String emailId, final long cacheId) {
    final String _sql = "SELECT * FROM email_table WHERE email_id = ? AND cache_id = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    _argIndex = 2;
    // The cache id goes into placeholder 2, after the email id, following the order in the SQL.
    _statement.bindLong(_argIndex, cacheId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
      final int _cursorIndexOfHeaderMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "header_message_id");
      final int _cursorIndexOfHeaderReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_reply_to");
      final int _cursorIndexOfHeaderInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_in_reply_to");
      final int _cursorIndexOfHeaderReferences = CursorUtil.getColumnIndexOrThrow(_cursor, "header_references");
      final int _cursorIndexOfHasAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "has_attachments");
      final int _cursorIndexOfHasCalendarInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "has_calendar_invite");
      final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "label_name");
      final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
      final Email _result;
      // If more than one row matched both values, only the first would be mapped.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCacheId;
        _tmpCacheId = _cursor.getLong(_cursorIndexOfCacheId);
        final String _tmpEmailId;
        if (_cursor.isNull(_cursorIndexOfEmailId)) {
          _tmpEmailId = null;
        } else {
          _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpCc;
        if (_cursor.isNull(_cursorIndexOfCc)) {
          _tmpCc = null;
        } else {
          _tmpCc = _cursor.getString(_cursorIndexOfCc);
        }
        final String _tmpBcc;
        if (_cursor.isNull(_cursorIndexOfBcc)) {
          _tmpBcc = null;
        } else {
          _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        final String _tmpSnippet;
        if (_cursor.isNull(_cursorIndexOfSnippet)) {
          _tmpSnippet = null;
        } else {
          _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmpHistoryId;
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _tmpHistoryId = null;
        } else {
          _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
        }
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final String _tmpHeaderMessageId;
        if (_cursor.isNull(_cursorIndexOfHeaderMessageId)) {
          _tmpHeaderMessageId = null;
        } else {
          _tmpHeaderMessageId = _cursor.getString(_cursorIndexOfHeaderMessageId);
        }
        final String _tmpHeaderReplyTo;
        if (_cursor.isNull(_cursorIndexOfHeaderReplyTo)) {
          _tmpHeaderReplyTo = null;
        } else {
          _tmpHeaderReplyTo = _cursor.getString(_cursorIndexOfHeaderReplyTo);
        }
        final String _tmpHeaderInReplyTo;
        if (_cursor.isNull(_cursorIndexOfHeaderInReplyTo)) {
          _tmpHeaderInReplyTo = null;
        } else {
          _tmpHeaderInReplyTo = _cursor.getString(_cursorIndexOfHeaderInReplyTo);
        }
        final String _tmpHeaderReferences;
        if (_cursor.isNull(_cursorIndexOfHeaderReferences)) {
          _tmpHeaderReferences = null;
        } else {
          _tmpHeaderReferences = _cursor.getString(_cursorIndexOfHeaderReferences);
        }
        final Boolean _tmpHasAttachments;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasAttachments)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasAttachments);
        }
        if (_tmp == null) {
          _tmpHasAttachments = null;
        } else {
          _tmpHasAttachments = _tmp != 0;
        }
        final Boolean _tmpHasCalendarInvite;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHasCalendarInvite)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfHasCalendarInvite);
        }
        if (_tmp_1 == null) {
          _tmpHasCalendarInvite = null;
        } else {
          _tmpHasCalendarInvite = _tmp_1 != 0;
        }
        final String _tmpLabelName;
        if (_cursor.isNull(_cursorIndexOfLabelName)) {
          _tmpLabelName = null;
        } else {
          _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
        }
        final String _tmpLabelId;
        if (_cursor.isNull(_cursorIndexOfLabelId)) {
          _tmpLabelId = null;
        } else {
          _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
        }
        _result = new Email(_tmpId,_tmpCacheId,_tmpEmailId,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpSubject,_tmpSnippet,_tmpBody,_tmpTimestamp,_tmpAccount,_tmpHistoryId,_tmpThreadId,_tmpHeaderMessageId,_tmpHeaderReplyTo,_tmpHeaderInReplyTo,_tmpHeaderReferences,_tmpHasAttachments,_tmpHasCalendarInvite,_tmpLabelName,_tmpLabelId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same blocking lookup as getEmailByEmailIDOnce: first row with this email_id or null, with the
  // cursor and query freed in finally.
  @Override
  public Email getEmailById(final String emailId) {
    final String _sql = "SELECT * FROM email_table WHERE email_id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
      final int _cursorIndexOfHeaderMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "header_message_id");
      final int _cursorIndexOfHeaderReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_reply_to");
      final int _cursorIndexOfHeaderInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "header_in_reply_to");
      final int _cursorIndexOfHeaderReferences = CursorUtil.getColumnIndexOrThrow(_cursor, "header_references");
      final int _cursorIndexOfHasAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "has_attachments");
      final int _cursorIndexOfHasCalendarInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "has_calendar_invite");
      final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "label_name");
      final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
      final Email _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCacheId;
        _tmpCacheId = _cursor.getLong(_cursorIndexOfCacheId);
        final String _tmpEmailId;
        if (_cursor.isNull(_cursorIndexOfEmailId)) {
          _tmpEmailId = null;
        } else {
          _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpCc;
        if (_cursor.isNull(_cursorIndexOfCc)) {
          _tmpCc = null;
        } else {
          _tmpCc = _cursor.getString(_cursorIndexOfCc);
        }
        final String _tmpBcc;
        if (_cursor.isNull(_cursorIndexOfBcc)) {
          _tmpBcc = null;
        } else {
          _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        final String _tmpSnippet;
        if (_cursor.isNull(_cursorIndexOfSnippet)) {
          _tmpSnippet = null;
        } else {
          _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmpHistoryId;
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _tmpHistoryId = null;
        } else {
          _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
        }
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final String _tmpHeaderMessageId;
        if (_cursor.isNull(_cursorIndexOfHeaderMessageId)) {
          _tmpHeaderMessageId = null;
        } else {
          _tmpHeaderMessageId = _cursor.getString(_cursorIndexOfHeaderMessageId);
        }
        final String _tmpHeaderReplyTo;
        if (_cursor.isNull(_cursorIndexOfHeaderReplyTo)) {
          _tmpHeaderReplyTo = null;
        } else {
          _tmpHeaderReplyTo = _cursor.getString(_cursorIndexOfHeaderReplyTo);
        }
        final String _tmpHeaderInReplyTo;
        if (_cursor.isNull(_cursorIndexOfHeaderInReplyTo)) {
          _tmpHeaderInReplyTo = null;
        } else {
          _tmpHeaderInReplyTo = _cursor.getString(_cursorIndexOfHeaderInReplyTo);
        }
        final String _tmpHeaderReferences;
        if (_cursor.isNull(_cursorIndexOfHeaderReferences)) {
          _tmpHeaderReferences = null;
        } else {
          _tmpHeaderReferences = _cursor.getString(_cursorIndexOfHeaderReferences);
        }
        final Boolean _tmpHasAttachments;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasAttachments)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasAttachments);
        }
        if (_tmp == null) {
          _tmpHasAttachments = null;
        } else {
          _tmpHasAttachments = _tmp != 0;
        }
        final Boolean _tmpHasCalendarInvite;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHasCalendarInvite)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfHasCalendarInvite);
        }
        if (_tmp_1 == null) {
          _tmpHasCalendarInvite = null;
        } else {
          _tmpHasCalendarInvite = _tmp_1 != 0;
        }
        final String _tmpLabelName;
        if (_cursor.isNull(_cursorIndexOfLabelName)) {
          _tmpLabelName = null;
        } else {
          _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
        }
        final String _tmpLabelId;
        if (_cursor.isNull(_cursorIndexOfLabelId)) {
          _tmpLabelId = null;
        } else {
          _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
        }
        _result = new Email(_tmpId,_tmpCacheId,_tmpEmailId,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpSubject,_tmpSnippet,_tmpBody,_tmpTimestamp,_tmpAccount,_tmpHistoryId,_tmpThreadId,_tmpHeaderMessageId,_tmpHeaderReplyTo,_tmpHeaderInReplyTo,_tmpHeaderReferences,_tmpHasAttachments,_tmpHasCalendarInvite,_tmpLabelName,_tmpLabelId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows with this email_id across all caches; 0 means no row exists, and a null emailId
  // always counts 0 because email_id = NULL is never true.
  @Override
  public int getEmailCountById(final String emailId) {
    // COUNT(id) counts only rows whose id is not NULL.
    final String _sql = "SELECT COUNT(id) FROM email_table WHERE email_id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns one row even when nothing matches, so the count is read from
      // column 0 of that row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback for a cursor with no rows, giving the same answer as an empty match.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, meaning none of the queries above need a type converter; every column
  // maps to a string, number or boolean directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
