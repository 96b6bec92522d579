/*
 * Stores, lists and deletes color_palette rows, each row holding an id, an int type and nullable
 * primary and accent strings. The constructor prepares the insert, update and delete-by-type
 * statements once for reuse. insertAll writes the whole list in one transaction and returns the
 * ids. deleteAllForType borrows the shared prepared statement, binds the type and runs it in a
 * transaction. getAllForType maps every row of one type into a new list.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColorPaletteDao_Impl implements ColorPaletteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ColorPalette> __insertionAdapterOfColorPalette;

  private final EntityDeletionOrUpdateAdapter<ColorPalette> __deletionAdapterOfColorPalette;

  private final EntityDeletionOrUpdateAdapter<ColorPalette> __updateAdapterOfColorPalette;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllForType;

  public ColorPaletteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorPalette = new EntityInsertionAdapter<ColorPalette>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an insert with id 0 gets a database-assigned key.
        // Any other id is kept, and OR REPLACE then deletes a row already holding that id and
        // writes this one in its place. For example, id 0 adds a new row, while id 7 overwrites
        // row 7.
        return "INSERT OR REPLACE INTO `color_palette` (`id`,`type`,`primary`,`accent`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorPalette value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getPrimary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrimary());
        }
        if (value.getAccent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccent());
        }
      }
    };
    this.__deletionAdapterOfColorPalette = new EntityDeletionOrUpdateAdapter<ColorPalette>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `color_palette` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorPalette value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfColorPalette = new EntityDeletionOrUpdateAdapter<ColorPalette>(__db) {
      @Override
      public String createQuery() {
        // The id is bound at both position 1 and position 5, so an update rewrites type, primary
        // and accent but cannot move a row to a new id.
        return "UPDATE OR ABORT `color_palette` SET `id` = ?,`type` = ?,`primary` = ?,`accent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorPalette value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getPrimary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrimary());
        }
        if (value.getAccent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccent());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    // A single compiled statement is shared across calls, and each use must pair acquire with
    // release.
    this.__preparedStmtOfDeleteAllForType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM color_palette WHERE type = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<ColorPalette> colorPalettes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result holds one id for each input element, in input order. An empty list gives an
      // empty result and commits no change.
      List<Long> _result = __insertionAdapterOfColorPalette.insertAndReturnIdsList(colorPalettes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllForType(final int type) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. It is released only after
    // endTransaction, in the finally block, so it is returned to the pool even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllForType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned here but discarded, and a type with no rows deletes
      // nothing without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllForType.release(_stmt);
    }
  }

  @Override
  public List<ColorPalette> getAllForType(final int type) {
    final String _sql = "SELECT * FROM color_palette WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int type is widened to long for binding and is read back with getInt.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
      final int _cursorIndexOfAccent = CursorUtil.getColumnIndexOrThrow(_cursor, "accent");
      // Sizing the list from getCount avoids regrowth while rows are copied.
      final List<ColorPalette> _result = new ArrayList<ColorPalette>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, and an empty
      // result gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final ColorPalette _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpPrimary;
        // Either text column may be NULL, and it is checked before reading so that it maps to a
        // null field.
        if (_cursor.isNull(_cursorIndexOfPrimary)) {
          _tmpPrimary = null;
        } else {
          _tmpPrimary = _cursor.getString(_cursorIndexOfPrimary);
        }
        final String _tmpAccent;
        if (_cursor.isNull(_cursorIndexOfAccent)) {
          _tmpAccent = null;
        } else {
          _tmpAccent = _cursor.getString(_cursorIndexOfAccent);
        }
        _item = new ColorPalette(_tmpId,_tmpType,_tmpPrimary,_tmpAccent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
