/*
 * Shows one reminder as a list row: the reminder's name and its time, formatted as 12-hour or
 * 24-hour text according to a settings flag that is read again on each bind.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.databinding.ItemReminderBinding
import com.veldaren.rocketl.settings.SettingsItemPresenter
import java.text.SimpleDateFormat
import java.util.Locale

class RemindersViewHolder(private val binding: ItemReminderBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup): RemindersViewHolder {
            // The row is inflated without being attached to the parent, because RecyclerView adds
            // the holder's view itself.
            val binding = ItemReminderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RemindersViewHolder(binding)
        }
    }

    /**
     * Locale.US keeps the AM/PM marker and digits the same on every device; 14:05 renders as
     * "02:05 PM" here and as "14:05" with the 24-hour pattern below.
     */
    private val timeSdf: SimpleDateFormat = SimpleDateFormat("hh:mm aa", Locale.US)
    private val timeMlf: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)

    fun bind(item: Reminder) {
        binding.tvItemReminderTitle.text = item.name
        binding.tvItemReminderTime.text =
            if (SettingsItemPresenter.getInstance(LauncherApp.application).emailTimeFormateIs12) {
                timeSdf.format(item.time)
            } else {
                timeMlf.format(item.time)
            }
    }
}
