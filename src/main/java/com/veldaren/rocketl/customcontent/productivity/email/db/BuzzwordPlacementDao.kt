/*
 * Records one row per placement string and writes it with an insert that falls back to an update.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.IGNORE
import androidx.room.Query
import androidx.room.Update
import com.veldaren.rocketl.customcontent.productivity.email.vo.BuzzwordPlacement

@Dao
interface BuzzwordPlacementDao {

    @Insert(onConflict = IGNORE)
    fun insert(placement: BuzzwordPlacement): Long

    @Update
    fun update(placement: BuzzwordPlacement)

    /**
     * IGNORE makes insert return -1 when the key already exists, e.g. on a second save of the same
     * placement; only then is the row updated.
     */
    fun insertOrUpdate(placement: BuzzwordPlacement) {
        val insertResult = insert(placement)
        if (insertResult == -1L) {
            update(placement)
        }
    }

    @Query("SELECT * FROM buzzword_placement WHERE placement = :placement")
    fun getPlacement(placement: String): BuzzwordPlacement?
}
