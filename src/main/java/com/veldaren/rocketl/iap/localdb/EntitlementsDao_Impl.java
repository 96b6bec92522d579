/*
 * Implements the entitlement DAO with Room's adapters. The constructor prepares one adapter or
 * shared statement per write method, and each blocking write runs in its own transaction. The
 * reads either return LiveData that re-runs its query whenever the named table changes, or run
 * once through Room's coroutine support. Both AdFreeStatus reads map rows with readAdFreeStatus.
 */
package com.veldaren.rocketl.iap.localdb;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Written by hand in the shape the Room processor leaves (no annotation processor runs here).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EntitlementsDao_Impl extends EntitlementsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdFreeStatus> __insertionAdapterOfAdFreeStatus;

  private final EntityInsertionAdapter<CoinsStatus> __insertionAdapterOfCoinsStatus;

  private final EntityDeletionOrUpdateAdapter<CoinsStatus> __updateAdapterOfCoinsStatus;

  private final SharedSQLiteStatement __preparedStmtOfRemovePremiumStatus;

  public EntitlementsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE with the fixed id makes every insert overwrite the single ad_free_status
    // row instead of adding one.
    this.__insertionAdapterOfAdFreeStatus = new EntityInsertionAdapter<AdFreeStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ad_free_status` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdFreeStatus value) {
        // SQLite has no boolean type, so entitled is stored as 1 or 0 and read back as nonzero.
        stmt.bindLong(1, value.getEntitled() ? 1 : 0);
        stmt.bindLong(2, value.getId());
      }
    };
    this.__insertionAdapterOfCoinsStatus = new EntityInsertionAdapter<CoinsStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `coins_status` (`amount`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinsStatus value) {
        stmt.bindLong(1, value.getAmount());
        stmt.bindLong(2, value.getId());
      }
    };
    this.__updateAdapterOfCoinsStatus = new EntityDeletionOrUpdateAdapter<CoinsStatus>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once for WHERE. If no row has that id,
        // nothing changes and no row is added.
        return "UPDATE OR ABORT `coins_status` SET `amount` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinsStatus value) {
        stmt.bindLong(1, value.getAmount());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfRemovePremiumStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ad_free_status";
      }
    };
  }

  @Override
  public void insert(final AdFreeStatus adFreeStatus) {
    // Throws if this blocking call is made inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the write is
    // rolled back.
    try {
      __insertionAdapterOfAdFreeStatus.insert(adFreeStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final CoinsStatus coinsStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoinsStatus.insert(coinsStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CoinsStatus coinsStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCoinsStatus.handle(coinsStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removePremiumStatus() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls, so it is released in the finally block even
    // when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePremiumStatus.acquire();
    __db.beginTransaction();
    try {
      // Emptying the table makes getAdFreeStatus observers receive null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemovePremiumStatus.release(_stmt);
    }
  }

  @Override
  public LiveData<AdFreeStatus> getAdFreeStatus() {
    final String _sql = "SELECT * FROM ad_free_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers get a fresh result each time ad_free_status is invalidated; false means the query
    // runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ad_free_status"}, false, new Callable<AdFreeStatus>() {
      @Override
      public AdFreeStatus call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAdFreeStatus(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is collected, because the LiveData can
      // run the query many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getPremiumStatusSuspend(final Continuation<? super AdFreeStatus> continuation) {
    final String _sql = "SELECT * FROM ad_free_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AdFreeStatus>() {
      @Override
      public AdFreeStatus call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAdFreeStatus(_cursor);
        } finally {
          _cursor.close();
          // This query runs only once, so the statement is released right after it.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<CoinsStatus> getCoinsStatus() {
    final String _sql = "SELECT * FROM coins_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"coins_status"}, false, new Callable<CoinsStatus>() {
      @Override
      public CoinsStatus call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final CoinsStatus _result;
          // An empty coins_status table yields null rather than a zero amount.
          if(_cursor.moveToFirst()) {
            _result = new CoinsStatus(_cursor.getInt(_cursorIndexOfAmount));
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Column positions are looked up by name, so a missing column throws instead of returning wrong
  // data.
  private static AdFreeStatus readAdFreeStatus(final Cursor _cursor) {
    final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final AdFreeStatus _result;
    if(_cursor.moveToFirst()) {
      _result = new AdFreeStatus(_cursor.getInt(_cursorIndexOfEntitled) != 0);
      // id is not a constructor parameter, so it is set after construction from the stored row.
      _result.setId(_cursor.getInt(_cursorIndexOfId));
    } else {
      _result = null;
    }
    return _result;
  }

  // No type converters are needed, since every column here is an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
