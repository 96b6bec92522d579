/*
 * Shows paged reminders in a RecyclerView, binding each loaded item through RemindersViewHolder
 * and opening ReminderDetailActivity with the reminder's id when a row is tapped. DiffCallback
 * lets the paging adapter compare lists: rows match by id, and their contents match by Reminder's
 * equals, so an edited reminder is rebound in place rather than treated as a new row.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.detail.ReminderDetailActivity
import com.veldaren.rocketl.util.Utils

class RemindersListAdapter : PagedListAdapter<Reminder, RemindersViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemindersViewHolder {
        val holder = RemindersViewHolder.from(parent)
        // Attached once per holder, so the position is read at click time, because recycled
        // holders move to other positions.
        holder.itemView.setOnClickListener { view: View? ->
            val position = holder.bindingAdapterPosition
            // NO_POSITION appears during layout changes, such as while the row is being removed,
            // so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // getItem returns null for a placeholder whose page is not loaded yet, and then the
            // tap does nothing.
            getItem(position)?.let { reminder ->
                val dataObject = HashMap<String, String>()
                // The reminder's name is the only entry sent along with the tracking event.
                dataObject["reminder_name"] = reminder.name
                Utils.trackEvent(
                    Event(
                        "reminder_clicked",
                        EventType.Impression,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        null,
                        dataObject
                    )
                )
                val context: Context = parent.context
                val intent = Intent(parent.context, ReminderDetailActivity::class.java)
                intent.putExtra("reminder_id_extra", reminder.id)
                context.startActivity(intent)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RemindersViewHolder, position: Int) {
        // Null placeholders skip bind, so the holder keeps whatever it showed before.
        getItem(position)?.let { holder.bind(it) }
    }

    /**
     * Null for a position whose page is not loaded yet, or for no position.
     */
    fun getReminder(position: Int): Reminder? {
        return if (position == RecyclerView.NO_POSITION) null else getItem(position)
    }

    companion object DiffCallback : DiffUtil.ItemCallback<Reminder>() {
        override fun areItemsTheSame(oldItem: Reminder, newItem: Reminder): Boolean {
            // Identity is the id alone, so a renamed reminder counts as the same row and only its
            // contents are compared.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Reminder, newItem: Reminder): Boolean {
            return oldItem == newItem
        }
    }


}
