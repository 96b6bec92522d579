/*
 * Maps a touch to selection item details by finding the RecyclerView child under its coordinates.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class CalendarDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {

    /**
     * Returns null when nothing is under the touch; any other holder type makes the cast throw.
     */
    override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? =
        recyclerView.findChildViewUnder(event.x, event.y)?.run {
            (recyclerView.getChildViewHolder(this) as SingleRowCalendarAdapter.CalendarViewHolder).getItemDetails()
        }
}
