/*
 * Implements PurchaseDao over a RoomDatabase. The constructor builds one insertion adapter for
 * CachedPurchase rows and one reusable delete statement. Each write opens its own transaction. The
 * vararg insert opens an outer transaction around the abstract class's loop, so each nested
 * single-row insert commits or rolls back with the whole batch. getPurchases returns LiveData that
 * runs its query again whenever the invalidation tracker reports a change to purchase_table.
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

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Written by hand in the shape the Room processor leaves (no annotation processor runs here).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl extends PurchaseDao {
  private final RoomDatabase __db;

  // Binds a CachedPurchase to the INSERT OR REPLACE below, so a row that clashes on a unique or
  // key column is deleted and written anew rather than failing the insert.
  private final EntityInsertionAdapter<CachedPurchase> __insertionAdapterOfCachedPurchase;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByToken;

  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedPurchase = new EntityInsertionAdapter<CachedPurchase>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL: a CachedPurchase still holding id 0 goes in with
        // a NULL id rather than 0, while any other id is kept as given.
        return "INSERT OR REPLACE INTO `purchase_table` (`id`,`originalJson`,`signature`,`purchaseToken`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedPurchase value) {
        // Parameter indexes are 1-based and follow the column list in createQuery; each nullable
        // string is bound with bindNull instead of being passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.getOriginalJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOriginalJson());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSignature());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPurchaseToken());
        }
      }
    };
    // One statement shared across calls: acquire hands it out and release must follow each use so
    // the next delete can reuse it.
    this.__preparedStmtOfDeleteByToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM purchase_table WHERE purchaseToken = ?";
      }
    };
  }

  @Override
  public void insert(final CachedPurchase purchase) {
    // Room's guard that this blocking write is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // endTransaction commits only after setTransactionSuccessful; if the insert throws, that step
    // is skipped and the row is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedPurchase.insert(purchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Purchase... purchases) {
    // The outer transaction encloses every nested single-row insert, so if any purchase fails to
    // convert or insert, the rows written before it roll back too; an empty vararg commits an
    // empty transaction.
    __db.beginTransaction();
    try {
      // super runs PurchaseDao's loop, which calls insert(CachedPurchase) above once per purchase.
      super.insert(purchases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByToken(final String purchaseToken) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByToken.acquire();
    // A null token is bound as NULL; purchaseToken = NULL is never true in SQL, so such a call
    // deletes nothing.
    if (purchaseToken == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, purchaseToken);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when the delete throws.
      __preparedStmtOfDeleteByToken.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CachedPurchase>> getPurchases() {
    final String _sql = "SELECT * FROM purchase_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction; the Callable runs again on each
    // change the tracker reports for purchase_table, so one bound statement serves every run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"purchase_table"}, false, new Callable<List<CachedPurchase>>() {
      @Override
      public List<CachedPurchase> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the table's column order does not matter; a missing
          // column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          // Sized to the row count; an empty table yields an empty list, not null.
          final List<CachedPurchase> _result = new ArrayList<CachedPurchase>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalJson = _cursor.isNull(_cursorIndexOfOriginalJson) ? null : _cursor.getString(_cursorIndexOfOriginalJson);
            final String _tmpSignature = _cursor.isNull(_cursorIndexOfSignature) ? null : _cursor.getString(_cursorIndexOfSignature);
            final String _tmpPurchaseToken = _cursor.isNull(_cursorIndexOfPurchaseToken) ? null : _cursor.getString(_cursorIndexOfPurchaseToken);
            _result.add(new CachedPurchase(_tmpId, _tmpOriginalJson, _tmpSignature, _tmpPurchaseToken));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is reused on every refresh, so it is released only once the Callable itself is
        // finalized, not after each run.
        _statement.release();
      }
    });
  }

  // No type converters are needed: id maps to long and every other column to String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
