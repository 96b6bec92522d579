package com.veldaren.rocketl.customcontent.productivity.reminders.data.database

import androidx.room.Dao

/**
 * Tags of a reminder. Nothing reads or writes them in this version.
 */
@Dao
interface ReminderTagDao
