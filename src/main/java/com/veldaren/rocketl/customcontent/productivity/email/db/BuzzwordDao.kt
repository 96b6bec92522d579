/*
 * Keeps buzzword rows grouped by placement, so a placement's whole set can be swapped at once or
 * read back.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Transaction
import com.veldaren.rocketl.customcontent.productivity.email.vo.Buzzword

@Dao
interface BuzzwordDao {

    @Insert(onConflict = REPLACE)
    fun insertAll(buzzwords: List<Buzzword>): List<Long>

    @Query("DELETE FROM buzzword WHERE placement = :placement")
    fun deleteForPlacement(placement: String)

    /**
     * Delete then insert in one transaction: readers never see a placement emptied but not
     * refilled, and other placements keep their rows.
     */
    @Transaction
    fun replaceAll(buzzwords: List<Buzzword>, placement: String) {
        deleteForPlacement(placement)
        insertAll(buzzwords)
    }

    @Query("SELECT * FROM buzzword WHERE placement = :placement")
    fun getBuzzwords(placement: String): List<Buzzword>

}
