/*
 * Base for page fragments: stores the host activity and display metrics the same way the dialog
 * base does, sends snackbars and status bar height requests to the host when it is a BaseActivity,
 * and offers empty swipe and paging hooks for subclasses.
 */
package com.veldaren.rocketl.customcontent.productivity.base

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    lateinit var activity: AppCompatActivity
    lateinit var displayMetrics: DisplayMetrics

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        displayMetrics = resources.displayMetrics
    }

    open fun showSnackbar(message: String) {
        // When the host is not a BaseActivity, the message is silently dropped.
        if (activity is BaseActivity)
            (activity as BaseActivity).showSnackbar(message)
    }

    open fun getStatusBarHeight(): Int {
        if (activity is BaseActivity)
            return (activity as BaseActivity).getStatusBarHeight()
        else {
            // The fallback reads the platform's status_bar_height dimension and stays 0 when the
            // fragment has no context or that resource is not found.
            var result = 0
            context?.let {
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    result = resources.getDimensionPixelSize(resourceId)
                }
            }
            return result
        }
    }

    /**
     * Called while the page holding this fragment is being swiped; does nothing unless overridden.
     */
    open fun onSwiping() {}

    /**
     * Called when paging between pages is allowed again; does nothing unless overridden.
     */
    open fun onPaging() {}
}
