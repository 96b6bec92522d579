/*
 * Upgrades the schema from version 24 to 25 by adding a nullable text image_url column to the
 * buzzword table, left NULL on existing rows.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_24_25_Impl extends Migration {
  public InboxDatabase_AutoMigration_24_25_Impl() {
    super(24, 25);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `buzzword` ADD COLUMN `image_url` TEXT DEFAULT NULL");
  }
}
