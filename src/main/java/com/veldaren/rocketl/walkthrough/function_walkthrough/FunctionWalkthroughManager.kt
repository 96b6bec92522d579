/*
 * Reports whether the walkthrough is finished and opens its dialog, using the same preference the
 * walkthrough fragment counts down.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

object FunctionWalkthroughManager {
    fun hasCompletedWalkthrough(context: Context): Boolean {
        // A missing value reads as Int.MAX_VALUE, so only a stored 0 counts as completed.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("pref_function_walkthrough_status", Int.MAX_VALUE) == 0
    }

    fun continueWalkthrough(context: Context) {
        (context as AppCompatActivity).let {
            // The context must be an AppCompatActivity, and the tag lookup stops a second dialog
            // from opening while one exists.
            val existingDialog = it.supportFragmentManager.findFragmentByTag("function_walkthrough")
            if (existingDialog == null) {
                FunctionWalkthroughFragment.create()?.show(it.supportFragmentManager, "function_walkthrough")
            }
        }
    }
}
