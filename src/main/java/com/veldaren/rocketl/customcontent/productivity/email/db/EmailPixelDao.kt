/*
 * Saves email pixel rows and looks them up by pixel id; insert aborts on a duplicate key instead
 * of overwriting, so an existing row changes only through update.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel

@Dao
interface EmailPixelDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(email: EmailPixel)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(email: EmailPixel)

    @Query("SELECT * FROM email_pixel_table where pixel_id=:pixelId")
    fun getEmailPixelByPixelId(pixelId: String): EmailPixel?

}
