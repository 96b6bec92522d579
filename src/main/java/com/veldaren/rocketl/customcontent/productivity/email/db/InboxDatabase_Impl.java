/*
 * Opens, creates, checks and empties one SQLite database for the email feature through Room, and
 * hands out one lazily built data-access object for each of its fourteen tables. createOpenHelper
 * wires an open callback whose delegate holds the whole schema: createAllTables builds it,
 * onValidateSchema compares each live table with the expected layout, and onOpen turns on
 * foreign-key enforcement and starts change tracking. createInvalidationTracker lists the same
 * fourteen tables, so writes to any of them can notify observers. clearAllTables deletes every row
 * in one transaction and then compacts the file. The accessors share a double-checked,
 * lock-on-this pattern, so each object is built at most once and then reused by all threads.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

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
 * Concrete Room database for the InboxDatabase contract; the suppressed warnings cover the
 * unchecked generic casts and deprecated Room APIs used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InboxDatabase_Impl extends InboxDatabase {
  // Each volatile field caches one lazily built data-access object; volatile makes a fully built
  // instance visible to other threads on the unlocked fast path of its accessor, and null means
  // not built yet.
  private volatile EmailCacheDao _emailCacheDao;

  private volatile EmailDao _emailDao;

  private volatile BlockedEmailDao _blockedEmailDao;

  private volatile EmailInfoDao _emailInfoDao;

  private volatile EmailAttachmentDao _emailAttachmentDao;

  private volatile UserLabelDao _userLabelDao;

  private volatile EmailPixelDao _emailPixelDao;

  private volatile ResponseReminderDao _responseReminderDao;

  private volatile ScheduledResponseReminderDao _scheduledResponseReminderDao;

  private volatile ColorPaletteDao _colorPaletteDao;

  private volatile EmailAccountDao _emailAccountDao;

  private volatile YahooTokenDao _yahooTokenDao;

  private volatile BuzzwordDao _buzzwordDao;

  private volatile BuzzwordPlacementDao _buzzwordPlacementDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's constructor argument is the schema version; RoomOpenHelper compares it with
    // the version stored in the file to decide whether migrations must run before onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(28) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows get an autoincrement id; label_name and label_id are NOT NULL with defaults, so an
        // insert that omits them stores 'Inbox' and 'INBOX' instead of failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `email_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cache_id` INTEGER NOT NULL, `email_id` TEXT NOT NULL, `sender` TEXT, `receiver` TEXT, `cc` TEXT, `bcc` TEXT, `subject` TEXT, `snippet` TEXT, `body` TEXT, `timestamp` INTEGER, `account` TEXT, `history_id` INTEGER, `thread_id` TEXT, `header_message_id` TEXT, `header_reply_to` TEXT, `header_in_reply_to` TEXT, `header_references` TEXT, `has_attachments` INTEGER, `has_calendar_invite` INTEGER, `label_name` TEXT NOT NULL DEFAULT 'Inbox', `label_id` TEXT NOT NULL DEFAULT 'INBOX')");
        // The unique index allows one row per (cache_id, email_id) pair: the same email_id can
        // appear under cache 1 and cache 2, but a second insert of cache 1 with the same email_id
        // breaks the constraint.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_email_table_cache_id_email_id` ON `email_table` (`cache_id`, `email_id`)");
        // A sender value is its own primary key, so each sender is stored at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_email` (`sender` TEXT NOT NULL, PRIMARY KEY(`sender`))");
        // Keyed by email_id alone, so one row of per-message state exists per id; the two
        // response_reminder columns must always hold a value while the other flags may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `email_info` (`email_id` TEXT NOT NULL, `read` INTEGER, `deleted` INTEGER, `flag` INTEGER, `flag_date` INTEGER, `response_reminder_set` INTEGER NOT NULL, `response_reminder_enabled` INTEGER NOT NULL, `selected` INTEGER, `notification_id` INTEGER, `summary_notication_id` INTEGER, PRIMARY KEY(`email_id`))");
        // Only an autoincrement id and a nullable page_token; email_table rows point at a row here
        // through their cache_id column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `email_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `page_token` TEXT)");
        // The primary key is attachment_id alone, so a second row with an existing attachment_id
        // conflicts even when its email_id differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `email_attachment` (`attachment_id` TEXT NOT NULL, `email_id` TEXT NOT NULL, `filename` TEXT NOT NULL, `mine_type` TEXT NOT NULL, PRIMARY KEY(`attachment_id`))");
        // The composite key (id, account) lets the same label id exist once per account rather
        // than once overall.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_label_table` (`id` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`, `account`))");
        // `to` is backtick-quoted because TO is an SQL keyword; only pixel_id and read_status are
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `email_pixel_table` (`pixel_id` TEXT NOT NULL, `email_id` TEXT, `read_status` INTEGER NOT NULL, `to` TEXT, `subject` TEXT, PRIMARY KEY(`pixel_id`))");
        // One row per email_id; every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `response_reminder_table` (`email_id` TEXT NOT NULL, `sender_address` TEXT NOT NULL, `request_response` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`email_id`))");
        // Autoincrement id, so several scheduled rows may share one email_id; every column is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_response_reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `email_id` TEXT NOT NULL, `request_id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `email_sender` TEXT NOT NULL, `email_subject` TEXT NOT NULL, `email_receiver` TEXT NOT NULL, `email_body` TEXT NOT NULL)");
        // `primary` needs backticks because PRIMARY is an SQL keyword; the column names must match
        // the validation block exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `color_palette` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `primary` TEXT NOT NULL, `accent` TEXT NOT NULL)");
        // Accounts are keyed by address; the token table below refers to this key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `email_account` (`email_address` TEXT NOT NULL, `type` TEXT NOT NULL, `display_name` TEXT, `profile_picture_uri` TEXT, `microsoft_account_id` TEXT, `summary_notification_id` TEXT, PRIMARY KEY(`email_address`))");
        // Each token row must name an existing account address, and deleting that account deletes
        // its token through ON DELETE CASCADE; both only take effect after onOpen has turned
        // foreign_keys on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `yahoo_token` (`email_address` TEXT NOT NULL, `access_token` TEXT NOT NULL, `expiration_time` INTEGER NOT NULL, `token_id` TEXT, `refresh_token` TEXT NOT NULL, `xoauth_yahoo_guid` TEXT, `time_stamp` TEXT, PRIMARY KEY(`email_address`), FOREIGN KEY(`email_address`) REFERENCES `email_account`(`email_address`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // placement is a nullable foreign key into buzzword_placement: a row with NULL placement
        // is not checked, and deleting a placement row cascades to every row here that names it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `buzzword` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_id` INTEGER, `keyword` TEXT, `impression_url` TEXT, `click_url` TEXT, `secondary_impression_url` TEXT, `tracking_event_url` TEXT, `secondary_click_url` TEXT, `bg_color` INTEGER, `text_color` INTEGER, `is_sponsored` INTEGER NOT NULL, `is_opened` INTEGER NOT NULL, `show_category` INTEGER, `category_name` TEXT, `category_track_url` TEXT, `category_impression_url` TEXT, `tag_to_keyword_click_url` TEXT, `tag_to_keyword_impression_url` TEXT, `post_tracking_e_body` TEXT, `post_tracking_impression_url` TEXT, `post_tracking_click_url` TEXT, `client_request_time` TEXT, `placement` TEXT, `image_url` TEXT, FOREIGN KEY(`placement`) REFERENCES `buzzword_placement`(`placement`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Created after the table that refers to it; SQLite accepts that order because a foreign
        // key target is only looked up when rows change, not when the referring table is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `buzzword_placement` (`placement` TEXT NOT NULL, `last_refresh` INTEGER NOT NULL, PRIMARY KEY(`placement`))");
        // Room's bookkeeping table holds one row with the schema identity hash; on later opens
        // RoomOpenHelper reads it back and compares it with the hash passed to its constructor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single fixed-id row, so running this again never leaves
        // two hashes; the string must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12cc21e4728f731a7152608d4be832e9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `email_table`");
        _db.execSQL("DROP TABLE IF EXISTS `blocked_email`");
        _db.execSQL("DROP TABLE IF EXISTS `email_info`");
        _db.execSQL("DROP TABLE IF EXISTS `email_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `email_attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `user_label_table`");
        _db.execSQL("DROP TABLE IF EXISTS `email_pixel_table`");
        _db.execSQL("DROP TABLE IF EXISTS `response_reminder_table`");
        _db.execSQL("DROP TABLE IF EXISTS `scheduled_response_reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `color_palette`");
        _db.execSQL("DROP TABLE IF EXISTS `email_account`");
        _db.execSQL("DROP TABLE IF EXISTS `yahoo_token`");
        _db.execSQL("DROP TABLE IF EXISTS `buzzword`");
        _db.execSQL("DROP TABLE IF EXISTS `buzzword_placement`");
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added, hence the guard before notifying each one of the reset.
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
        // Stores the open handle before anything else so the tracker setup and the callbacks below
        // find the database ready.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the triggers and tables Room uses to learn which of the listed tables changed,
        // so observers registered through createInvalidationTracker get notified.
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
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key (0
        // for none, 1 for the first key column), default value as SQL text, and where the
        // definition came from.
        final HashMap<String, TableInfo.Column> _columnsEmailTable = new HashMap<String, TableInfo.Column>(22);
        // The id column is the sole primary key, so its position is 1; all other columns of this
        // table use 0.
        _columnsEmailTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("cache_id", new TableInfo.Column("cache_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("cc", new TableInfo.Column("cc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("bcc", new TableInfo.Column("bcc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("history_id", new TableInfo.Column("history_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("thread_id", new TableInfo.Column("thread_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("header_message_id", new TableInfo.Column("header_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("header_reply_to", new TableInfo.Column("header_reply_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("header_in_reply_to", new TableInfo.Column("header_in_reply_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("header_references", new TableInfo.Column("header_references", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("has_attachments", new TableInfo.Column("has_attachments", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("has_calendar_invite", new TableInfo.Column("has_calendar_invite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as SQL text including its quotes, so it must read 'Inbox'
        // exactly as in the CREATE statement.
        _columnsEmailTable.put("label_name", new TableInfo.Column("label_name", "TEXT", true, 0, "'Inbox'", TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 0, "'INBOX'", TableInfo.CREATED_FROM_ENTITY));
        // Zero capacity because this table declares no foreign keys; an empty expected set must
        // still equal the empty set read from the file.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailTable = new HashSet<TableInfo.Index>(1);
        // Expected index: unique, columns cache_id then email_id, both ascending; a different
        // name, column order or uniqueness makes the comparison fail.
        _indicesEmailTable.add(new TableInfo.Index("index_email_table_cache_id_email_id", true, Arrays.asList("cache_id", "email_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoEmailTable = new TableInfo("email_table", _columnsEmailTable, _foreignKeysEmailTable, _indicesEmailTable);
        // Reads the live columns, foreign keys and indices of the table from the file so they can
        // be compared with the expected description.
        final TableInfo _existingEmailTable = TableInfo.read(_db, "email_table");
        // Any difference in columns, keys or indices ends validation at once; tables after this
        // one are not checked.
        if (!_infoEmailTable.equals(_existingEmailTable)) {
          return new RoomOpenHelper.ValidationResult(false, "email_table(com.veldaren.rocketl.customcontent.productivity.email.vo.Email).\n"
                  + " Expected:\n" + _infoEmailTable + "\n"
                  + " Found:\n" + _existingEmailTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBlockedEmail = new HashMap<String, TableInfo.Column>(1);
        // Primary key position 1 on the only column matches PRIMARY KEY(`sender`) in the CREATE
        // statement.
        _columnsBlockedEmail.put("sender", new TableInfo.Column("sender", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedEmail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockedEmail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockedEmail = new TableInfo("blocked_email", _columnsBlockedEmail, _foreignKeysBlockedEmail, _indicesBlockedEmail);
        final TableInfo _existingBlockedEmail = TableInfo.read(_db, "blocked_email");
        if (!_infoBlockedEmail.equals(_existingBlockedEmail)) {
          return new RoomOpenHelper.ValidationResult(false, "blocked_email(com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail).\n"
                  + " Expected:\n" + _infoBlockedEmail + "\n"
                  + " Found:\n" + _existingBlockedEmail);
        }
        // Ten entries, one per column of the CREATE statement; only email_id and the two
        // response_reminder columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsEmailInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsEmailInfo.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("read", new TableInfo.Column("read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("flag", new TableInfo.Column("flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("flag_date", new TableInfo.Column("flag_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("response_reminder_set", new TableInfo.Column("response_reminder_set", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("response_reminder_enabled", new TableInfo.Column("response_reminder_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("selected", new TableInfo.Column("selected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailInfo.put("summary_notication_id", new TableInfo.Column("summary_notication_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailInfo = new TableInfo("email_info", _columnsEmailInfo, _foreignKeysEmailInfo, _indicesEmailInfo);
        final TableInfo _existingEmailInfo = TableInfo.read(_db, "email_info");
        if (!_infoEmailInfo.equals(_existingEmailInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "email_info(com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo).\n"
                  + " Expected:\n" + _infoEmailInfo + "\n"
                  + " Found:\n" + _existingEmailInfo);
        }
        // Two columns: the autoincrement id as key and the optional page token.
        final HashMap<String, TableInfo.Column> _columnsEmailCache = new HashMap<String, TableInfo.Column>(2);
        _columnsEmailCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailCache.put("page_token", new TableInfo.Column("page_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailCache = new TableInfo("email_cache", _columnsEmailCache, _foreignKeysEmailCache, _indicesEmailCache);
        final TableInfo _existingEmailCache = TableInfo.read(_db, "email_cache");
        if (!_infoEmailCache.equals(_existingEmailCache)) {
          return new RoomOpenHelper.ValidationResult(false, "email_cache(com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache).\n"
                  + " Expected:\n" + _infoEmailCache + "\n"
                  + " Found:\n" + _existingEmailCache);
        }
        // All four columns are required here, matching the NOT NULL clauses in the CREATE
        // statement, including the mine_type spelling.
        final HashMap<String, TableInfo.Column> _columnsEmailAttachment = new HashMap<String, TableInfo.Column>(4);
        _columnsEmailAttachment.put("attachment_id", new TableInfo.Column("attachment_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAttachment.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAttachment.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAttachment.put("mine_type", new TableInfo.Column("mine_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailAttachment = new TableInfo("email_attachment", _columnsEmailAttachment, _foreignKeysEmailAttachment, _indicesEmailAttachment);
        final TableInfo _existingEmailAttachment = TableInfo.read(_db, "email_attachment");
        if (!_infoEmailAttachment.equals(_existingEmailAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "email_attachment(com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment).\n"
                  + " Expected:\n" + _infoEmailAttachment + "\n"
                  + " Found:\n" + _existingEmailAttachment);
        }
        // Key positions 1 and 2 encode PRIMARY KEY(`id`, `account`) in that order; swapping them
        // would make validation fail.
        final HashMap<String, TableInfo.Column> _columnsUserLabelTable = new HashMap<String, TableInfo.Column>(3);
        _columnsUserLabelTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLabelTable.put("account", new TableInfo.Column("account", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLabelTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLabelTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLabelTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLabelTable = new TableInfo("user_label_table", _columnsUserLabelTable, _foreignKeysUserLabelTable, _indicesUserLabelTable);
        final TableInfo _existingUserLabelTable = TableInfo.read(_db, "user_label_table");
        if (!_infoUserLabelTable.equals(_existingUserLabelTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_label_table(com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel).\n"
                  + " Expected:\n" + _infoUserLabelTable + "\n"
                  + " Found:\n" + _existingUserLabelTable);
        }
        // Only pixel_id and read_status are marked NOT NULL, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsEmailPixelTable = new HashMap<String, TableInfo.Column>(5);
        _columnsEmailPixelTable.put("pixel_id", new TableInfo.Column("pixel_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailPixelTable.put("email_id", new TableInfo.Column("email_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailPixelTable.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailPixelTable.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailPixelTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailPixelTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailPixelTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailPixelTable = new TableInfo("email_pixel_table", _columnsEmailPixelTable, _foreignKeysEmailPixelTable, _indicesEmailPixelTable);
        final TableInfo _existingEmailPixelTable = TableInfo.read(_db, "email_pixel_table");
        if (!_infoEmailPixelTable.equals(_existingEmailPixelTable)) {
          return new RoomOpenHelper.ValidationResult(false, "email_pixel_table(com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel).\n"
                  + " Expected:\n" + _infoEmailPixelTable + "\n"
                  + " Found:\n" + _existingEmailPixelTable);
        }
        // Every column is required; email_id holds primary key position 1.
        final HashMap<String, TableInfo.Column> _columnsResponseReminderTable = new HashMap<String, TableInfo.Column>(4);
        _columnsResponseReminderTable.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponseReminderTable.put("sender_address", new TableInfo.Column("sender_address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponseReminderTable.put("request_response", new TableInfo.Column("request_response", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponseReminderTable.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResponseReminderTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResponseReminderTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResponseReminderTable = new TableInfo("response_reminder_table", _columnsResponseReminderTable, _foreignKeysResponseReminderTable, _indicesResponseReminderTable);
        final TableInfo _existingResponseReminderTable = TableInfo.read(_db, "response_reminder_table");
        if (!_infoResponseReminderTable.equals(_existingResponseReminderTable)) {
          return new RoomOpenHelper.ValidationResult(false, "response_reminder_table(com.veldaren.rocketl.customcontent.productivity.email.vo.ResponseReminder).\n"
                  + " Expected:\n" + _infoResponseReminderTable + "\n"
                  + " Found:\n" + _existingResponseReminderTable);
        }
        // Eight columns, all NOT NULL, with the autoincrement id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsScheduledResponseReminder = new HashMap<String, TableInfo.Column>(8);
        _columnsScheduledResponseReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("request_id", new TableInfo.Column("request_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("email_sender", new TableInfo.Column("email_sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("email_subject", new TableInfo.Column("email_subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("email_receiver", new TableInfo.Column("email_receiver", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledResponseReminder.put("email_body", new TableInfo.Column("email_body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledResponseReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledResponseReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduledResponseReminder = new TableInfo("scheduled_response_reminder", _columnsScheduledResponseReminder, _foreignKeysScheduledResponseReminder, _indicesScheduledResponseReminder);
        final TableInfo _existingScheduledResponseReminder = TableInfo.read(_db, "scheduled_response_reminder");
        if (!_infoScheduledResponseReminder.equals(_existingScheduledResponseReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "scheduled_response_reminder(com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder).\n"
                  + " Expected:\n" + _infoScheduledResponseReminder + "\n"
                  + " Found:\n" + _existingScheduledResponseReminder);
        }
        // The quoted `primary` column is looked up here by its plain name.
        final HashMap<String, TableInfo.Column> _columnsColorPalette = new HashMap<String, TableInfo.Column>(4);
        _columnsColorPalette.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColorPalette.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColorPalette.put("primary", new TableInfo.Column("primary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColorPalette.put("accent", new TableInfo.Column("accent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColorPalette = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColorPalette = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColorPalette = new TableInfo("color_palette", _columnsColorPalette, _foreignKeysColorPalette, _indicesColorPalette);
        final TableInfo _existingColorPalette = TableInfo.read(_db, "color_palette");
        if (!_infoColorPalette.equals(_existingColorPalette)) {
          return new RoomOpenHelper.ValidationResult(false, "color_palette(com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette).\n"
                  + " Expected:\n" + _infoColorPalette + "\n"
                  + " Found:\n" + _existingColorPalette);
        }
        // Only email_address and type are required; the other four account columns may be NULL.
        final HashMap<String, TableInfo.Column> _columnsEmailAccount = new HashMap<String, TableInfo.Column>(6);
        _columnsEmailAccount.put("email_address", new TableInfo.Column("email_address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAccount.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAccount.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAccount.put("profile_picture_uri", new TableInfo.Column("profile_picture_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAccount.put("microsoft_account_id", new TableInfo.Column("microsoft_account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailAccount.put("summary_notification_id", new TableInfo.Column("summary_notification_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailAccount = new TableInfo("email_account", _columnsEmailAccount, _foreignKeysEmailAccount, _indicesEmailAccount);
        final TableInfo _existingEmailAccount = TableInfo.read(_db, "email_account");
        if (!_infoEmailAccount.equals(_existingEmailAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "email_account(com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount).\n"
                  + " Expected:\n" + _infoEmailAccount + "\n"
                  + " Found:\n" + _existingEmailAccount);
        }
        // Seven columns; access_token, expiration_time and refresh_token are required along with
        // the key.
        final HashMap<String, TableInfo.Column> _columnsYahooToken = new HashMap<String, TableInfo.Column>(7);
        _columnsYahooToken.put("email_address", new TableInfo.Column("email_address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYahooToken.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYahooToken.put("expiration_time", new TableInfo.Column("expiration_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYahooToken.put("token_id", new TableInfo.Column("token_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYahooToken.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYahooToken.put("xoauth_yahoo_guid", new TableInfo.Column("xoauth_yahoo_guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYahooToken.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYahooToken = new HashSet<TableInfo.ForeignKey>(1);
        // Foreign key arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns; here deletion cascades from the account row.
        _foreignKeysYahooToken.add(new TableInfo.ForeignKey("email_account", "CASCADE", "NO ACTION", Arrays.asList("email_address"), Arrays.asList("email_address")));
        final HashSet<TableInfo.Index> _indicesYahooToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYahooToken = new TableInfo("yahoo_token", _columnsYahooToken, _foreignKeysYahooToken, _indicesYahooToken);
        final TableInfo _existingYahooToken = TableInfo.read(_db, "yahoo_token");
        if (!_infoYahooToken.equals(_existingYahooToken)) {
          return new RoomOpenHelper.ValidationResult(false, "yahoo_token(com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken).\n"
                  + " Expected:\n" + _infoYahooToken + "\n"
                  + " Found:\n" + _existingYahooToken);
        }
        // Twenty-four columns; only the id key and the is_sponsored and is_opened flags are NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsBuzzword = new HashMap<String, TableInfo.Column>(24);
        _columnsBuzzword.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("ad_id", new TableInfo.Column("ad_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("impression_url", new TableInfo.Column("impression_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("click_url", new TableInfo.Column("click_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("secondary_impression_url", new TableInfo.Column("secondary_impression_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("tracking_event_url", new TableInfo.Column("tracking_event_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("secondary_click_url", new TableInfo.Column("secondary_click_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("bg_color", new TableInfo.Column("bg_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("text_color", new TableInfo.Column("text_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("is_sponsored", new TableInfo.Column("is_sponsored", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("is_opened", new TableInfo.Column("is_opened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("show_category", new TableInfo.Column("show_category", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("category_track_url", new TableInfo.Column("category_track_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("category_impression_url", new TableInfo.Column("category_impression_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("tag_to_keyword_click_url", new TableInfo.Column("tag_to_keyword_click_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("tag_to_keyword_impression_url", new TableInfo.Column("tag_to_keyword_impression_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("post_tracking_e_body", new TableInfo.Column("post_tracking_e_body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("post_tracking_impression_url", new TableInfo.Column("post_tracking_impression_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("post_tracking_click_url", new TableInfo.Column("post_tracking_click_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("client_request_time", new TableInfo.Column("client_request_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("placement", new TableInfo.Column("placement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzword.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuzzword = new HashSet<TableInfo.ForeignKey>(1);
        // Same argument order as the token table's key: deleting a buzzword_placement row
        // cascades, updates take no action, and placement maps to placement.
        _foreignKeysBuzzword.add(new TableInfo.ForeignKey("buzzword_placement", "CASCADE", "NO ACTION", Arrays.asList("placement"), Arrays.asList("placement")));
        final HashSet<TableInfo.Index> _indicesBuzzword = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuzzword = new TableInfo("buzzword", _columnsBuzzword, _foreignKeysBuzzword, _indicesBuzzword);
        final TableInfo _existingBuzzword = TableInfo.read(_db, "buzzword");
        if (!_infoBuzzword.equals(_existingBuzzword)) {
          return new RoomOpenHelper.ValidationResult(false, "buzzword(com.veldaren.rocketl.customcontent.productivity.email.vo.Buzzword).\n"
                  + " Expected:\n" + _infoBuzzword + "\n"
                  + " Found:\n" + _existingBuzzword);
        }
        // The last table checked; its placement key is what buzzword rows refer to.
        final HashMap<String, TableInfo.Column> _columnsBuzzwordPlacement = new HashMap<String, TableInfo.Column>(2);
        _columnsBuzzwordPlacement.put("placement", new TableInfo.Column("placement", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuzzwordPlacement.put("last_refresh", new TableInfo.Column("last_refresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuzzwordPlacement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuzzwordPlacement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuzzwordPlacement = new TableInfo("buzzword_placement", _columnsBuzzwordPlacement, _foreignKeysBuzzwordPlacement, _indicesBuzzwordPlacement);
        final TableInfo _existingBuzzwordPlacement = TableInfo.read(_db, "buzzword_placement");
        if (!_infoBuzzwordPlacement.equals(_existingBuzzwordPlacement)) {
          return new RoomOpenHelper.ValidationResult(false, "buzzword_placement(com.veldaren.rocketl.customcontent.productivity.email.vo.BuzzwordPlacement).\n"
                  + " Expected:\n" + _infoBuzzwordPlacement + "\n"
                  + " Found:\n" + _existingBuzzwordPlacement);
        }
        // Reached only when all fourteen tables matched; RoomOpenHelper then lets the open
        // continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "12cc21e4728f731a7152608d4be832e9", "32fc7f2052264fe25fe053d0afa44779");
    // Packs the context, file name and the callback above; a null name from the configuration
    // gives an in-memory database under the platform helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation opens the file; this
    // method only supplies the callback and settings.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names here must match the CREATE statements; a table left out would change without
    // its observers being notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "email_table","blocked_email","email_info","email_cache","email_attachment","user_label_table","email_pixel_table","response_reminder_table","scheduled_response_reminder","color_palette","email_account","yahoo_token","buzzword","buzzword_placement");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting, checkpointing and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the database's own transaction methods so the invalidation tracker records
      // the deletions and notifies observers.
      super.beginTransaction();
      // Postpones foreign-key checks until commit, so deleting tables in this fixed order cannot
      // fail midway on a reference check; by commit both sides of each key are empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `email_table`");
      _db.execSQL("DELETE FROM `blocked_email`");
      _db.execSQL("DELETE FROM `email_info`");
      _db.execSQL("DELETE FROM `email_cache`");
      _db.execSQL("DELETE FROM `email_attachment`");
      _db.execSQL("DELETE FROM `user_label_table`");
      _db.execSQL("DELETE FROM `email_pixel_table`");
      _db.execSQL("DELETE FROM `response_reminder_table`");
      _db.execSQL("DELETE FROM `scheduled_response_reminder`");
      _db.execSQL("DELETE FROM `color_palette`");
      _db.execSQL("DELETE FROM `email_account`");
      _db.execSQL("DELETE FROM `yahoo_token`");
      _db.execSQL("DELETE FROM `buzzword`");
      _db.execSQL("DELETE FROM `buzzword_placement`");
      // Marks success only after all fourteen deletes; if any throws, endTransaction below rolls
      // every table back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction never stays open.
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file so the vacuum can shrink
      // it; the returned cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; when the caller already held an outer transaction,
      // this call's end left it open, so the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EmailCacheDao.class, EmailCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmailDao.class, EmailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlockedEmailDao.class, BlockedEmailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmailInfoDao.class, EmailInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmailAttachmentDao.class, EmailAttachmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserLabelDao.class, UserLabelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmailPixelDao.class, EmailPixelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResponseReminderDao.class, ResponseReminderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScheduledResponseReminderDao.class, ScheduledResponseReminderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ColorPaletteDao.class, ColorPaletteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmailAccountDao.class, EmailAccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(YahooTokenDao.class, YahooTokenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BuzzwordDao.class, BuzzwordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BuzzwordPlacementDao.class, BuzzwordPlacementDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set, so no migration spec classes have to be given to the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new InboxDatabase_AutoMigration_20_21_Impl());
    _autoMigrations.add(new InboxDatabase_AutoMigration_21_22_Impl());
    _autoMigrations.add(new InboxDatabase_AutoMigration_22_23_Impl());
    _autoMigrations.add(new InboxDatabase_AutoMigration_23_24_Impl());
    _autoMigrations.add(new InboxDatabase_AutoMigration_24_25_Impl());
    _autoMigrations.add(new InboxDatabase_AutoMigration_25_26_Impl());
    _autoMigrations.add(new InboxDatabase_AutoMigration_27_28_Impl());
    return _autoMigrations;
  }

  @Override
  public EmailCacheDao emailCacheDao() {
    if (_emailCacheDao != null) {
      return _emailCacheDao;
    } else {
      // Locks on the database object itself, the same monitor every accessor below uses, so first
      // calls to different accessors also wait on each other briefly.
      synchronized(this) {
        // Second check inside the lock: another thread may have built the object while this one
        // waited.
        if(_emailCacheDao == null) {
          // The object receives this database, so its queries use this instance's connections and
          // transactions.
          _emailCacheDao = new EmailCacheDao_Impl(this);
        }
        return _emailCacheDao;
      }
    }
  }

  @Override
  public EmailDao emailDao() {
    if (_emailDao != null) {
      return _emailDao;
    } else {
      synchronized(this) {
        if(_emailDao == null) {
          _emailDao = new EmailDao_Impl(this);
        }
        return _emailDao;
      }
    }
  }

  @Override
  public BlockedEmailDao blockedEmailDao() {
    if (_blockedEmailDao != null) {
      return _blockedEmailDao;
    } else {
      synchronized(this) {
        if(_blockedEmailDao == null) {
          _blockedEmailDao = new BlockedEmailDao_Impl(this);
        }
        return _blockedEmailDao;
      }
    }
  }

  @Override
  public EmailInfoDao emailInfoDao() {
    if (_emailInfoDao != null) {
      return _emailInfoDao;
    } else {
      synchronized(this) {
        if(_emailInfoDao == null) {
          _emailInfoDao = new EmailInfoDao_Impl(this);
        }
        return _emailInfoDao;
      }
    }
  }

  @Override
  public EmailAttachmentDao emailAttachmentDao() {
    if (_emailAttachmentDao != null) {
      return _emailAttachmentDao;
    } else {
      synchronized(this) {
        if(_emailAttachmentDao == null) {
          _emailAttachmentDao = new EmailAttachmentDao_Impl(this);
        }
        return _emailAttachmentDao;
      }
    }
  }

  @Override
  public UserLabelDao userLabelDao() {
    if (_userLabelDao != null) {
      return _userLabelDao;
    } else {
      synchronized(this) {
        if(_userLabelDao == null) {
          _userLabelDao = new UserLabelDao_Impl(this);
        }
        return _userLabelDao;
      }
    }
  }

  @Override
  public EmailPixelDao emailPixelDao() {
    if (_emailPixelDao != null) {
      return _emailPixelDao;
    } else {
      synchronized(this) {
        if(_emailPixelDao == null) {
          _emailPixelDao = new EmailPixelDao_Impl(this);
        }
        return _emailPixelDao;
      }
    }
  }

  @Override
  public ResponseReminderDao responseReminderDao() {
    if (_responseReminderDao != null) {
      return _responseReminderDao;
    } else {
      synchronized(this) {
        if(_responseReminderDao == null) {
          _responseReminderDao = new ResponseReminderDao_Impl(this);
        }
        return _responseReminderDao;
      }
    }
  }

  @Override
  public ScheduledResponseReminderDao scheduledResponseReminderDao() {
    if (_scheduledResponseReminderDao != null) {
      return _scheduledResponseReminderDao;
    } else {
      synchronized(this) {
        if(_scheduledResponseReminderDao == null) {
          _scheduledResponseReminderDao = new ScheduledResponseReminderDao_Impl(this);
        }
        return _scheduledResponseReminderDao;
      }
    }
  }

  @Override
  public ColorPaletteDao colorPaletteDao() {
    if (_colorPaletteDao != null) {
      return _colorPaletteDao;
    } else {
      synchronized(this) {
        if(_colorPaletteDao == null) {
          _colorPaletteDao = new ColorPaletteDao_Impl(this);
        }
        return _colorPaletteDao;
      }
    }
  }

  @Override
  public EmailAccountDao emailAccountDao() {
    if (_emailAccountDao != null) {
      return _emailAccountDao;
    } else {
      synchronized(this) {
        if(_emailAccountDao == null) {
          _emailAccountDao = new EmailAccountDao_Impl(this);
        }
        return _emailAccountDao;
      }
    }
  }

  @Override
  public YahooTokenDao yahooTokenDao() {
    if (_yahooTokenDao != null) {
      return _yahooTokenDao;
    } else {
      synchronized(this) {
        if(_yahooTokenDao == null) {
          _yahooTokenDao = new YahooTokenDao_Impl(this);
        }
        return _yahooTokenDao;
      }
    }
  }

  @Override
  public BuzzwordDao buzzwordDao() {
    if (_buzzwordDao != null) {
      return _buzzwordDao;
    } else {
      synchronized(this) {
        if(_buzzwordDao == null) {
          _buzzwordDao = new BuzzwordDao_Impl(this);
        }
        return _buzzwordDao;
      }
    }
  }

  @Override
  public BuzzwordPlacementDao buzzwordPlacementDao() {
    if (_buzzwordPlacementDao != null) {
      return _buzzwordPlacementDao;
    } else {
      synchronized(this) {
        if(_buzzwordPlacementDao == null) {
          _buzzwordPlacementDao = new BuzzwordPlacementDao_Impl(this);
        }
        return _buzzwordPlacementDao;
      }
    }
  }
}
