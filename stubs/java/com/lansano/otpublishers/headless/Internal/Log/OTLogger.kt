// Stand-in for the consent SDK (not served here): its internal logger, called as OTLogger.a(tag, msg).
package com.lansano.otpublishers.headless.Internal.Log

import android.util.Log

object OTLogger {
    @JvmStatic
    fun a(tag: String, message: String) {
        Log.d(tag, message)
    }
}
