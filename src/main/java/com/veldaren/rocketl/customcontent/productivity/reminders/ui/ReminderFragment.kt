/*
 * Shows a horizontal strip of days and the reminders for the chosen day. The user can swipe a row
 * to delete it or add reminders from a speed-dial button. Picking a day asks RemindersViewModel to
 * load that day's reminders, and the observed remindersByDate list fills RemindersListAdapter and
 * switches the empty-state text. The field date holds the midnight at which the strip was last
 * built, and onStart compares it with the current midnight so the strip and list are rebuilt after
 * the day changes. Adding a reminder is limited by a per-day free counter kept in
 * SettingsItemPresenter; once the counter runs out, the purchase screen opens instead.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldario.email.R
import com.veldaren.rocketl.Utilities
import com.veldaren.rocketl.ads.AdManager
import com.veldaren.rocketl.ads.AdUnit
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.CalendarChangesObserver
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.CalendarSelectionManager
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.CalendarViewManager
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.DateUtils
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.SingleRowCalendarAdapter
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.databinding.FragmentReminderBinding
import com.veldaren.rocketl.iap.walkthrough.EmailIapActivity
import com.veldaren.rocketl.settings.SettingsItemPresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReminderFragment : Fragment(), AdManager.AdCallback {

    private lateinit var binding: FragmentReminderBinding
    private val reminderViewModel: RemindersViewModel by viewModels()
    private lateinit var adapter: RemindersListAdapter
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var sharedPreferenceListener: OnSharedPreferenceChangeListener
    /**
     * Last day picked in the strip, written by the selection observer. It is null before any
     * selection, and addQuickReminder then falls back to the current moment.
     */
    private var selectedDate: Date? = null
    /**
     * Midnight of the day the strip was last built. It stays null until initSingleRowCalendar
     * first runs, so onStart does nothing before that.
     */
    private var date: Date? = null
    /**
     * Kept so each initAdapter call can detach the previous helper before attaching a new one,
     * which stops repeated rebuilds from stacking swipe handlers on the same RecyclerView.
     */
    private var swipeTouchHelper: ItemTouchHelper? = null


    fun setSelectedDate(selectedDate: Date?) {
        this.selectedDate = selectedDate
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        binding = FragmentReminderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // Posted so the change runs after the view is attached and has layout params. The cast
            // requires the calendar container's parent to be a Toolbar, and the top margin is set
            // to the status bar height so the strip sits below it.
            clFragmentRemindersCalendar.post {
                // context?.run skips the margin change if the fragment is detached before the
                // posted block runs.
                context?.run {
                    val params = clFragmentRemindersCalendar.layoutParams as Toolbar.LayoutParams
                    params.topMargin = Utilities.getStatusBarHeight(this)
                    clFragmentRemindersCalendar.layoutParams = params
                }
            }
            rvFragmentRemindersList.addItemDecoration(
                DividerItemDecoration(
                    context,
                    LinearLayoutManager.VERTICAL
                )
            )
        }


        // initAdapter runs before initSingleRowCalendar so the adapter and the remindersByDate
        // observer exist when select(0) asks the view model for the first day's reminders.
        initAdapter()
        initSingleRowCalendar()
        initSpeedDialFab()

        // The listener is kept in a field so the same instance stays reachable and can be
        // unregistered in onDestroy.
        sharedPreferences = requireActivity().getSharedPreferences(
            "com.zaldario.email.prefs",
            Context.MODE_PRIVATE
        )
        sharedPreferenceListener =
            OnSharedPreferenceChangeListener { _, key ->

                when (key) {
                    "pref_enable_iap" -> updateViewAfterPurchase()
                }

            }
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceListener)

    }

    override fun onStart() {
        super.onStart()
        // Example: the strip is built on day D, so date holds D at 00:00. If the fragment starts
        // again on D+1, the two midnights differ, so the strip and adapter are rebuilt and index 0
        // is selected again. A restart on the same day changes nothing.
        if (date != null) {
            val currentCalendar = Calendar.getInstance()
            currentCalendar.time = Date()
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0)
            currentCalendar.set(Calendar.MINUTE, 0)
            currentCalendar.set(Calendar.SECOND, 0)
            currentCalendar.set(Calendar.MILLISECOND, 0)
            val currentDate = currentCalendar.time
            // The check is exact millisecond equality, so it only works because both values are
            // cut to midnight in the same default time zone.
            if (date!!.time != currentDate.time) {
                initSingleRowCalendar()
                initAdapter()
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onViewCreated.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener)
        super.onDestroy()
    }

    /**
     * Drag flags are 0, so only left and right swipes are enabled, and a swipe in either direction
     * deletes the row.
     */
    inner class SwipeToDeleteCallback(private val adapter: RemindersListAdapter) :
        ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ) {

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // If no reminder is found at the swiped position, nothing is deleted. Nothing here
            // removes the row from the adapter directly; it only disappears if the view model
            // publishes a new list.
            val reminder = adapter.getReminder(viewHolder.adapterPosition)
            reminder?.let {
                reminderViewModel.deleteReminder(it)
            }
        }

    }


    /**
     * Builds a fresh adapter on every call, including the rebuild from onStart, and attaches it
     * together with a new observer and swipe helper.
     */
    private fun initAdapter() {
        adapter = RemindersListAdapter()
        binding.rvFragmentRemindersList.layoutManager = LinearLayoutManager(context)
        binding.rvFragmentRemindersList.adapter = adapter

        reminderViewModel.remindersByDate.observe(viewLifecycleOwner) { reminders ->
            adapter.submitList(reminders)
            // INVISIBLE rather than GONE, so the empty-state text keeps its layout space even when
            // reminders are shown.
            binding.tvFragmentReminderNoReminders.visibility =
                if (reminders.isEmpty()) View.VISIBLE else View.INVISIBLE
        }

        val swipeToDeleteCallback: ItemTouchHelper.Callback = SwipeToDeleteCallback(adapter)
        // Detaching the old helper first leaves exactly one swipe handler, bound to the newest
        // adapter.
        swipeTouchHelper?.attachToRecyclerView(null)
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(binding.rvFragmentRemindersList)
        swipeTouchHelper = itemTouchHelper


    }

    /**
     * Configures the day strip with its item layouts, day binding, selection rule and observer,
     * then sets the dates, records today's midnight in date and selects index 0.
     */
    private fun initSingleRowCalendar() {
        val myCalendarViewManager: CalendarViewManager = object : CalendarViewManager {

            override fun setCalendarViewResourceId(
                position: Int,
                date: Date,
                isSelected: Boolean
            ): Int {
                // selected dates use their own item layout
                return if (isSelected)
                    R.layout.item_selected_calendar_date
                else
                    R.layout.item_calendar_date
            }

            override fun bindDataToCalendarView(
                holder: SingleRowCalendarAdapter.CalendarViewHolder,
                date: Date,
                position: Int,
                isSelected: Boolean
            ) {
                // Both the selected and the unselected item layouts must contain these two view
                // ids, because the same binding code runs for either layout.
                holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).text = DateUtils.getDayNumber(date)
                holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).text = DateUtils.getDay3LettersName(date)
            }
        }

        val myCalendarChangesObserver = object : CalendarChangesObserver {
            override fun whenSelectionChanged(
                isSelected: Boolean,
                position: Int,
                date: Date
            ) {
                super.whenSelectionChanged(isSelected, position, date)
                // Events for a day being deselected are only passed to the default handler. A
                // selected day updates the header as month name, comma, day number and a trailing
                // space, then loads that day's reminders and stores the day for quick reminders.
                if (isSelected) {
                    binding.tvSrcFragmentReminderDate.text =
                        DateUtils.getMonthName(date) + ", " + DateUtils.getDayNumber(date) + " "

                    binding.tvSrcFragmentReminderDay.text = DateUtils.getDayName(date)
                    reminderViewModel.getRemindersByDate(date)
                    setSelectedDate(date)
                }
            }
        }

        val myCalendarSelectionManager = object : CalendarSelectionManager {
            override fun canBeItemSelected(position: Int, date: Date): Boolean {
                // Every day in the strip can be selected.
                return true
            }
        }

        binding.vSrcFragmentReminder.also {
            it.setCalendarViewManager(myCalendarViewManager)
            it.setCalendarSelectionManager(myCalendarSelectionManager)
            it.setCalendarChangesObserver(myCalendarChangesObserver)
            it.setFutureDaysCount(30)
            it.setIncludeCurrentDate(true)
            // The date list uses the view's own past-days count, which is not set here, plus 30
            // future days and today.
            it.setDates(DateUtils.getDates(it.getPastDaysCount(), it.getFutureDaysCount(), it.getIncludeCurrentDate()))
            it.init()
        }

        val currentCalendar = Calendar.getInstance()
        currentCalendar.time = Date()
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0)
        currentCalendar.set(Calendar.MINUTE, 0)
        currentCalendar.set(Calendar.SECOND, 0)
        currentCalendar.set(Calendar.MILLISECOND, 0)
        // This midnight is the reference value that onStart later compares against.
        date = currentCalendar.time
        // Index 0 is the first entry of the list passed to setDates. Selecting it fires the
        // observer, which loads reminders and sets selectedDate.
        binding.vSrcFragmentReminder.select(0)

    }

    /**
     * Both actions first check the free quota and open their dialog if allowed, or the purchase
     * screen if not, then close the menu. Returning true marks the tap as handled; any other id
     * returns false.
     */
    private fun initSpeedDialFab() {
        val fabReccurentReminderItem =
            SpeedDialActionItem.Builder(
                R.id.fab_sd_recurrent_reminder,
                R.drawable.ic_recurrent_reminder
            )
                .setLabel(getString(R.string.recurring_reminder))
                .setLabelClickable(false)
                .setFabSize(FloatingActionButton.SIZE_NORMAL)
                .setFabImageTintColor(Color.WHITE)
                .create()

        val fabReminderItem =
            SpeedDialActionItem.Builder(R.id.fab_sd_quick_reminder, R.drawable.ic_reminder_bot_nav)
                .setLabel(getString(R.string.quick_reminder))
                .setLabelClickable(false)
                .setFabSize(FloatingActionButton.SIZE_NORMAL)
                .setFabImageTintColor(Color.WHITE)
                .create()

        binding.run {
            fabSdFragmentReminders.addActionItem(fabReccurentReminderItem)
            fabSdFragmentReminders.addActionItem(fabReminderItem)
            fabSdFragmentReminders.setOnActionSelectedListener { actionItem ->

                when (actionItem.id) {
                    R.id.fab_sd_quick_reminder -> {
                        // shouldShowIap changes stored state on every call, so it must be called
                        // only once per tap.
                        if(!shouldShowIap()) {
                            addQuickReminder()
                        } else {
                            showIapOffer()
                        }
                        fabSdFragmentReminders.close()
                        return@setOnActionSelectedListener true
                    }
                    R.id.fab_sd_recurrent_reminder -> {
                        if(!shouldShowIap()) {
                            addReminder()
                        } else {
                            showIapOffer()
                        }
                        fabSdFragmentReminders.close()
                        return@setOnActionSelectedListener true
                    }
                    else -> return@setOnActionSelectedListener false
                }
            }
        }

    }

    private fun addQuickReminder() {
        // The quick reminder dialog starts from the selected day, or from the current moment if no
        // day has been selected.
        AddQuickReminderDialogFragment.create(selectedDate?: Date()).also {
            it.show(requireActivity().supportFragmentManager, "addQuickReminderDialog")
            it.setOnAddRemindersListener(object : AddQuickReminderDialogFragment.OnAddRemindersListener {
                override fun onAddReminder(reminder: Reminder) {
                }
            })
        }
    }

    private fun addReminder() {
        // Unlike the quick dialog, the recurring dialog is created without a date.
        AddReminderDialogFragment.create().also {
            it.show(requireActivity().supportFragmentManager, "addReminderDialog")
            it.onAddReccurentRemindersListener = object : AddReminderDialogFragment.OnAddRecurringReminderListener {
                override fun onAddReminder(reminder: Reminder, daysOfWeek: List<Int>) {
                }
            }
        }
    }

    /**
     * Worked example when not purchased: the first tap on a new day stores today and resets the
     * counter to 0, and is allowed. The next three taps raise the counter to 1, 2 and 3, all
     * allowed. The fifth tap sees 3 and opens the offer. That makes four free adds per calendar
     * day.
     */
    private fun shouldShowIap(): Boolean {

        var shouldShowIap = true

        val settingsItemPresenter: SettingsItemPresenter =
            SettingsItemPresenter.getInstance(context)

        if(settingsItemPresenter.isIapPurchased()) {

            shouldShowIap = false

        } else {

                // The day key is yyyyMMdd from the device clock, so the free counter resets at
                // local midnight.
                val currentDate =
                    SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().time)
                        .toString()

                if (settingsItemPresenter.dateOfLastReminder != currentDate) {
                    settingsItemPresenter.dateOfLastReminder = currentDate
                    settingsItemPresenter.freeReminder = 0
                    shouldShowIap = false
                } else if (settingsItemPresenter.freeReminder >= 3) {
                    shouldShowIap = true
                } else {
                    settingsItemPresenter.freeReminder += 1
                    shouldShowIap = false
                }
        }

        return shouldShowIap
    }

    /**
     * Only makes the speed-dial button and app bar visible; nothing here hides them.
     */
    private fun updateViewAfterPurchase() {
        binding.run {
            fabSdFragmentReminders.visibility = View.VISIBLE
            appbarFragmentReminders.visibility = View.VISIBLE
        }
    }


    private fun showIapOffer() {
        val iapIntent = Intent(context, EmailIapActivity::class.java)
        // The "event_source" extra marks this launch as coming from reminders. If the fragment has
        // no context, the activity is not started.
        iapIntent.putExtra("event_source", "REMINDER")
        context?.startActivity(iapIntent)
    }



    companion object {}

    override fun onAdError(t: Throwable) {

    }

    override fun onAdFetched(ad: AdUnit) {

    }
}
