/*
 * Stores Buzzword objects in the `buzzword` table of a Room database and reads them back filtered
 * by placement. The constructor builds four statement holders on the same RoomDatabase:
 * insert-or-ignore, delete by id, update by id, and delete by placement. The write methods wrap
 * their work in a transaction that ends in a finally block, so a failure rolls the change back.
 * replaceAll runs the interface's default body inside one such transaction. getBuzzwords maps each
 * row, column by column, into a new Buzzword and turns integer flag columns back into booleans.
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

import com.veldaren.rocketl.customcontent.productivity.email.vo.Buzzword;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for Buzzword. Every statement and query here goes through the single
 * database passed to the constructor.
 */
public final class BuzzwordDao_Impl implements BuzzwordDao {
  /**
   * Shared by all four adapters and by every method. Transactions begun here cover the statements
   * those adapters run.
   */
  private final RoomDatabase __db;

  /**
   * Binds a Buzzword to the insert-or-ignore statement; insertAll uses it.
   */
  private final EntityInsertionAdapter<Buzzword> __insertionAdapterOfBuzzword;

  private final EntityDeletionOrUpdateAdapter<Buzzword> __deletionAdapterOfBuzzword;

  private final EntityDeletionOrUpdateAdapter<Buzzword> __updateAdapterOfBuzzword;

  /**
   * One compiled delete-by-placement statement. deleteForPlacement borrows it with acquire and
   * must hand it back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForPlacement;

  public BuzzwordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBuzzword = new EntityInsertionAdapter<Buzzword>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh row id. For example,
        // a Buzzword with id 0 gets a new id, while one with id 7 is stored as 7. OR IGNORE means
        // a row that breaks a constraint, such as an existing id 7, is skipped and the batch
        // carries on.
        return "INSERT OR IGNORE INTO `buzzword` (`id`,`ad_id`,`keyword`,`impression_url`,`click_url`,`secondary_impression_url`,`tracking_event_url`,`secondary_click_url`,`bg_color`,`text_color`,`is_sponsored`,`is_opened`,`show_category`,`category_name`,`category_track_url`,`category_impression_url`,`tag_to_keyword_click_url`,`tag_to_keyword_impression_url`,`post_tracking_e_body`,`post_tracking_impression_url`,`post_tracking_click_url`,`client_request_time`,`placement`,`image_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Buzzword value) {
        // Each bind index must match the column's position in the insert column list, counting
        // from 1. Here index 1 is id and 24 is image_url. Reordering either side stores values in
        // the wrong columns.
        stmt.bindLong(1, value.getId());
        // A nullable field is bound as SQL NULL when it is absent, because binding a null value as
        // a long or string would fail.
        if (value.getAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAdId());
        }
        if (value.getKeyword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKeyword());
        }
        if (value.getImpressionUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImpressionUrl());
        }
        if (value.getClickUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClickUrl());
        }
        if (value.getSecondaryImpressionUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecondaryImpressionUrl());
        }
        if (value.getTrackingEventUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTrackingEventUrl());
        }
        if (value.getSecondaryClickUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSecondaryClickUrl());
        }
        if (value.getBgColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getBgColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTextColor());
        }
        final int _tmp;
        // isSponsored and isOpened are primitive booleans, so they are always stored as 1 or 0 and
        // never as NULL.
        _tmp = value.isSponsored() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOpened() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final Integer _tmp_2;
        // showCategory is a nullable Boolean and keeps all three states: null is stored as NULL,
        // true as 1 and false as 0. getBuzzwords reverses this mapping.
        _tmp_2 = value.getShowCategory() == null ? null : (value.getShowCategory() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategoryName());
        }
        if (value.getCategoryTrackUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCategoryTrackUrl());
        }
        if (value.getCategoryImpressionUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCategoryImpressionUrl());
        }
        if (value.getTagToKeywordClickUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTagToKeywordClickUrl());
        }
        if (value.getTagToKeywordImpressionUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTagToKeywordImpressionUrl());
        }
        if (value.getPostTrackingEBody() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPostTrackingEBody());
        }
        if (value.getPostTrackingImpressionUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPostTrackingImpressionUrl());
        }
        if (value.getPostTrackingClickUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPostTrackingClickUrl());
        }
        if (value.getClientRequestTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClientRequestTime());
        }
        if (value.getPlacement() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlacement());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getImageUrl());
        }
      }
    };
    this.__deletionAdapterOfBuzzword = new EntityDeletionOrUpdateAdapter<Buzzword>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the id alone; the other fields of the passed Buzzword are ignored.
        return "DELETE FROM `buzzword` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Buzzword value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBuzzword = new EntityDeletionOrUpdateAdapter<Buzzword>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort the statement with an error, unlike the
        // insert, which skips such a row. The SET list binds the same 24 columns in the same order
        // as the insert, and the 25th placeholder selects the row by id.
        return "UPDATE OR ABORT `buzzword` SET `id` = ?,`ad_id` = ?,`keyword` = ?,`impression_url` = ?,`click_url` = ?,`secondary_impression_url` = ?,`tracking_event_url` = ?,`secondary_click_url` = ?,`bg_color` = ?,`text_color` = ?,`is_sponsored` = ?,`is_opened` = ?,`show_category` = ?,`category_name` = ?,`category_track_url` = ?,`category_impression_url` = ?,`tag_to_keyword_click_url` = ?,`tag_to_keyword_impression_url` = ?,`post_tracking_e_body` = ?,`post_tracking_impression_url` = ?,`post_tracking_click_url` = ?,`client_request_time` = ?,`placement` = ?,`image_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Buzzword value) {
        // Binds the same values as the insert adapter. The one difference is that position 25
        // repeats the id for the WHERE clause.
        stmt.bindLong(1, value.getId());
        if (value.getAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAdId());
        }
        if (value.getKeyword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKeyword());
        }
        if (value.getImpressionUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImpressionUrl());
        }
        if (value.getClickUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClickUrl());
        }
        if (value.getSecondaryImpressionUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecondaryImpressionUrl());
        }
        if (value.getTrackingEventUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTrackingEventUrl());
        }
        if (value.getSecondaryClickUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSecondaryClickUrl());
        }
        if (value.getBgColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getBgColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTextColor());
        }
        final int _tmp;
        _tmp = value.isSponsored() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOpened() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final Integer _tmp_2;
        _tmp_2 = value.getShowCategory() == null ? null : (value.getShowCategory() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategoryName());
        }
        if (value.getCategoryTrackUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCategoryTrackUrl());
        }
        if (value.getCategoryImpressionUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCategoryImpressionUrl());
        }
        if (value.getTagToKeywordClickUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTagToKeywordClickUrl());
        }
        if (value.getTagToKeywordImpressionUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTagToKeywordImpressionUrl());
        }
        if (value.getPostTrackingEBody() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPostTrackingEBody());
        }
        if (value.getPostTrackingImpressionUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPostTrackingImpressionUrl());
        }
        if (value.getPostTrackingClickUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPostTrackingClickUrl());
        }
        if (value.getClientRequestTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClientRequestTime());
        }
        if (value.getPlacement() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlacement());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getImageUrl());
        }
        // The WHERE id takes the same value as the SET id at index 1, so an update never changes a
        // row's key. A Buzzword whose id matches no row updates nothing.
        stmt.bindLong(25, value.getId());
      }
    };
    // The shared statement is compiled once and reused across calls through acquire and release.
    this.__preparedStmtOfDeleteForPlacement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL placement bound here matches no row, because in SQL `placement = NULL` is never
        // true. Rows with a NULL placement therefore cannot be removed through this method.
        final String _query = "DELETE FROM buzzword WHERE placement = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<Buzzword> buzzwords) {
    // Room check that this blocking call is not made inside a transaction opened by a suspending
    // call; it throws in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts every Buzzword in list order and returns one row id per input, in the same order.
      List<Long> _result = __insertionAdapterOfBuzzword.insertAndReturnIdsList(buzzwords);
      // The transaction is marked successful only after every insert has returned. An exception
      // skips this line, so endTransaction rolls back all rows from this call.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs even on failure. It commits only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<Buzzword> buzzwords, final String placement) {
    __db.beginTransaction();
    try {
      // Runs the default body from BuzzwordDao with this instance as the receiver. Any DAO calls
      // that body makes join this outer transaction, so its steps either all commit or all roll
      // back together.
      BuzzwordDao.DefaultImpls.replaceAll(BuzzwordDao_Impl.this, buzzwords, placement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row whose placement equals the argument. A null argument matches nothing.
   */
  @Override
  public void deleteForPlacement(final String placement) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. It must be released in the finally block so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForPlacement.acquire();
    if (placement == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, placement);
    }
    // The value is bound before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction has ended, including when the delete
      // throws.
      __preparedStmtOfDeleteForPlacement.release(_stmt);
    }
  }

  /**
   * Returns a new list of every row whose placement equals the argument. The list is empty when no
   * row matches, and also when placement is null, because `= NULL` never matches.
   */
  @Override
  public List<Buzzword> getBuzzwords(final String placement) {
    final String _sql = "SELECT * FROM buzzword WHERE placement = ?";
    // Takes a pooled query object sized for one bound argument. It must be released after use,
    // which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (placement == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, placement);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor without copying it into memory first. The null
    // argument means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws if the table lacks a column this code expects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_id");
      final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfImpressionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "impression_url");
      final int _cursorIndexOfClickUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "click_url");
      final int _cursorIndexOfSecondaryImpressionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary_impression_url");
      final int _cursorIndexOfTrackingEventUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tracking_event_url");
      final int _cursorIndexOfSecondaryClickUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary_click_url");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_color");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
      final int _cursorIndexOfIsSponsored = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sponsored");
      final int _cursorIndexOfIsOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "is_opened");
      final int _cursorIndexOfShowCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "show_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfCategoryTrackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "category_track_url");
      final int _cursorIndexOfCategoryImpressionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "category_impression_url");
      final int _cursorIndexOfTagToKeywordClickUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_to_keyword_click_url");
      final int _cursorIndexOfTagToKeywordImpressionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_to_keyword_impression_url");
      final int _cursorIndexOfPostTrackingEBody = CursorUtil.getColumnIndexOrThrow(_cursor, "post_tracking_e_body");
      final int _cursorIndexOfPostTrackingImpressionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "post_tracking_impression_url");
      final int _cursorIndexOfPostTrackingClickUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "post_tracking_click_url");
      final int _cursorIndexOfClientRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "client_request_time");
      final int _cursorIndexOfPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "placement");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      // The row count is used as the initial capacity, so the list does not grow while rows are
      // added.
      final List<Buzzword> _result = new ArrayList<Buzzword>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Buzzword _item;
        final long _tmpId;
        // id is read as a primitive long; the other numeric columns are read as nullable integers.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Integer _tmpAdId;
        // Each nullable column is tested with isNull before reading, so SQL NULL becomes Java null
        // rather than a default value such as 0.
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          // ad_id is written with bindLong but read back with getInt, so a stored value is read as
          // an int.
          _tmpAdId = _cursor.getInt(_cursorIndexOfAdId);
        }
        final String _tmpKeyword;
        if (_cursor.isNull(_cursorIndexOfKeyword)) {
          _tmpKeyword = null;
        } else {
          _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        }
        final String _tmpImpressionUrl;
        if (_cursor.isNull(_cursorIndexOfImpressionUrl)) {
          _tmpImpressionUrl = null;
        } else {
          _tmpImpressionUrl = _cursor.getString(_cursorIndexOfImpressionUrl);
        }
        final String _tmpClickUrl;
        if (_cursor.isNull(_cursorIndexOfClickUrl)) {
          _tmpClickUrl = null;
        } else {
          _tmpClickUrl = _cursor.getString(_cursorIndexOfClickUrl);
        }
        final String _tmpSecondaryImpressionUrl;
        if (_cursor.isNull(_cursorIndexOfSecondaryImpressionUrl)) {
          _tmpSecondaryImpressionUrl = null;
        } else {
          _tmpSecondaryImpressionUrl = _cursor.getString(_cursorIndexOfSecondaryImpressionUrl);
        }
        final String _tmpTrackingEventUrl;
        if (_cursor.isNull(_cursorIndexOfTrackingEventUrl)) {
          _tmpTrackingEventUrl = null;
        } else {
          _tmpTrackingEventUrl = _cursor.getString(_cursorIndexOfTrackingEventUrl);
        }
        final String _tmpSecondaryClickUrl;
        if (_cursor.isNull(_cursorIndexOfSecondaryClickUrl)) {
          _tmpSecondaryClickUrl = null;
        } else {
          _tmpSecondaryClickUrl = _cursor.getString(_cursorIndexOfSecondaryClickUrl);
        }
        final Integer _tmpBgColor;
        if (_cursor.isNull(_cursorIndexOfBgColor)) {
          _tmpBgColor = null;
        } else {
          _tmpBgColor = _cursor.getInt(_cursorIndexOfBgColor);
        }
        final Integer _tmpTextColor;
        if (_cursor.isNull(_cursorIndexOfTextColor)) {
          _tmpTextColor = null;
        } else {
          _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        }
        final boolean _tmpIsSponsored;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSponsored);
        // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
        _tmpIsSponsored = _tmp != 0;
        final boolean _tmpIsOpened;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOpened);
        _tmpIsOpened = _tmp_1 != 0;
        final Boolean _tmpShowCategory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfShowCategory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfShowCategory);
        }
        // Reverses the three-state mapping used when writing. NULL gives null, 0 gives false, and
        // any other value gives true.
        _tmpShowCategory = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpCategoryTrackUrl;
        if (_cursor.isNull(_cursorIndexOfCategoryTrackUrl)) {
          _tmpCategoryTrackUrl = null;
        } else {
          _tmpCategoryTrackUrl = _cursor.getString(_cursorIndexOfCategoryTrackUrl);
        }
        final String _tmpCategoryImpressionUrl;
        if (_cursor.isNull(_cursorIndexOfCategoryImpressionUrl)) {
          _tmpCategoryImpressionUrl = null;
        } else {
          _tmpCategoryImpressionUrl = _cursor.getString(_cursorIndexOfCategoryImpressionUrl);
        }
        final String _tmpTagToKeywordClickUrl;
        if (_cursor.isNull(_cursorIndexOfTagToKeywordClickUrl)) {
          _tmpTagToKeywordClickUrl = null;
        } else {
          _tmpTagToKeywordClickUrl = _cursor.getString(_cursorIndexOfTagToKeywordClickUrl);
        }
        final String _tmpTagToKeywordImpressionUrl;
        if (_cursor.isNull(_cursorIndexOfTagToKeywordImpressionUrl)) {
          _tmpTagToKeywordImpressionUrl = null;
        } else {
          _tmpTagToKeywordImpressionUrl = _cursor.getString(_cursorIndexOfTagToKeywordImpressionUrl);
        }
        final String _tmpPostTrackingEBody;
        if (_cursor.isNull(_cursorIndexOfPostTrackingEBody)) {
          _tmpPostTrackingEBody = null;
        } else {
          _tmpPostTrackingEBody = _cursor.getString(_cursorIndexOfPostTrackingEBody);
        }
        final String _tmpPostTrackingImpressionUrl;
        if (_cursor.isNull(_cursorIndexOfPostTrackingImpressionUrl)) {
          _tmpPostTrackingImpressionUrl = null;
        } else {
          _tmpPostTrackingImpressionUrl = _cursor.getString(_cursorIndexOfPostTrackingImpressionUrl);
        }
        final String _tmpPostTrackingClickUrl;
        if (_cursor.isNull(_cursorIndexOfPostTrackingClickUrl)) {
          _tmpPostTrackingClickUrl = null;
        } else {
          _tmpPostTrackingClickUrl = _cursor.getString(_cursorIndexOfPostTrackingClickUrl);
        }
        final String _tmpClientRequestTime;
        if (_cursor.isNull(_cursorIndexOfClientRequestTime)) {
          _tmpClientRequestTime = null;
        } else {
          _tmpClientRequestTime = _cursor.getString(_cursorIndexOfClientRequestTime);
        }
        final String _tmpPlacement;
        if (_cursor.isNull(_cursorIndexOfPlacement)) {
          _tmpPlacement = null;
        } else {
          _tmpPlacement = _cursor.getString(_cursorIndexOfPlacement);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        // The arguments follow the order of Buzzword's constructor, which differs from the column
        // order in only one respect: id comes first and the rest follow the table's column order.
        // Changing either side must keep this call in step.
        _item = new Buzzword(_tmpId,_tmpAdId,_tmpKeyword,_tmpImpressionUrl,_tmpClickUrl,_tmpSecondaryImpressionUrl,_tmpTrackingEventUrl,_tmpSecondaryClickUrl,_tmpBgColor,_tmpTextColor,_tmpIsSponsored,_tmpIsOpened,_tmpShowCategory,_tmpCategoryName,_tmpCategoryTrackUrl,_tmpCategoryImpressionUrl,_tmpTagToKeywordClickUrl,_tmpTagToKeywordImpressionUrl,_tmpPostTrackingEBody,_tmpPostTrackingImpressionUrl,_tmpPostTrackingClickUrl,_tmpClientRequestTime,_tmpPlacement,_tmpImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading or mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, because this DAO uses no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
