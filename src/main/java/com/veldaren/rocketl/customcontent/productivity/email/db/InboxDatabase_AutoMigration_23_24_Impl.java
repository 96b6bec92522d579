/*
 * Upgrades the schema from version 23 to 24 by adding a nullable integer has_attachments column to
 * email_table, left NULL on existing rows.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class InboxDatabase_AutoMigration_23_24_Impl extends Migration {
  public InboxDatabase_AutoMigration_23_24_Impl() {
    super(23, 24);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `email_table` ADD COLUMN `has_attachments` INTEGER DEFAULT NULL");
  }
}
