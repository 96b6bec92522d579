/*
 * Builds an Epoxy list of colour palettes from the list given to setData, in the given order,
 * adding a section header where the first palette of each type appears. Every palette row gets the
 * same selection listener.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers

import com.airbnb.epoxy.TypedEpoxyController
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.ColorPaletteModel_
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.HeaderModel_
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette

/**
 * The listener is passed unchanged to every palette model, so all rows report selection to one
 * object.
 */
class ColorPaletteController(private val listener: OnColorPaletteSelectedListener) : TypedEpoxyController<List<ColorPalette>>() {
    override fun buildModels(colorPalletes: List<ColorPalette>?) {
        // A null list builds no models, leaving the list empty.
        colorPalletes?.let {
            // These flags add each header at most once, since its id is fixed and Epoxy model ids
            // must be unique. Example: types [0,0,1] give defaultHeader, palette, palette,
            // adaptiveHeader, palette.
            var adaptiveThemesHeader = false
            var defaultThemesHeader = false
            colorPalletes.forEach {
                // Palette type 0 is a default theme, type 1 an adaptive theme
                if (!defaultThemesHeader && it.type == 0) {
                    defaultThemesHeader = true
                    HeaderModel_()
                            .id("defaultHeader")
                            .title(LauncherApp.application.getString(R.string.default_themes))
                            .addTo(this)
                }
                if (!adaptiveThemesHeader && it.type == 1) {
                    adaptiveThemesHeader = true
                    HeaderModel_()
                            .id("adaptiveHeader")
                            .title(LauncherApp.application.getString(R.string.adaptive_themes))
                            .addTo(this)
                }
                ColorPaletteModel_()
                        .id(it.id)
                        .colorPalette(it)
                        .listener(listener)
                        .addTo(this)
            }
        }

    }
}
