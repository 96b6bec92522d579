/*
 * Shows one reminder's title and its task list, and lets the user add, swipe away or delete items.
 * The reminder id comes from the launching intent under DETAIL_KEY. It is used to observe the
 * reminder and to load its tasks through RemindersViewModel. Observers fill the reminder field and
 * feed the list adapter. User actions are logged through Utils.trackEvent and then passed to the
 * view model. New tasks come back from AddReminderTaskDialogFragment through the listener
 * interface this activity implements.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui.detail

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.base.BaseActivity
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.RemindersViewModel
import com.veldaren.rocketl.databinding.ActivityReminderDetailBinding
import com.veldaren.rocketl.util.Utils

class ReminderDetailActivity : BaseActivity(),
    AddReminderTaskDialogFragment.OnAddReminderTaskListener {

    companion object {
        /**
         * Intent extra holding the reminder id as a Long.
         */
        const val DETAIL_KEY = "reminder_id_extra"
    }

    lateinit var binding: ActivityReminderDetailBinding
    lateinit var viewModel: RemindersViewModel
    /**
     * Set only inside the getReminderById observer; the click handlers and onAddTask read it after
     * that.
     */
    lateinit var reminder: Reminder

    /**
     * Only rightward swipes are enabled, and the drag-direction mask is 0.
     */
    inner class SwipeToDeleteCallback(private val adapter: ReminderTaskAdapter) :
        ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.RIGHT
        ) {

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The swiped holder's adapter position indexes the adapter's current list; a row
            // already gone from it has none.
            if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return
            // The holder's adapter position indexes the adapter's currentList to find the swiped
            // task.
            val task = adapter.currentList[viewHolder.adapterPosition]

            Utils.trackEvent(
                Event(
                    "reminder_task_delete_swiped",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null,
                    hashMapOf(
                        "reminder_name" to reminder.name,
                        "task_name" to task.name
                    )
                )
            )

            // This callback does not notify the adapter itself; rows shown change only through the
            // reminderTasks observer's submitList.
            viewModel.deleteReminderTask(task)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_reminder_detail)

        // A missing extra reads as the -1 default, so the screen closes at once; a stored id of -1
        // is treated the same way.
        if (intent != null && intent.getLongExtra(DETAIL_KEY, -1) == -1L) {
            finish()
            return
        }

        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(RemindersViewModel::class.java)

        viewModel.getReminderById(intent.extras!!.getLong(DETAIL_KEY)).observe(this, { reminder ->
            this.reminder = reminder

            binding.tvReminderDetailTitle.text = reminder.name
        })

        // The adapter and swipe helper are created on the first emission only, so later emissions
        // never attach a second ItemTouchHelper.
        viewModel.reminderTasks.observe(this, { tasks ->
            if (binding.rvReminderDetail.adapter == null) {
                binding.rvReminderDetail.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = ReminderTaskAdapter(viewModel)

                    val swipeHandler = SwipeToDeleteCallback(adapter as ReminderTaskAdapter)
                    val itemTouchHelper = ItemTouchHelper(swipeHandler)
                    itemTouchHelper.attachToRecyclerView(this)
                }
            }
            // When the list is null or empty, the list is hidden and the empty-state text is
            // shown; submitList is skipped in that case.
            if (tasks.isNullOrEmpty()) {
                binding.rvReminderDetail.visibility = View.INVISIBLE
                binding.tvReminderDetailNoTasks.visibility = View.VISIBLE
            } else {
                binding.tvReminderDetailNoTasks.visibility = View.INVISIBLE
                binding.rvReminderDetail.visibility = View.VISIBLE
                (binding.rvReminderDetail.adapter as ReminderTaskAdapter).submitList(tasks)
            }
        })
        // Registered after the observer above, so the load triggered here lands in an observer
        // that is already attached.
        viewModel.getReminderTasks(intent.extras!!.getLong(DETAIL_KEY))

        binding.ivReminderDetailBack.setOnClickListener {
            finish()
        }
        binding.fabReminderDetail.setOnClickListener {
            Utils.trackEvent(
                Event(
                    "reminder_task_add_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null,
                    hashMapOf("reminder_name" to reminder.name)
                )
            )

            val dialog = AddReminderTaskDialogFragment.create()
            // The activity itself is the listener, so onAddTask and onDismiss below receive the
            // dialog's callbacks.
            dialog.setListener(this)
            dialog.show(supportFragmentManager, "addTask")
        }
        binding.ivReminderDetailDelete.setOnClickListener {
            Utils.trackEvent(
                Event(
                    "reminder_detail_delete_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null,
                    hashMapOf("reminder_name" to reminder.name)
                )
            )

            viewModel.deleteReminder(reminder)
            // The screen closes right after the delete request, without waiting for its result.
            finish()
        }
    }

    override fun onAddTask(task: String) {

        Utils.trackEvent(
            Event(
                "reminder_task_added_clicked",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                null,
                hashMapOf("reminder_name" to reminder.name, "task_name" to task)
            )
        )

        // A new task is built with id 0L, linked to this reminder's id and marked not done. Each
        // call observes the returned LiveData separately, for as long as this activity's lifecycle
        // lasts.
        viewModel.addReminderTask(ReminderTask(0L, reminder.id, task, false))
            .observe(this, { id ->
                if (id < 0) {
                    showSnackbar(getString(R.string.failed_to_add_task_to_reminder))
                }
            })
    }

    /**
     * The passed view is not used; hideKeyboard runs for both a submit and a plain dismissal.
     */
    override fun onDismiss(view: View) {
        hideKeyboard()
    }

}
