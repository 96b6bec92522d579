package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers

import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette

/**
 * Told which colour palette the user picked in the palette list.
 */
interface OnColorPaletteSelectedListener {
    fun onColorPaletteSelected(colorPalette: ColorPalette)
}
