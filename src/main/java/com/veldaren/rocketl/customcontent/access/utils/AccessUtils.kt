/*
 * Returns the workspace bottom padding fraction: 1.0 in accessibility mode, 1.6 otherwise.
 */
package com.veldaren.rocketl.customcontent.access.utils

object AccessUtils {
    fun getWorkspacePaddingBottomFraction(isAccessibilityMode: Boolean): Float {
        return if (isAccessibilityMode) 1.0f else 1.6f
    }
}
