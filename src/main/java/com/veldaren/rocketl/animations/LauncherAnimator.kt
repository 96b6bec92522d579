/*
 * Chooses a page-scroll animation from the default shared preferences when it is built and
 * forwards workspace paging events to it, together with a stored duration in milliseconds. If no
 * animation is loaded, onPageBeganMoving instead resets every screen's translation and scale.
 * Preferences are read only in init, so a changed setting applies only to a new instance.
 */
package com.veldaren.rocketl.animations

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.veldaren.rocketl.Launcher

import timber.log.Timber

class LauncherAnimator(private val context: Context) {
    private var animationOption = Animations.NONE
    private var animationObject: LauncherAnimation? = null
    private var velocityInMillis = 200L

    enum class Animations(val animationName: String) {
        NONE("No Animation"),
        SCALE("Scale Animation");

        companion object {
            /**
             * Any name other than SCALE's, including NONE's, maps to NONE.
             */
            fun parse(animationName: String) =
                if (animationName == SCALE.animationName) SCALE else NONE
        }
    }

    init {

        val preferences = this.getPreferences()
        // If the key is absent this defaults to the scale animation, so scaling is on unless a
        // preference turns it off.
        val savedAnimationName = preferences
            .getString(
                "pref_launcher_default_animation",
                Animations.SCALE.animationName
            )
        this.velocityInMillis = preferences
            .getLong("pref_launcher_default_velocity", 200)
        // A null stored string falls back to NONE.
        this.animationOption = savedAnimationName?.let { Animations.parse(it) } ?: Animations.NONE
        this.loadAnimation(this.animationOption)
    }

    fun onPageBeganMoving(launcher: Launcher) {
        Timber.d("Animator: Paged Began moving")
        // With no animation, every screen is returned to zero translation and full scale so pages
        // show unscaled.
        if (animationObject == null) {
            val views = launcher.workspace.screens
            for (v in views) {
                v.apply {
                    translationX = 0f
                    translationY = 0f
                    scaleX = 1f
                    scaleY = 1f
                }
            }
        }
        this.animationObject?.onPageBeganMoving(launcher, this.velocityInMillis)
    }

    fun onPageFinishedMoving(launcher: Launcher) {
        this.animationObject?.onPageFinishedMoving(launcher, this.velocityInMillis)
    }

    fun onScroll(launcher: Launcher, pageIndex: Int) {
        this.animationObject?.onScroll(launcher, pageIndex)
    }

    private fun getPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    private fun loadAnimation(animationOption: Animations) {
        // NONE leaves no animation object, so every forwarding call below does nothing.
        animationObject = when (animationOption) {
            Animations.NONE -> null
            Animations.SCALE -> InPlaceScaleLauncherAnimation()
        }
    }

    companion object
}
