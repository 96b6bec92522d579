/*
 * Upgrades the schema from version 20 to 21 by adding nullable cc and bcc text columns to
 * email_table; existing rows hold NULL in both.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_20_21_Impl extends Migration {
  public InboxDatabase_AutoMigration_20_21_Impl() {
    super(20, 21);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `email_table` ADD COLUMN `cc` TEXT DEFAULT NULL");
    database.execSQL("ALTER TABLE `email_table` ADD COLUMN `bcc` TEXT DEFAULT NULL");
  }
}
