/*
 * Upgrades the schema from version 27 to 28 by adding a nullable text time_stamp column to
 * yahoo_token, left NULL on existing rows.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_27_28_Impl extends Migration {
  public InboxDatabase_AutoMigration_27_28_Impl() {
    super(27, 28);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `yahoo_token` ADD COLUMN `time_stamp` TEXT DEFAULT NULL");
  }
}
