/*
 * Upgrades the schema from version 22 to 23 by adding a nullable integer selected column to
 * email_info, which is NULL for existing rows.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_22_23_Impl extends Migration {
  public InboxDatabase_AutoMigration_22_23_Impl() {
    super(22, 23);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `email_info` ADD COLUMN `selected` INTEGER DEFAULT NULL");
  }
}
