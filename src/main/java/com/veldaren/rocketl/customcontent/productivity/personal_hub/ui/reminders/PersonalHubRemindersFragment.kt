/*
 * Shows the personal hub's reminders for a day picked on a single-row calendar, and lets the user
 * add quick or recurring reminders from a speed-dial button. Choosing a date calls the view
 * model's getRemindersByDate, and the LiveData from getHubReminders switches between the list and
 * an empty-state text. A preferences listener redraws the list when the 12-hour time setting
 * changes, and onDestroyView removes it. Without a purchase, adding is limited by a daily free
 * count in SettingsItemPresenter: shouldShowIap resets it on a new day, and each reminder added
 * through a dialog raises it.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.AddQuickReminderDialogFragment
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.AddReminderDialogFragment
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.RemindersListAdapter
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.RemindersViewModel
import com.veldaren.rocketl.databinding.FragmentPersonalHubRemindersBinding
import com.veldaren.rocketl.iap.IAPOrigin
import com.veldaren.rocketl.iap.walkthrough.EmailIapActivity
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class PersonalHubRemindersFragment : BaseFragment() {

    companion object {
        fun create() = PersonalHubRemindersFragment()
    }

    /**
     * Scoped to this fragment, so the reminder data outlives configuration changes but not the
     * fragment itself.
     */
    private val viewModel: RemindersViewModel by viewModels()
    lateinit var binding: FragmentPersonalHubRemindersBinding

    /**
     * Last date the calendar reported as selected; null before the first selection, in which case
     * addQuickReminder falls back to the current time.
     */
    var selectedDate: Date? = null
    /**
     * Local midnight of the day on which initSingleRowCalendar last ran; onStart compares it with
     * today's midnight to detect a day change, and skips the check while it is null.
     */
    private var date: Date? = null

    private var sharedPreferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPersonalHubRemindersBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvPersonalHubReminders.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))

        // Observed with the view's lifecycle, so updates stop when the view is destroyed and never
        // reach a stale binding.
        viewModel.getHubReminders().observe(viewLifecycleOwner) { listOfReminders ->
            if (listOfReminders.isNullOrEmpty()) {
                // A null or empty list hides the list and shows the empty-state text; INVISIBLE
                // keeps the list's layout space.
                binding.rvPersonalHubReminders.visibility = INVISIBLE
                binding.tvPersonalHubReminders.visibility = VISIBLE
            } else {
                binding.tvPersonalHubReminders.visibility = INVISIBLE
                binding.rvPersonalHubReminders.visibility = VISIBLE
                // The layout manager and adapter are created on the first non-empty list and
                // reused for every later one.
                if (binding.rvPersonalHubReminders.adapter == null) {
                    binding.rvPersonalHubReminders.layoutManager = LinearLayoutManager(context)
                    binding.rvPersonalHubReminders.adapter = RemindersListAdapter()
                }
                // The only adapter this fragment sets is a RemindersListAdapter, so the cast
                // matches.
                val adapter = binding.rvPersonalHubReminders.adapter as RemindersListAdapter
                adapter.submitList(listOfReminders)
            }
        }

        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly.
        sharedPreferences = activity!!.getSharedPreferences("com.zaldario.email.prefs", Context.MODE_PRIVATE)
        // Only the 12-hour setting matters here; rebinding every row makes the items redraw their
        // times in the new format. The adapter is null if no non-empty list has arrived yet, and
        // then nothing happens.
        sharedPreferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if(key == "pref_email_time_is12")
                binding.rvPersonalHubReminders.adapter?.notifyDataSetChanged()
        }

        // Registered on each view creation and paired with the unregister call in onDestroyView.
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceListener)

        // Recurring-reminder action; its ID is what the selection listener below switches on.
        val recurrentActionItem =
            SpeedDialActionItem.Builder(R.id.fab_sd_recurrent_reminder, R.drawable.ic_recurrent_reminder)
        recurrentActionItem.setLabel(getString(R.string.recurring_reminder))
        recurrentActionItem.setLabelClickable(false)
        recurrentActionItem.setFabSize(FloatingActionButton.SIZE_NORMAL)
        recurrentActionItem.setFabImageTintColor(Color.WHITE)
        recurrentActionItem.setFabBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.email_ui_light_blue))
        recurrentActionItem.setLabelBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.email_ui_light_blue))
        recurrentActionItem.setLabelColor(Color.WHITE)

        // Quick-reminder action, styled the same way as the recurring one.
        val quickReminderActionItem =
            SpeedDialActionItem.Builder(R.id.fab_sd_quick_reminder, R.drawable.ic_reminder_bot_nav)
        quickReminderActionItem.setLabel(getString(R.string.quick_reminder))
        quickReminderActionItem.setLabelClickable(false)
        quickReminderActionItem.setFabSize(FloatingActionButton.SIZE_NORMAL)
        quickReminderActionItem.setFabImageTintColor(Color.WHITE)
        quickReminderActionItem.setFabBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.email_ui_light_blue))
        quickReminderActionItem.setLabelBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.email_ui_light_blue))
        quickReminderActionItem.setLabelColor( Color.WHITE)

        binding.fabSdFragmentReminders.addActionItem(recurrentActionItem.create())
        binding.fabSdFragmentReminders.addActionItem(quickReminderActionItem.create())

        // Each known action first checks the free-reminder gate, then opens the matching dialog or
        // the purchase screen, and closes the speed dial itself; unknown IDs return false.
        binding.fabSdFragmentReminders.setOnActionSelectedListener { actionItem ->
            when (actionItem.id) {
                R.id.fab_sd_quick_reminder -> {
                    // shouldShowIap has side effects (it can reset the daily count), so it is
                    // called once per tap.
                    when(shouldShowIap()){
                        false -> addQuickReminder()
                        true -> showIapOffer()
                    }
                    binding.fabSdFragmentReminders.close()
                    true
                }
                R.id.fab_sd_recurrent_reminder -> {
                    when(shouldShowIap()){
                        false -> addReminder()
                        true -> showIapOffer()
                    }
                    binding.fabSdFragmentReminders.close()
                    true
                }
                else -> false
            }
        }
        binding.fabSdFragmentReminders.setOnChangeListener(object: SpeedDialView.OnChangeListener {
            // Returning false leaves the main button's handling to the speed dial view.
            override fun onMainActionSelected(): Boolean {
                return false
            }

            override fun onToggleChanged(isOpen: Boolean) {
                // The gray overlay follows the speed dial's open state.
                binding.vGray.visibility = if (isOpen) VISIBLE else INVISIBLE
            }
        })

        // Tapping the overlay closes the speed dial and hides the overlay directly as well.
        binding.vGray.setOnClickListener {
            binding.fabSdFragmentReminders.close()
            binding.vGray.visibility = INVISIBLE
        }

        // The calendar is set up last, after the list observer and speed dial are in place.
        initSingleRowCalendar()
    }

    override fun onStart() {
        super.onStart()
        // Rebuild the calendar when the day has changed since it was last set up
        date?.let {
            val newCurrentDate = Calendar.getInstance()
            newCurrentDate.time = Date()
            newCurrentDate[Calendar.HOUR_OF_DAY] = 0
            newCurrentDate[Calendar.MINUTE] = 0
            newCurrentDate[Calendar.SECOND] = 0
            newCurrentDate[Calendar.MILLISECOND] = 0
            // Compares epoch milliseconds, so both sides must zero the same fields.
            if (it.time != newCurrentDate.time.time) initSingleRowCalendar()
        }
    }

    /**
     * Wires the view, selection and change handlers, asks for 30 future days plus today, keeps the
     * view's own pastDaysCount, builds the dates, then records today's midnight and selects the
     * first position.
     */
    private fun initSingleRowCalendar() {
        val personalHubCalendarViewManager = PersonalHubCalendarViewManager()
        val personalHubCalendarChangesObserver = object : CalendarChangesObserver {
            // Only selections, not deselections, query reminders for that date and update
            // selectedDate.
            override fun whenSelectionChanged(isSelected: Boolean, position: Int, date: Date) {
                super.whenSelectionChanged(isSelected, position, date)

                if (isSelected) {
                    viewModel.getRemindersByDate(date)
                    selectedDate = date
                }
            }
        }

        val personalhubCalendarSelectionManager = PersonalHubCalendarSelectionManager()

        with(binding.srcPersonalHubReminders) {
            calendarViewManager = personalHubCalendarViewManager
            calendarSelectionManager = personalhubCalendarSelectionManager
            calendarChangesObserver = personalHubCalendarChangesObserver
            // These must be set before DateUtils.getDates, which reads them from the view.
            futureDaysCount = 30
            includeCurrentDate = true
            dates = DateUtils.getDates(pastDaysCount, futureDaysCount, includeCurrentDate)
            // Runs after the dates are assigned, since the calendar is built from them.
            init()

            val newCurrentDate = Calendar.getInstance()
            newCurrentDate.time = Date()
            newCurrentDate[Calendar.HOUR_OF_DAY] = 0
            newCurrentDate[Calendar.MINUTE] = 0
            newCurrentDate[Calendar.SECOND] = 0
            newCurrentDate[Calendar.MILLISECOND] = 0
            // Computed the same way as in onStart, so the two values are equal on the same day and
            // no rebuild happens.
            date = newCurrentDate.time

            select(0)
        }
    }

    // Without a purchase, three reminders per day are free before the IAP offer is shown
    private fun shouldShowIap(): Boolean {

        val settings = SettingsItemPresenter.getInstance(context)
        // A purchase skips the check and leaves the stored date and count unchanged.
        if (settings.isIapPurchased) return false

        // Local day as a yyyyMMdd string, compared as text with the stored day.
        val dateTime = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().time).toString()

        var isIapVisible = false
        // A new day resets the count and allows adding, whatever the previous day's count was.
        if (settings.dateOfLastReminder != dateTime) {
            settings.setDateOfLastReminder(dateTime)
            settings.setFreeReminder(0)
        } else {
            if (settings.freeReminder >= 3) {
                isIapVisible = true
            }
        }
        return isIapVisible
    }

    override fun onDestroyView() {
        // Removes the listener registered in onViewCreated before the view goes away.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener)
        super.onDestroyView()
    }

    private fun showIapOffer() {
        val iapIntent = Intent(context, EmailIapActivity::class.java)
        // The extra carries the REMINDER enum's name as the event source.
        iapIntent.putExtra("event_source", IAPOrigin.REMINDER.name)
        context?.startActivity(iapIntent)
    }

    private fun addQuickReminder(){
        val activity = requireActivity()
        // Uses the calendar's selected day, or now if nothing has been selected.
        val dialog = AddQuickReminderDialogFragment.create(selectedDate ?: Date())
        dialog.show(activity.supportFragmentManager, "addQuickReminderDialog")
        // DialogFragment.show only commits a fragment transaction, so the listener is assigned
        // before the dialog can deliver a reminder.
        dialog.setOnAddRemindersListener(object : AddQuickReminderDialogFragment.OnAddRemindersListener {
            override fun onAddReminder(reminder: Reminder) {
                viewModel.addReminder(reminder)

                // Tracking free reminder
                val settings = SettingsItemPresenter.getInstance(context)
                // Quick and recurring reminders share this one daily counter that shouldShowIap
                // checks.
                settings.setFreeReminder(settings.freeReminder + 1)
                val extraInfo = HashMap<String, String>()
                extraInfo["reminder_name"] = reminder.name
                // Logs the creation with the reminder's name and the personal hub placement.
                Utils.trackEvent(Event("reminder_created", EventType.System, EventImportance.Info, EventActivityLevel.Active, Placement.PERSONAL_HUB.location, extraInfo))
            }
        })
    }

    private fun addReminder(){
        val activity = requireActivity()
        val dialog = AddReminderDialogFragment.create()
        dialog.show(activity.supportFragmentManager, "addReminderDialog")
        dialog.onAddReccurentRemindersListener = object : AddReminderDialogFragment.OnAddRecurringReminderListener {
            override fun onAddReminder(reminder: Reminder, daysOfWeek: List<Int>) {
                // The chosen weekdays go to the view model with the reminder.
                viewModel.addRecurrentReminder(reminder, daysOfWeek)

                // Tracking free reminder
                val settings = SettingsItemPresenter.getInstance(context)
                // Raises the same shared counter as the quick path, through the property setter.
                settings.freeReminder = settings.freeReminder + 1
                val extraInfo = HashMap<String, String>()
                extraInfo["reminder_name"] = reminder.name
                // Same tracking as the quick path, under a separate event name for recurring
                // reminders.
                Utils.trackEvent(Event("recurrent_reminder_created", EventType.System, EventImportance.Info, EventActivityLevel.Active, Placement.PERSONAL_HUB.location, extraInfo))
            }
        }
    }
}
