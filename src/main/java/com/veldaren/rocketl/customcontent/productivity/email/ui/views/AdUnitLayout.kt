package com.veldaren.rocketl.customcontent.productivity.email.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of an ad row in the inbox list; swipe-to-delete skips rows of this type.
 */
open class AdUnitLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
