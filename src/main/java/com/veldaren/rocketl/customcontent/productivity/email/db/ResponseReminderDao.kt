/*
 * Declares a Room DAO with no operations; InboxDatabase still exposes it through
 * responseReminderDao().
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao

@Dao
interface ResponseReminderDao {

}
