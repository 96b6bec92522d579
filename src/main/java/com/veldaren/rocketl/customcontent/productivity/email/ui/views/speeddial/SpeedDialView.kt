package com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial

import android.content.Context
import android.util.AttributeSet

/**
 * The email detail screen's speed dial (layout activity_email_detail names this class): the
 * speed-dial library's view under the app's own name.
 */
class SpeedDialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.leinardi.android.speeddial.SpeedDialView(context, attrs, defStyleAttr)
