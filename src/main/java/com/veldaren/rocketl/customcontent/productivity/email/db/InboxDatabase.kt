/*
 * Defines the Room database for the inbox: its entities, schema version 27, the AccountType
 * converter and one accessor per DAO. getDatabase lazily builds one process-wide instance under
 * double-checked locking, applies the listed migrations, and wipes and recreates the tables when
 * no migration path fits. insertDefaultColorPalettes seeds starter palettes once the database is
 * open. It must run off the main thread, because the builder does not allow main-thread queries.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Buzzword
import com.veldaren.rocketl.customcontent.productivity.email.vo.BuzzwordPlacement
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken

/**
 * Raising the version needs a Migration from the previous number in getDatabase; without one, the
 * destructive fallback drops all data.
 */
@Database(
        entities = [
            Email::class,
            EmailInfo::class,
            EmailAccount::class,
            EmailCache::class,
            UserLabel::class,
            EmailPixel::class,
            EmailAttachment::class,
            ColorPalette::class,
            ScheduledResponseReminder::class,
            Buzzword::class,
            BuzzwordPlacement::class,
            YahooToken::class
        ],
        version = 27
)
/**
 * The registered converter lets entities keep AccountType fields.
 */
@TypeConverters(AccountType.Converter::class)

abstract class InboxDatabase : RoomDatabase() {

    companion object {
        /**
         * Volatile, so a thread that sees INSTANCE set outside the lock also sees the fully built
         * database.
         */
        @Volatile
        var INSTANCE: InboxDatabase? = null
        /**
         * Empty migrations still declare the step legal, so an upgrade from 17 or 18 keeps the
         * data instead of triggering the destructive fallback.
         */
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Created before buzzword, whose placement column refers to this table's key.
                database.execSQL(
                        """CREATE TABLE IF NOT EXISTS buzzword_placement (""" +
                                """placement TEXT PRIMARY KEY NOT NULL , """ +
                                """last_refresh INTEGER NOT NULL)"""
                )
                // Column names, types and nullability must match the Buzzword entity exactly, or
                // Room's schema check throws after migrating. ON DELETE CASCADE removes a
                // placement's buzzwords along with its row when foreign keys are enforced.
                database.execSQL(
                        """CREATE TABLE IF NOT EXISTS buzzword (""" +
                                """id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,""" +
                                """ad_id INTEGER , """ +
                                """keyword TEXT , """ +
                                """impression_url TEXT , """ +
                                """click_url TEXT , """ +
                                """secondary_impression_url TEXT , """ +
                                """tracking_event_url TEXT , """ +
                                """secondary_click_url TEXT , """ +
                                """bg_color INTEGER , """ +
                                """text_color INTEGER , """ +
                                """is_sponsored INTEGER NOT NULL , """ +
                                """is_opened INTEGER NOT NULL , """ +
                                """show_category INTEGER , """ +
                                """category_name TEXT , """ +
                                """category_track_url TEXT , """ +
                                """category_impression_url TEXT , """ +
                                """tag_to_keyword_click_url TEXT , """ +
                                """tag_to_keyword_impression_url TEXT , """ +
                                """post_tracking_e_body TEXT , """ +
                                """post_tracking_impression_url TEXT , """ +
                                """post_tracking_click_url TEXT , """ +
                                """client_request_time TEXT , """ +
                                """placement TEXT , """ +
                                """FOREIGN KEY(placement) REFERENCES buzzword_placement(placement) ON DELETE CASCADE""" +
                                ")"
                )
            }
        }

        /**
         * SQLite cannot change a column's constraints in place, so the label and email tables are
         * rebuilt in four steps: create the _new table, copy the rows, drop the old table and
         * rename the new one.
         */
        private val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //migrate emailinfo, emailaccount table, usserlabel and email table to new version
                database.execSQL("ALTER TABLE `email_info` ADD COLUMN `summary_notication_id` INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE `email_account` ADD COLUMN `summary_notification_id` TEXT DEFAULT NULL")

                // The new label table keys on id and account together, so the same label id can
                // exist once per account.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `_new_user_label_table` (" +
                                "`id` TEXT NOT NULL, " +
                                "`account` TEXT NOT NULL, " +
                                "`name` TEXT NOT NULL, " +
                                "PRIMARY KEY(`id`, `account`))"
                )
                // Columns are named on both sides, so the copy does not depend on column order in
                // either table.
                database.execSQL(
                        "INSERT INTO `_new_user_label_table` (name,id,account) " +
                                "SELECT name,id,account FROM `user_label_table`"
                )
                database.execSQL("DROP TABLE `user_label_table`")
                database.execSQL("ALTER TABLE `_new_user_label_table` RENAME TO `user_label_table`")

                // label_name and label_id have defaults, so copied rows, which carry no label,
                // land as Inbox/INBOX, the values the list queries filter on.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `_new_email_table` (" +
                                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "`cache_id` INTEGER NOT NULL, " +
                                "`email_id` TEXT NOT NULL, " +
                                "`sender` TEXT, " +
                                "`receiver` TEXT, " +
                                "`cc` TEXT, " +
                                "`bcc` TEXT, " +
                                "`subject` TEXT, " +
                                "`snippet` TEXT, " +
                                "`body` TEXT, " +
                                "`timestamp` INTEGER, " +
                                "`account` TEXT, " +
                                "`history_id` INTEGER, " +
                                "`thread_id` TEXT, " +
                                "`header_message_id` TEXT, " +
                                "`header_reply_to` TEXT, " +
                                "`header_in_reply_to` TEXT, " +
                                "`header_references` TEXT, " +
                                "`has_attachments` INTEGER, " +
                                "`has_calendar_invite` INTEGER, " +
                                "`label_name` TEXT NOT NULL DEFAULT 'Inbox', " +
                                "`label_id` TEXT NOT NULL DEFAULT 'INBOX')"
                )
                // The lists pair by position, renaming old columns on the way: e.g. the 3rd source
                // `from` feeds the 3rd target sender, and the 7th source `to` feeds the 7th target
                // receiver. The backticks are needed because from and to are SQL keywords.
                database.execSQL(
                        "INSERT INTO `_new_email_table` " +
                                "(email_id,cc,sender,snippet,bcc,has_attachments,receiver," +
                                "header_reply_to,subject,body,history_id,cache_id," +
                                "thread_id,header_in_reply_to,header_references,id," +
                                "header_message_id,account,timestamp,has_calendar_invite) " +
                                "SELECT email_id,cc,`from`,snippet,bcc,has_attachments,`to`,header_reply_to,subject," +
                                "body,history_id,cache_id,thread_id,header_in_reply_to," +
                                "header_references,id,header_message_id,account,timestamp,has_calendar_invite " +
                                "FROM `email_table`"
                )
                // Drop before rename, since the new table takes the old name.
                database.execSQL("DROP TABLE `email_table`")
                database.execSQL("ALTER TABLE `_new_email_table` RENAME TO `email_table`")
                // The unique index on (cache_id, email_id) lets an email appear once per cache;
                // inserting a duplicate pair with IGNORE returns -1.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_email_table_cache_id_email_id` ON `email_table` (`cache_id`, `email_id`)")
            }
        }

        /**
         * Double-checked locking: the outer null test skips the lock once the database exists, and
         * the inner test stops two threads that both saw null from building it twice. The
         * application context keeps the singleton from holding an Activity.
         */
        fun getDatabase(context: Context): InboxDatabase {
            if (INSTANCE == null) {
                synchronized(InboxDatabase::class) {
                    if (INSTANCE == null) {
                        // An upgrade from a version with no chain of listed migrations up to 27
                        // drops and recreates every table instead of failing.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, InboxDatabase::class.java, "inbox_database")
                                .addMigrations(MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_26_27)
                                .fallbackToDestructiveMigration()
                                .build()
                    }
                }
            }
            // Non-null here because this thread or another has set it under the lock, and this
            // class never clears it.
            return INSTANCE!!
        }
    }


    /**
     * Seeds three type-0 palettes only when none of that type exist, so repeated calls add no
     * duplicates; if all type-0 palettes are deleted, the next call restores the defaults.
     */
    fun insertDefaultColorPalettes() {
        if (colorPaletteDao().getAllForType(0).isEmpty()) {

            val defaultPalette1 = ColorPalette(
                    type = 0,
                    primary = "#2196F3",
                    accent = "#EF5350"
            )

            val defaultPalette2 = ColorPalette(
                    type = 0,
                    primary = "#3B566C",
                    accent = "#5E7B90"
            )

            val defaultPalette3 = ColorPalette(
                    type = 0,
                    primary = "#A675A1",
                    accent = "#CEA2AC"
            )

            colorPaletteDao().insertAll(listOf(defaultPalette1, defaultPalette2, defaultPalette3))
        }
    }

    /**
     * Room generates these accessors; each returns a DAO bound to this database.
     */
    abstract fun emailDao(): EmailDao
    abstract fun emailInfoDao(): EmailInfoDao
    abstract fun emailPixelDao(): EmailPixelDao
    abstract fun emailAttachmentDao(): EmailAttachmentDao
    abstract fun emailAccountDao(): EmailAccountDao
    abstract fun emailCacheDao(): EmailCacheDao
    abstract fun userLabelDao(): UserLabelDao
    abstract fun colorPaletteDao(): ColorPaletteDao
    abstract fun blockedEmailDao(): BlockedEmailDao
    abstract fun responseReminderDao(): ResponseReminderDao
    abstract fun scheduledResponseReminderDao(): ScheduledResponseReminderDao
    abstract fun buzzwordDao(): BuzzwordDao
    abstract fun buzzwordPlacementDao(): BuzzwordPlacementDao
    abstract fun yahooTokenDao(): YahooTokenDao
}
