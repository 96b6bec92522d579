package com.veldaren.rocketl.animations

import com.veldaren.rocketl.Launcher

/**
 * An effect on the home screen pages while they scroll.
 */
abstract class LauncherAnimation {
    abstract fun onScroll(launcher: Launcher, pageIndex: Int)

    abstract fun onPageFinishedMoving(launcher: Launcher, velocityInMillis: Long)

    abstract fun onPageBeganMoving(launcher: Launcher, velocityInMillis: Long)
}
