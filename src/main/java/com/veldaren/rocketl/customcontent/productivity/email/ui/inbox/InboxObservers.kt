package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.view.View

/**
 * Listeners InboxFragment2 attaches while its list updates.
 */
internal class InboxObservers(private val fragment: InboxFragment2) {
    /**
     * Added by ModelBuildCallback when new emails arrive at the top of an idle list: after the next
     * layout the inbox list goes back to its first row, and the listener removes itself.
     */
    val onLayoutChangedListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            fragment.binding.includeFragmentInbox.ervFragmentInbox.scrollToPosition(0)
        }
    }
}
