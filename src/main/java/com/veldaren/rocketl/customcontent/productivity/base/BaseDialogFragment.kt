/*
 * Base for dialogs that stores the host activity on attach and the screen display metrics on
 * create, so subclasses can use both after those steps, and offers a fade-in helper for views.
 */
package com.veldaren.rocketl.customcontent.productivity.base

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    lateinit var displayMetrics: DisplayMetrics
    lateinit var activity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, because any other context makes this cast throw.
        activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        displayMetrics = resources.displayMetrics
    }

    /**
     * Makes the view visible but fully transparent, then animates alpha to 1; clearing the
     * listener stops a listener set by an earlier animation of this view from firing.
     */
    open fun fadeIn(v: View, duration: Long) {
        v.alpha = 0f
        v.visibility = View.VISIBLE
        v.animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(null)
    }
}
