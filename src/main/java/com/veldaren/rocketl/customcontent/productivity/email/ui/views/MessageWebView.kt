package com.veldaren.rocketl.customcontent.productivity.email.ui.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that shows an email body: fitted to the screen width and zoomable without zoom buttons.
 */
class MessageWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    fun configure() {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
        }
    }
}
