package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache

/**
 * One row per inbox cache, holding the page token of the next page to fetch.
 */
@Dao
interface EmailCacheDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(emailCache: EmailCache): Long

    @Delete
    fun delete(emailCache: EmailCache)

    @Query("UPDATE email_cache SET page_token = :pageToken WHERE id = :cacheId")
    fun updatePageToken(cacheId: Long, pageToken: String?)

    @Query("SELECT page_token FROM email_cache WHERE id = :cacheId")
    fun getPageToken(cacheId: Long): String?
}
