/*
 * Room row pairing a card type with primary and accent colors stored as strings; type is not
 * unique, so several palettes may share it.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "color_palette")
data class ColorPalette(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Long = 0,
    @ColumnInfo(name = "card_type") val type: Int,
    @ColumnInfo(name = "color_primary") val primary: String,
    @ColumnInfo(name = "accent") val accent: String
) {
    companion object
}
