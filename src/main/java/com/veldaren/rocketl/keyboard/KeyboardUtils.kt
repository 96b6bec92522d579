package com.veldaren.rocketl.keyboard

import android.content.Context
import android.content.Intent

import com.veldaren.rocketl.browser.BrowserActivity

object KeyboardUtils {

    /**
     * @param context
     * @return Intent to launch browser activity
     */
    fun getBrowserActivityForBigKeyboard(context: Context): Intent {
        // Explicit intent with no extras or flags; callers add any they need.
        return Intent(context, BrowserActivity::class.java)
    }
}
