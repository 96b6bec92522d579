package com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * One action of SpeedDialView: a small button with an icon and a label beside it.
 */
class SpeedDialActionItem private constructor(builder: Builder) {
    val id: Int = builder.id
    @DrawableRes
    val fabImageResource: Int = builder.fabImageResource
    val label: String? = builder.label
    val isLabelClickable: Boolean = builder.labelClickable
    val fabSize: Int = builder.fabSize
    @ColorInt
    val fabImageTintColor: Int? = builder.fabImageTintColor
    @ColorInt
    val fabBackgroundColor: Int? = builder.fabBackgroundColor
    @ColorInt
    val labelBackgroundColor: Int? = builder.labelBackgroundColor
    @ColorInt
    val labelColor: Int? = builder.labelColor

    class Builder(internal val id: Int, @DrawableRes internal val fabImageResource: Int) {
        internal var label: String? = null
        internal var labelClickable = true
        internal var fabSize = FloatingActionButton.SIZE_MINI
        internal var fabImageTintColor: Int? = null
        internal var fabBackgroundColor: Int? = null
        internal var labelBackgroundColor: Int? = null
        internal var labelColor: Int? = null

        fun setLabel(label: String?) = apply { this.label = label }
        fun setLabelClickable(labelClickable: Boolean) = apply { this.labelClickable = labelClickable }
        fun setFabSize(fabSize: Int) = apply { this.fabSize = fabSize }
        fun setFabImageTintColor(@ColorInt color: Int) = apply { this.fabImageTintColor = color }
        fun setFabBackgroundColor(@ColorInt color: Int) = apply { this.fabBackgroundColor = color }
        fun setLabelBackgroundColor(@ColorInt color: Int) = apply { this.labelBackgroundColor = color }
        fun setLabelColor(@ColorInt color: Int) = apply { this.labelColor = color }
        fun create() = SpeedDialActionItem(this)
    }
}
