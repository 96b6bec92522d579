/*
 * Pairs a tag-view Tag with an optional custom background and view binder; the one-argument
 * constructor leaves both null.
 */
package com.veldaren.rocketl.views

import android.graphics.drawable.Drawable

import com.cunoraz.tagview.Tag

data class RMTag(
    val tag: Tag,
    val drawable: Drawable?,
    val viewBinder: RMTagViewBinder?
) {
    constructor(tag: Tag) : this(tag, null, null)

    companion object
}
