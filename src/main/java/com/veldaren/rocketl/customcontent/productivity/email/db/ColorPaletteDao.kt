/*
 * Room DAO for the color_palette table, filtered by its type column. insertAll replaces rows with
 * matching keys and returns their row ids, so a caller can clear and reload one type at a time.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette

/**
 * Colour palettes, grouped by type (0 default, 1 adaptive).
 */
@Dao
interface ColorPaletteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(colorPalettes: List<ColorPalette>): List<Long>

    @Query("DELETE FROM color_palette WHERE type = :type")
    fun deleteAllForType(type: Int)

    @Query("SELECT * FROM color_palette WHERE type = :type")
    fun getAllForType(type: Int): List<ColorPalette>
}
