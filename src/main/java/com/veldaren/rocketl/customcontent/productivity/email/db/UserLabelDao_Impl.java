/*
 * Stores each account's labels in user_label_table and finds a label by account and name.
 * insertAll writes a list in one transaction. getOutLookLableIdByAccount blocks and returns just
 * the id column, while getLabelForAcountAndName is its suspending form and returns the whole row
 * through CoroutinesRoom.execute. Both bind the account first and the name second, take the first
 * matching row, and return null when none matches.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Labels (folders) of each account, keyed by (id, account).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserLabelDao_Impl implements UserLabelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserLabel> __insertionAdapterOfUserLabel;

  public UserLabelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLabel = new EntityInsertionAdapter<UserLabel>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a label whose key is already stored keeps its stored row. Re-inserting it
        // neither fails nor updates the name, so a renamed label keeps its old name here.
        return "INSERT OR IGNORE INTO `user_label_table` (`id`,`account`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLabel value) {
        if (value.getLabelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelId());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccount());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<UserLabel> labels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row throws, setTransactionSuccessful is never reached and the whole list is rolled
      // back.
      __insertionAdapterOfUserLabel.insert(labels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getOutLookLableIdByAccount(final String account, final String labelName) {
    // LIMIT 1 with no ORDER BY: when one account holds two labels of the same name, which id comes
    // back is not fixed.
    final String _sql = "Select id from user_label_table where account = ? and name = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null account or name binds NULL, which = never matches, so the method then returns null.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    if (labelName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // null comes back both when no row matches and when the matched row's id is NULL; a caller
      // can't tell these apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the statement returned to the pool on every path, including a
      // throwing query.
      _statement.release();
    }
  }

  @Override
  public Object getLabelForAcountAndName(final String account, final String name,
      final Continuation<? super UserLabel> continuation) {
    final String _sql = "Select * from user_label_table where account = ? and name = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The Java form of a suspend function: Room runs the callable on its query dispatcher and
    // resumes the continuation with the label or null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserLabel>() {
      @Override
      public UserLabel call() throws Exception {
        // The statement is released inside the callable, not in the enclosing method, because the
        // callable runs after that method has returned and still needs the statement bound.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final UserLabel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpLabelId = _cursor.isNull(_cursorIndexOfLabelId) ? null : _cursor.getString(_cursorIndexOfLabelId);
            final String _tmpAccount = _cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount);
            final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
            _result = new UserLabel(_tmpLabelId,_tmpAccount,_tmpName);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
