/*
 * Implements ListUpdateCallback and reacts only to insertions. An insertion at the top while the
 * nav list is idle attaches the observers' layout listener.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

internal class ModelBuildCallback(
        private val fragment: InboxFragment2,
        private val observers: InboxObservers
) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) {
        // For example, onInserted(0, 3) while idle adds the listener, but onInserted(2, 1) does
        // not.
        if (position == 0 && fragment.binding.rvFragmentInboxNav.scrollState == RecyclerView.SCROLL_STATE_IDLE)
            fragment.binding.rvFragmentInboxNav.addOnLayoutChangeListener(observers.onLayoutChangedListener)
    }

    /**
     * Changes, moves and removals leave the view untouched.
     */
    override fun onChanged(position: Int, count: Int, payload: Any?) { }

    override fun onMoved(fromPosition: Int, toPosition: Int) { }

    override fun onRemoved(position: Int, count: Int) {
    }
}
