/*
 * Upgrades the schema from version 25 to 26 by adding a nullable integer has_calendar_invite
 * column to email_table, left NULL on existing rows.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_25_26_Impl extends Migration {
  public InboxDatabase_AutoMigration_25_26_Impl() {
    super(25, 26);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `email_table` ADD COLUMN `has_calendar_invite` INTEGER DEFAULT NULL");
  }
}
