/*
 * Implements SkuDetailsDao over a RoomDatabase. An INSERT OR REPLACE adapter and three shared
 * statements, built once in the constructor, carry every write, each in its own transaction. The
 * insertOrUpdate overrides open an outer transaction around the abstract class's read-then-write
 * logic, so the getById check and the write it picks commit together. Reads go through readRows,
 * which maps cursor columns by name. The three LiveData queries run again whenever
 * augmented_sku_details changes, while getById runs once and releases its query straight away.
 */
package com.veldaren.rocketl.iap.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Written by hand in the shape the Room processor leaves (no annotation processor runs here).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SkuDetailsDao_Impl extends SkuDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;

  // Statement for update(sku, canPurchase); __preparedStmtOfUpdate_1 serves the six-argument
  // update, which leaves canPurchase alone.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdate_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSkus;

  public SkuDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the indexes bound in bind below: 1 for canPurchase through 7
        // for originalJson.
        return "INSERT OR REPLACE INTO `augmented_sku_details` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AugmentedSkuDetails value) {
        // SQLite has no boolean type, so canPurchase is stored as 1 or 0, and readRows turns any
        // non-zero value back into true.
        stmt.bindLong(1, value.getCanPurchase() ? 1 : 0);
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        bindNullable(stmt, 3, value.getType());
        bindNullable(stmt, 4, value.getPrice());
        bindNullable(stmt, 5, value.getTitle());
        bindNullable(stmt, 6, value.getDescription());
        bindNullable(stmt, 7, value.getOriginalJson());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE augmented_sku_details SET canPurchase = ? WHERE sku = ?";
      }
    };
    this.__preparedStmtOfUpdate_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE augmented_sku_details SET type = ?, price = ?, title = ?, description = ?, originalJson = ? WHERE sku = ?";
      }
    };
    this.__preparedStmtOfDeleteAllSkus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM augmented_sku_details";
      }
    };
  }

  // Every nullable String parameter goes through here so that a null becomes SQL NULL through
  // bindNull.
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final AugmentedSkuDetails augmentedSkuDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAugmentedSkuDetails.insert(augmentedSkuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SkuDetails insertOrUpdate(final SkuDetails skuDetails) {
    // Nested transaction: the inner insert or update opens its own, but nothing commits unless
    // this outer one is marked successful, so a failure after getById leaves the table as it was.
    __db.beginTransaction();
    try {
      // super returns the same SkuDetails it was given, because the Kotlin body is
      // skuDetails.apply { ... }.
      SkuDetails _result = super.insertOrUpdate(skuDetails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final String sku, final boolean canPurchase) {
    // The same outer transaction as above keeps the getById check and the insert or update it
    // picks in one commit.
    __db.beginTransaction();
    try {
      super.insertOrUpdate(sku, canPurchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final String sku, final boolean canPurchase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    // Binding order follows the SQL: the new flag first, then the SKU in the WHERE clause.
    _stmt.bindLong(1, canPurchase ? 1 : 0);
    bindNullable(_stmt, 2, sku);
    __db.beginTransaction();
    try {
      // An SKU with no row is left unchanged and nothing is inserted; insertOrUpdate(sku,
      // canPurchase) is the path that also creates the row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void update(final String sku, final String type, final String price, final String title,
      final String description, final String originalJson) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate_1.acquire();
    // Indexes 1 to 5 are the SET values in SQL order and 6 is the SKU; canPurchase is not in this
    // statement, so the row keeps its flag.
    bindNullable(_stmt, 1, type);
    bindNullable(_stmt, 2, price);
    bindNullable(_stmt, 3, title);
    bindNullable(_stmt, 4, description);
    bindNullable(_stmt, 5, originalJson);
    bindNullable(_stmt, 6, sku);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate_1.release(_stmt);
    }
  }

  @Override
  public void deleteAllSkus() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSkus.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row, canPurchase flags included, so the next insertOrUpdate for any SKU
      // takes the insert branch.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSkus.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getSkuDetailsByType(final String type) {
    final String _sql = "SELECT * FROM augmented_sku_details WHERE type = ?";
    // The second argument is the number of parameters this query binds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    // The bound query passes to liveList, which keeps it for every later run of the LiveData.
    return liveList(_statement);
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getSkuDetailsByTypeOrSku(final String type, final String sku) {
    final String _sql = "SELECT * FROM augmented_sku_details WHERE type = ? OR sku = ?";
    // Matches rows whose type equals the first argument or whose SKU equals the second. A row
    // meeting both, such as a subscription that is also the given SKU, is returned once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    if (sku == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, sku);
    }
    return liveList(_statement);
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getSkuDetailsBySku(final String sku) {
    final String _sql = "SELECT * FROM augmented_sku_details WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sku == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sku);
    }
    return liveList(_statement);
  }

  @Override
  public AugmentedSkuDetails getById(final String sku) {
    final String _sql = "SELECT * FROM augmented_sku_details WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sku == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sku);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AugmentedSkuDetails> _rows = readRows(_cursor);
      // Only the first row is used; with no match the result is null, which sends insertOrUpdate
      // down its insert branch.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      // A one-shot query, so the statement is released here, unlike in liveList.
      _statement.release();
    }
  }

  private LiveData<List<AugmentedSkuDetails>> liveList(final RoomSQLiteQuery _statement) {
    // All three LiveData queries watch the whole augmented_sku_details table. Any write, even a
    // canPurchase change on an unrelated SKU, makes each of them run its query again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"augmented_sku_details"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is finalized, because the same statement runs again on
        // each invalidation.
        _statement.release();
      }
    });
  }

  // Looks columns up by name, so SELECT * works whatever order the table stores them in;
  // getColumnIndexOrThrow throws if a column is missing.
  private static List<AugmentedSkuDetails> readRows(final Cursor _cursor) {
    final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
    final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final boolean _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0;
      final String _tmpSku = _cursor.isNull(_cursorIndexOfSku) ? null : _cursor.getString(_cursorIndexOfSku);
      final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
      final String _tmpPrice = _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getString(_cursorIndexOfPrice);
      final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
      final String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
      final String _tmpOriginalJson = _cursor.isNull(_cursorIndexOfOriginalJson) ? null : _cursor.getString(_cursorIndexOfOriginalJson);
      _result.add(new AugmentedSkuDetails(_tmpCanPurchase, _tmpSku, _tmpType, _tmpPrice, _tmpTitle, _tmpDescription, _tmpOriginalJson));
    }
    return _result;
  }

  // No type converters are needed: the only non-string column, canPurchase, is mapped by hand.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
