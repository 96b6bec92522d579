/*
 * Builds and opens the reminders database at schema version 1. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates the tables, drops them on destructive migration, turns on
 * foreign keys at each open and checks an existing file's schema against the expected one. The
 * invalidation tracker watches the same four tables, so Flow and paging queries in the DAOs re-run
 * after changes. The DAO getters create each implementation lazily, at most once per database
 * instance, and hand it this database for all of its queries.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for reminders, holding four tables: the reminders, their tags, the weekdays a
 * recurring reminder repeats on and the tasks of a reminder. The last three are deleted with their
 * reminder (foreign keys with ON DELETE CASCADE, switched on in onOpen).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RemindersDatabase_Impl extends RemindersDatabase {
  // Declared volatile so that a DAO published inside the synchronized block below is seen fully
  // built by threads that read the field without locking.
  private volatile RemindersDao _remindersDao;

  private volatile ReminderTagDao _reminderTagDao;

  private volatile RecurringReminderDOWDao _recurringReminderDOWDao;

  private volatile ReminderTaskDao _reminderTaskDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The two strings after the delegate are the
    // identity hashes that the helper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The parent table is created first, so the foreign keys of the three tables below point
        // at an existing table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminders_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `time` INTEGER NOT NULL, `time_formatted` TEXT NOT NULL, `request_id` INTEGER NOT NULL, `is_recurrent` INTEGER NOT NULL)");
        // The composite primary key allows each tag only once per reminder, so inserting a
        // duplicate pair fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tags_table` (`reminder_id` INTEGER NOT NULL, `tag` TEXT NOT NULL, PRIMARY KEY(`reminder_id`, `tag`), FOREIGN KEY(`reminder_id`) REFERENCES `reminders_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each child table gets an index on reminder_id. The index serves the cascade deletes and
        // lookups by reminder, such as the weekday subquery and getReminderTasks.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tags_table_reminder_id` ON `tags_table` (`reminder_id`)");
        // There is one row per reminder and weekday pair, so a reminder repeating on three
        // weekdays has three rows here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recurring_reminders_dow_table` (`reminder_id` INTEGER NOT NULL, `dow` INTEGER NOT NULL, PRIMARY KEY(`reminder_id`, `dow`), FOREIGN KEY(`reminder_id`) REFERENCES `reminders_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_recurring_reminders_dow_table_reminder_id` ON `recurring_reminders_dow_table` (`reminder_id`)");
        // Tasks have their own generated id, so one reminder can hold several tasks with the same
        // name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reminder_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `completed` INTEGER NOT NULL, FOREIGN KEY(`reminder_id`) REFERENCES `reminders_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_table_reminder_id` ON `tasks_table` (`reminder_id`)");
        // room_master_table holds a single row whose hash identifies this schema for later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0c7d6e2f1a4c3e9d8b7a6f5e4d3c2b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to rebuilding the database destructively. The callbacks are
        // notified only after all four tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `reminders_table`");
        _db.execSQL("DROP TABLE IF EXISTS `tags_table`");
        _db.execSQL("DROP TABLE IF EXISTS `recurring_reminders_dow_table`");
        _db.execSQL("DROP TABLE IF EXISTS `tasks_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Only notifies the callbacks; the tables themselves come from createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before anything else, so the database object and the invalidation
        // tracker work on this connection.
        mDatabase = _db;
        // SQLite keeps foreign key enforcement off per connection unless told otherwise, so this
        // runs on every open. Without it, the ON DELETE CASCADE rules would not fire, and deleting
        // a reminder would leave its tags, weekdays and tasks behind.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change tracking that the DAOs' Flow and paging queries rely on.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes the name, the SQL type, the NOT NULL flag, the position in
        // the primary key (0 means not part of it), the default value and the origin.
        final HashMap<String, TableInfo.Column> _columnsRemindersTable = new HashMap<String, TableInfo.Column>(8);
        _columnsRemindersTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("end_date", new TableInfo.Column("end_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("time_formatted", new TableInfo.Column("time_formatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("request_id", new TableInfo.Column("request_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemindersTable.put("is_recurrent", new TableInfo.Column("is_recurrent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemindersTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemindersTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemindersTable = new TableInfo("reminders_table", _columnsRemindersTable, _foreignKeysRemindersTable, _indicesRemindersTable);
        final TableInfo _existingRemindersTable = TableInfo.read(_db, "reminders_table");
        // Any difference, such as a missing column, a changed type or a missing index, returns a
        // failure that lists the expected and found definitions, and the later tables are then not
        // checked.
        if (!_infoRemindersTable.equals(_existingRemindersTable)) {
          return new RoomOpenHelper.ValidationResult(false, "reminders_table(com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder).\n"
                  + " Expected:\n" + _infoRemindersTable + "\n"
                  + " Found:\n" + _existingRemindersTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTagsTable = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 make reminder_id and then tag the composite key, matching PRIMARY
        // KEY(reminder_id, tag) in createAllTables.
        _columnsTagsTable.put("reminder_id", new TableInfo.Column("reminder_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagsTable.put("tag", new TableInfo.Column("tag", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagsTable = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns, matching the REFERENCES clause in
        // createAllTables.
        _foreignKeysTagsTable.add(new TableInfo.ForeignKey("reminders_table", "CASCADE", "NO ACTION", Arrays.asList("reminder_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTagsTable = new HashSet<TableInfo.Index>(1);
        // The Index arguments are the name, the unique flag (false here), the columns and their
        // sort orders.
        _indicesTagsTable.add(new TableInfo.Index("index_tags_table_reminder_id", false, Arrays.asList("reminder_id"), Arrays.asList("ASC")));
        final TableInfo _infoTagsTable = new TableInfo("tags_table", _columnsTagsTable, _foreignKeysTagsTable, _indicesTagsTable);
        final TableInfo _existingTagsTable = TableInfo.read(_db, "tags_table");
        if (!_infoTagsTable.equals(_existingTagsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "tags_table(com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTag).\n"
                  + " Expected:\n" + _infoTagsTable + "\n"
                  + " Found:\n" + _existingTagsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsRecurringRemindersDowTable = new HashMap<String, TableInfo.Column>(2);
        _columnsRecurringRemindersDowTable.put("reminder_id", new TableInfo.Column("reminder_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecurringRemindersDowTable.put("dow", new TableInfo.Column("dow", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecurringRemindersDowTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRecurringRemindersDowTable.add(new TableInfo.ForeignKey("reminders_table", "CASCADE", "NO ACTION", Arrays.asList("reminder_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRecurringRemindersDowTable = new HashSet<TableInfo.Index>(1);
        _indicesRecurringRemindersDowTable.add(new TableInfo.Index("index_recurring_reminders_dow_table_reminder_id", false, Arrays.asList("reminder_id"), Arrays.asList("ASC")));
        final TableInfo _infoRecurringRemindersDowTable = new TableInfo("recurring_reminders_dow_table", _columnsRecurringRemindersDowTable, _foreignKeysRecurringRemindersDowTable, _indicesRecurringRemindersDowTable);
        final TableInfo _existingRecurringRemindersDowTable = TableInfo.read(_db, "recurring_reminders_dow_table");
        if (!_infoRecurringRemindersDowTable.equals(_existingRecurringRemindersDowTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recurring_reminders_dow_table(com.veldaren.rocketl.customcontent.productivity.reminders.data.model.RecurringReminderDOW).\n"
                  + " Expected:\n" + _infoRecurringRemindersDowTable + "\n"
                  + " Found:\n" + _existingRecurringRemindersDowTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTasksTable = new HashMap<String, TableInfo.Column>(4);
        _columnsTasksTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasksTable.put("reminder_id", new TableInfo.Column("reminder_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasksTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasksTable.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTasksTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTasksTable.add(new TableInfo.ForeignKey("reminders_table", "CASCADE", "NO ACTION", Arrays.asList("reminder_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTasksTable = new HashSet<TableInfo.Index>(1);
        _indicesTasksTable.add(new TableInfo.Index("index_tasks_table_reminder_id", false, Arrays.asList("reminder_id"), Arrays.asList("ASC")));
        final TableInfo _infoTasksTable = new TableInfo("tasks_table", _columnsTasksTable, _foreignKeysTasksTable, _indicesTasksTable);
        final TableInfo _existingTasksTable = TableInfo.read(_db, "tasks_table");
        if (!_infoTasksTable.equals(_existingTasksTable)) {
          return new RoomOpenHelper.ValidationResult(false, "tasks_table(com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask).\n"
                  + " Expected:\n" + _infoTasksTable + "\n"
                  + " Found:\n" + _existingTasksTable);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b0c7d6e2f1a4c3e9d8b7a6f5e4d3c2b", "a3e1f0c9b8d7e6f5a4b3c2d1e0f9a8b7");
    // The helper gets the file name from the configuration and the callback built above; the
    // factory held by the configuration then creates the actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so changes are tracked by the four table names alone.
    // These are the names the DAOs pass when they subscribe.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reminders_table","tags_table","recurring_reminders_dow_table","tasks_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks are deferred to commit, so the four deletes can run in any order within
      // the transaction. Deleting the reminders first also cascades to their child rows.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `reminders_table`");
      _db.execSQL("DELETE FROM `tags_table`");
      _db.execSQL("DELETE FROM `recurring_reminders_dow_table`");
      _db.execSQL("DELETE FROM `tasks_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends and moves the write-ahead log into the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open; the rows are deleted either way.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converters it requires, and every list here is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RemindersDao.class, RemindersDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReminderTagDao.class, ReminderTagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecurringReminderDOWDao.class, RecurringReminderDOWDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReminderTaskDao.class, ReminderTaskDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set stays empty because this database declares no auto migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto migrations exist at schema version 1.
    return Arrays.asList();
  }

  @Override
  public RemindersDao getRemindersDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside the lock stops two threads from both creating a DAO.
    if (_remindersDao != null) {
      return _remindersDao;
    } else {
      synchronized(this) {
        if(_remindersDao == null) {
          _remindersDao = new RemindersDao_Impl(this);
        }
        return _remindersDao;
      }
    }
  }

  @Override
  public ReminderTagDao getReminderTagDao() {
    // Same lazy pattern; the tag DAO has no queries, so this only yields an object bound to this
    // database.
    if (_reminderTagDao != null) {
      return _reminderTagDao;
    } else {
      synchronized(this) {
        if(_reminderTagDao == null) {
          _reminderTagDao = new ReminderTagDao_Impl(this);
        }
        return _reminderTagDao;
      }
    }
  }

  @Override
  public RecurringReminderDOWDao getRecurringReminderDOWDao() {
    // Same lazy pattern for the weekday DAO.
    if (_recurringReminderDOWDao != null) {
      return _recurringReminderDOWDao;
    } else {
      synchronized(this) {
        if(_recurringReminderDOWDao == null) {
          _recurringReminderDOWDao = new RecurringReminderDOWDao_Impl(this);
        }
        return _recurringReminderDOWDao;
      }
    }
  }

  @Override
  public ReminderTaskDao getReminderTaskDao() {
    // Same lazy pattern for the task DAO, whose Flow queries rely on the invalidation tracker set
    // up in onOpen.
    if (_reminderTaskDao != null) {
      return _reminderTaskDao;
    } else {
      synchronized(this) {
        if(_reminderTaskDao == null) {
          _reminderTaskDao = new ReminderTaskDao_Impl(this);
        }
        return _reminderTaskDao;
      }
    }
  }
}
