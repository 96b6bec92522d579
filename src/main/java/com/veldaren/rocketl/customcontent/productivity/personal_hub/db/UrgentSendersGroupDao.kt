/*
 * Empty Room DAO interface; it declares no queries or writes.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.db

import androidx.room.Dao

@Dao
interface UrgentSendersGroupDao
