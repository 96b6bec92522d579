/*
 * Shows reminder tasks in a RecyclerView as rows, each with a checkbox and a name, and sends every
 * completion change to RemindersViewModel. A change can start from two places. Tapping the row
 * flips the task's completed flag, sends the update and, once the result code arrives, either
 * ticks the checkbox or undoes the flip and shows a snackbar. Toggling the checkbox itself sets
 * the flag from the new checked state and only reports a failure. DiffUtil matches rows by task id
 * and redraws a row when its name or completed flag differs.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.base.BaseActivity
import com.veldaren.rocketl.customcontent.productivity.base.BaseViewHolder
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.RemindersViewModel
import com.veldaren.rocketl.databinding.ItemReminderTaskBinding

class ReminderTaskAdapter(private val viewModel: RemindersViewModel) :
    ListAdapter<ReminderTask, BaseViewHolder>(DIFF_UTILS) {

    companion object {
        /**
         * Items count as the same by id alone. Contents compare only name and completed, so a task
         * whose other fields change under the same id is not rebound.
         */
        private val DIFF_UTILS: DiffUtil.ItemCallback<ReminderTask> = object : DiffUtil.ItemCallback<ReminderTask>() {
            override fun areItemsTheSame(oldItem: ReminderTask, newItem: ReminderTask): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ReminderTask, newItem: ReminderTask): Boolean {
                return oldItem.name == newItem.name
                        && oldItem.completed == newItem.completed
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_reminder_task, parent, false)
        val reminderTaskHolder = ReminderTaskViewHolder(itemView)

        reminderTaskHolder.binding.root.setOnClickListener {
            // adapterPosition is NO_POSITION while a holder is being removed or has not been laid
            // out yet. The click is ignored then, so getItem is never called with -1.
            if (reminderTaskHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val reminderTask = getItem(reminderTaskHolder.adapterPosition)
            // getItem returns the list's own object, so this flip changes the adapter's item
            // before the view model has answered.
            reminderTask.completed = !reminderTask.completed
            // The hosting activity is the lifecycle owner, so the parent's context must be a
            // BaseActivity or the cast throws. Any result code of zero or more counts as success.
            viewModel.updateReminderTask(reminderTask).observe(parent.context as BaseActivity, Observer { resultCode ->
                if (resultCode >= 0)
                    reminderTaskHolder.binding.cbItemReminderTask.isChecked = reminderTask.completed
                else {
                    // On a negative result the flip is undone so the item matches its stored state
                    // again. The checkbox was not touched on this path, so it needs no reset.
                    reminderTask.completed = !reminderTask.completed
                    (parent.context as BaseActivity).showSnackbar(parent.context.getString(R.string.failed_to_update_task))
                }
            })
        }
        return reminderTaskHolder
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        if (holder is ReminderTaskViewHolder) {
            holder.binding.cbItemReminderTask.isChecked = getItem(position).completed
            holder.binding.tvItemReminderTask.text = getItem(position).name

            // The listener is replaced on each bind. When it fires, it looks the task up from the
            // holder's current position rather than the bound position, so it stays correct after
            // rows move.
            holder.binding.cbItemReminderTask.setOnCheckedChangeListener { _, isChecked ->
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                val reminderTask = getItem(holder.adapterPosition)
                // On this path a negative result only shows the snackbar. The completed flag and
                // the checkbox stay as the user set them.
                reminderTask.completed = isChecked
                viewModel.updateReminderTask(reminderTask).observe((holder.binding.root.context as BaseActivity),
                    Observer { resultCode ->
                        if (resultCode < 0)
                            (holder.binding.root.context as BaseActivity).showSnackbar(
                                holder.binding.root.context.getString(
                                    R.string.failed_to_update_task
                                )
                            )
                    })
            }
        }
    }

    inner class ReminderTaskViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The binding wraps the already inflated row, and both listeners reach the checkbox and
         * text view through it.
         */
        val binding = ItemReminderTaskBinding.bind(itemView)
    }
}
