/*
 * Connects SuggestedHistoryDatabase to SQLite at schema version 2. createOpenHelper builds the
 * callback that creates, drops, opens and validates the single HistorySuggestionItem table, and
 * the helper factory from the DatabaseConfiguration opens the file with that callback. onOpen
 * stores the open database and starts the invalidation tracker, which createInvalidationTracker
 * sets up to watch that table. The DAO is created lazily and shared, and clearAllTables empties
 * the table and compacts the file.
 */
package com.veldaren.rocketl.localsearch.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.veldaren.rocketl.localsearch.data.dao.SuggestedHistoryDao;
import com.veldaren.rocketl.localsearch.data.dao.SuggestedHistoryDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the searched-keyword history, one table named after its entity,
 * HistorySuggestionItem, keyed by the keyword.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SuggestedHistoryDatabase_Impl extends SuggestedHistoryDatabase {
  // volatile, so a DAO published by one thread inside the lock is seen fully built by threads that
  // read it without the lock.
  private volatile SuggestedHistoryDao _suggestedHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version this code expects; a file at another version goes through the
    // migrations or the destructive fallback set in the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // historyKeyword is NOT NULL and the primary key, so there is at most one row per keyword;
        // the other columns may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistorySuggestionItem` (`historyKeyword` TEXT NOT NULL, `historyUrl` TEXT, `historySource` TEXT, `lastSearched` INTEGER, `timesSearched` INTEGER, PRIMARY KEY(`historyKeyword`))");
        // room_master_table holds the identity hash that RoomOpenHelper checks, on later opens,
        // against the first hash passed at the end of this constructor call.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c4f3a9e1b7d2f6a8c0e3b5d7f9a1c2e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the table loses all stored history; the callbacks are then told that a
        // destructive migration took place.
        _db.execSQL("DROP TABLE IF EXISTS `HistorySuggestionItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback
        // can already query and observe the table.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrating; this schema declares no FTS tables, as the
        // empty shadow-table map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema from the entity: historyKeyword is NOT NULL at primary-key position 1,
        // and the others are nullable with position 0, meaning they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsHistorySuggestionItem = new HashMap<String, TableInfo.Column>(5);
        _columnsHistorySuggestionItem.put("historyKeyword", new TableInfo.Column("historyKeyword", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorySuggestionItem.put("historyUrl", new TableInfo.Column("historyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorySuggestionItem.put("historySource", new TableInfo.Column("historySource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorySuggestionItem.put("lastSearched", new TableInfo.Column("lastSearched", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorySuggestionItem.put("timesSearched", new TableInfo.Column("timesSearched", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistorySuggestionItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistorySuggestionItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistorySuggestionItem = new TableInfo("HistorySuggestionItem", _columnsHistorySuggestionItem, _foreignKeysHistorySuggestionItem, _indicesHistorySuggestionItem);
        // Reads the table as it exists on disk; any difference in columns, types, nullability, key
        // positions, foreign keys or indices fails validation.
        final TableInfo _existingHistorySuggestionItem = TableInfo.read(_db, "HistorySuggestionItem");
        if (! _infoHistorySuggestionItem.equals(_existingHistorySuggestionItem)) {
          // The message shows the expected and found TableInfo, so a mismatch after a migration
          // can be traced column by column.
          return new RoomOpenHelper.ValidationResult(false, "HistorySuggestionItem(com.veldaren.rocketl.localsearch.model.HistorySuggestionItem).\n"
                  + " Expected:\n" + _infoHistorySuggestionItem + "\n"
                  + " Found:\n" + _existingHistorySuggestionItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c4f3a9e1b7d2f6a8c0e3b5d7f9a1c2e", "a83d1f0c6b2e4d97f5c1a0e8b3d6f247");
    // The file name comes from the configuration; the configured factory opens the file rather
    // than this method.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only
    // HistorySuggestionItem is watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HistorySuggestionItem");
  }

  @Override
  public void clearAllTables() {
    // Clearing is blocking work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Removes every row but keeps the table; the DELETE commits only if setTransactionSuccessful
      // is reached.
      _db.execSQL("DELETE FROM `HistorySuggestionItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even when the delete failed. The WAL is checkpointed into the main file
      // first, and VACUUM then shrinks the file, but only outside a transaction, since SQLite
      // cannot VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the only DAO to its empty converter list.
    _typeConvertersMap.put(SuggestedHistoryDao.class, SuggestedHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, as is the list of auto-migrations below, so no schema change is handled automatically
    // here.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SuggestedHistoryDao suggestedHistoryDao() {
    // Double-checked locking: the unlocked read returns the shared DAO once it is built, and the
    // second check under the lock stops two threads from each creating one.
    if (_suggestedHistoryDao != null) {
      return _suggestedHistoryDao;
    } else {
      synchronized(this) {
        if(_suggestedHistoryDao == null) {
          _suggestedHistoryDao = new SuggestedHistoryDao_Impl(this);
        }
        return _suggestedHistoryDao;
      }
    }
  }
}
