/*
 * Epoxy model that shows one color palette as two swatches, its primary and accent colors, and
 * reports a tap on the palette row to the listener. Bind parses both color strings and sets the
 * swatch backgrounds; a null palette leaves the holder's views as they were.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models

import android.graphics.Color
import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers.OnColorPaletteSelectedListener
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import com.veldaren.rocketl.databinding.AdapterColorPaletteBinding

abstract class ColorPaletteModel : EpoxyModelWithHolder<ColorPaletteModel.Holder>() {
    var colorPalette: ColorPalette? = null
    var listener: OnColorPaletteSelectedListener? = null

    override fun bind(holder: Holder) {
        colorPalette?.let {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            holder.binding.ivColorPalettePrimary.setBackgroundColor(Color.parseColor(it.primary))
            holder.binding.ivColorPaletteAccent.setBackgroundColor(Color.parseColor(it.accent))
            // The palette is read again when the tap happens, so the listener receives the one
            // assigned at that moment.
            holder.binding.clColorPalette.setOnClickListener { colorPalette?.let { palette -> listener?.onColorPaletteSelected(palette) } }
        }
    }

    class Holder : EpoxyHolder() {
        lateinit var binding: AdapterColorPaletteBinding

        override fun bindView(itemView: View) {
            binding = AdapterColorPaletteBinding.bind(itemView)
        }
    }
}
