/*
 * Converts between adapter positions and stable Long ids for RecyclerView selection, using mapped
 * scope.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

class CalendarKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<Long>(SCOPE_MAPPED) {

    /**
     * Returns null when no adapter is attached.
     */
    override fun getKey(position: Int) = recyclerView.adapter?.getItemId(position)

    /**
     * Ids without a live view holder give NO_POSITION.
     */
    override fun getPosition(key: Long): Int =
        recyclerView.findViewHolderForItemId(key)?.run { layoutPosition } ?: RecyclerView.NO_POSITION

}
