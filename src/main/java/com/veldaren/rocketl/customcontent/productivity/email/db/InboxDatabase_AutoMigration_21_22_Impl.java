/*
 * Upgrades the schema from version 21 to 22 by adding a nullable integer notification_id column to
 * email_info, which is NULL for existing rows.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_21_22_Impl extends Migration {
  public InboxDatabase_AutoMigration_21_22_Impl() {
    super(21, 22);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `email_info` ADD COLUMN `notification_id` INTEGER DEFAULT NULL");
  }
}
