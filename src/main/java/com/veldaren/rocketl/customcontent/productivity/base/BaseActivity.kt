package com.veldaren.rocketl.customcontent.productivity.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the email and reminder screens: a snackbar over the content, the status bar height and
 * hiding the soft keyboard.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun showSnackbar(message: String) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Reads the platform "status_bar_height" dimension, or 0 if that resource is missing.
     */
    open fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Hides the soft keyboard from the focused view, or from the content view when nothing has
     * focus.
     */
    open fun hideKeyboard() {
        val view: View = currentFocus ?: findViewById(android.R.id.content)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
