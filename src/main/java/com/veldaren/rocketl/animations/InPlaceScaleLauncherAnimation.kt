/*
 * Scales workspace pages while the user scrolls, shrinking the current page and the next one by
 * how far the workspace has scrolled, with scale clamped between 0.65 and 1. When paging ends it
 * animates the workspace back to full scale over the given duration and slides the hotseat back to
 * zero translation. It also clears the layer type of both views. Nothing happens when paging
 * begins.
 */
package com.veldaren.rocketl.animations

import android.view.View

import com.veldaren.rocketl.Launcher
import com.veldaren.rocketl.LauncherAppState

import timber.log.Timber

class InPlaceScaleLauncherAnimation :
    LauncherAnimation() {
    override fun onScroll(launcher: Launcher, pageIndex: Int) {
        val workspace = launcher.workspace
        val screenWidth = LauncherAppState.getInstance().invariantDeviceProfile.portraitProfile.widthPx
        val screens = workspace.screens
        val scrollX = workspace.scrollX
        // Truncating division picks the page under the left edge, for example scrollX 1620 with
        // width 1080 gives page 1, starting at 1080.
        val whichPage = (scrollX.toFloat() / screenWidth.toFloat()).toInt()
        val pageScrollStartX = (screenWidth * whichPage).toFloat()
        val currentScreen = screens.get(workspace.getScreenIdForPageIndex(whichPage))
        // This reduces to the midpoint of the current page, screenWidth / 2 + pageScrollStartX;
        // with width 1080 on page 1 that is 1620.
        val rate = (screenWidth + pageScrollStartX - pageScrollStartX) / 2.0f + pageScrollStartX
        // Taking at least 1 avoids dividing by zero at scrollX 0; scrollX 1620 against rate 1620
        // gives 1, and scrollX 2000 gives about 0.81.
        val cf = rate / Math.max(1.0f, scrollX.toFloat())
        val scale = Math.min(1.0f, Math.max(0.65f, cf))
        // The next page is scaled only if it exists.
        if (whichPage + 1 < screens.size()) {
            try {
                val leftBehindScreen = screens.get(workspace.getScreenIdForPageIndex(whichPage + 1))
                // This equals (scrollX + width) / ((whichPage + 2) * width); width 1080, page 1
                // and scrollX 1620 give 2700 / 3240, about 0.83.
                val z = ((scrollX + screenWidth) / (screenWidth + (whichPage + 1) * screenWidth).toFloat())
                val leftBehindScale = Math.min(1.0f, Math.max(0.65f, z))
                leftBehindScreen?.setScaleX(leftBehindScale)
                leftBehindScreen?.setScaleY(leftBehindScale)
            } catch (e: Exception) {
                Timber.e(e)
            }

        }
        currentScreen?.setScaleY(scale)
        currentScreen?.setScaleX(scale)
    }

    override fun onPageFinishedMoving(launcher: Launcher, velocityInMillis: Long) {
        val workspace = launcher.workspace
        workspace.animate().scaleX(1.0f).scaleY(1.0f).setDuration(velocityInMillis).start()

        val hotseat = launcher.hotseat
        hotseat.animate().setDuration(200).translationY(0F).start()

        workspace.setLayerType(View.LAYER_TYPE_NONE, null)
        hotseat.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    override fun onPageBeganMoving(launcher: Launcher, velocityInMillis: Long) {

    }
}
