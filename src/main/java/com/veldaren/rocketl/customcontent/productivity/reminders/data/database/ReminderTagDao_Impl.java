/*
 * Room's implementation of the tag DAO, with no queries: it only holds the database it was built
 * with and reports that it needs no type converters.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderTagDao_Impl implements ReminderTagDao {
  private final RoomDatabase __db;

  public ReminderTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
