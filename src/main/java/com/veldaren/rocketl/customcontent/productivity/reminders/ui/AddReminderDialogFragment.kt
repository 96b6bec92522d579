/*
 * Collects a recurring reminder's name, start and end dates, time of day and weekdays, then hands
 * them to onAddReccurentRemindersListener. onCreateDialog inflates the binding first, and
 * onActivityCreated then wires the weekday toggles, the date and time fields and the add card. The
 * date pickers fill startDate and endDate, onTimeSet fills time and timeFormatted, and each
 * weekday toggle adds or removes its Calendar constant in daysOfWeek. Tapping the add card runs
 * hasValidInputs, then either builds a Reminder and dismisses or shows a snackbar asking for all
 * fields.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.databinding.FragmentAddReminderDialogBinding
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AddReminderDialogFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    private lateinit var binding: FragmentAddReminderDialogBinding
    /**
     * Used only for the text shown in the date fields; startDate and endDate keep the Date values
     * themselves.
     */
    private val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    /**
     * 12-hour pattern with an AM/PM marker, so 14:05 is shown as "02:05 PM", while timeMlf gives
     * "14:05".
     */
    private val timeSdf = SimpleDateFormat("hh:mm aa", Locale.US)
    private val timeMlf = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * Both stay null until their picker is confirmed, and then hold midnight local time of the
     * chosen day.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Epoch milliseconds written by onTimeSet; stays 0 until a time is picked.
     */
    private var time: Long = 0
    private var timeFormatted: String? = null
    /**
     * Holds Calendar day constants from SUNDAY (1) to SATURDAY (7) in the order they were tapped,
     * and is passed with the reminder.
     */
    val daysOfWeek: MutableList<Int> = mutableListOf()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FragmentAddReminderDialogBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(context)
        val dialog = builder.setView(binding.root).create()

        // Removes the window's default background so only the inflated view is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * Runs after onCreateDialog, so binding is already initialised when the listeners below read
     * it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Utils.trackEvent(
            Event(
                "recurrent_reminder_prompt_shown",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                null
            )
        )
        setDayOfWeekClickListener(binding.fragmentAddReminderSu, Calendar.SUNDAY)
        setDayOfWeekClickListener(binding.fragmentAddReminderMo, Calendar.MONDAY)
        setDayOfWeekClickListener(binding.fragmentAddReminderTu, Calendar.TUESDAY)
        setDayOfWeekClickListener(binding.fragmentAddReminderWe, Calendar.WEDNESDAY)
        setDayOfWeekClickListener(binding.fragmentAddReminderTh, Calendar.THURSDAY)
        setDayOfWeekClickListener(binding.fragmentAddReminderFr, Calendar.FRIDAY)
        setDayOfWeekClickListener(binding.fragmentAddReminderSa, Calendar.SATURDAY)

        // Not focusable, so a tap fires the click listener and opens the picker instead of
        // focusing the field for typing.
        binding.etFragmentAddReminderStartDate.isFocusable = false
        binding.etFragmentAddReminderStartDate.setOnClickListener {
            val onDateSetListener: DatePickerDialog.OnDateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, month, day ->
                    val cal = Calendar.getInstance()
                    cal[Calendar.YEAR] = year
                    cal[Calendar.MONTH] = month
                    cal[Calendar.DAY_OF_MONTH] = day
                    // Clearing the time fields makes the stored date midnight, so hasValidInputs
                    // compares whole days; picking the same day for start and end gives equal
                    // Dates, which passes.
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal[Calendar.MILLISECOND] = 0
                    binding.etFragmentAddReminderStartDate.setText(dateSdf.format(cal.time))
                    startDate = cal.time
                }
            val today = Calendar.getInstance()
            today.time = Date()

            val dialog = DatePickerDialog(
                requireContext(),
                R.style.FunctionDatePickerStyle,
                onDateSetListener,
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)
            )
            // One second before now keeps today selectable while blocking every earlier day.
            dialog.datePicker.minDate = System.currentTimeMillis() - 1000
            dialog.show()
        }


        binding.etFragmentAddReminderEndDate.isFocusable = false
        binding.etFragmentAddReminderEndDate.setOnClickListener {
            val onDateSetListener: DatePickerDialog.OnDateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, month, day ->
                    val cal = Calendar.getInstance()
                    cal[Calendar.YEAR] = year
                    cal[Calendar.MONTH] = month
                    cal[Calendar.DAY_OF_MONTH] = day
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal[Calendar.MILLISECOND] = 0
                    binding.etFragmentAddReminderEndDate.setText(dateSdf.format(cal.time))
                    endDate = cal.time
                }
            val today = Calendar.getInstance()
            today.time = Date()
            val dialog = DatePickerDialog(
                requireContext(),
                R.style.FunctionDatePickerStyle,
                onDateSetListener,
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)
            )
            // The end date is limited only by today, not by startDate; an end before the start is
            // caught later by hasValidInputs.
            dialog.datePicker.minDate = System.currentTimeMillis() - 1000
            dialog.show()
        }
        binding.etFragmentAddReminderTime.isFocusable = false
        binding.etFragmentAddReminderTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val min = calendar.get(Calendar.MINUTE)
            // The stored preference picks the clock style; the picker's 24-hour flag is its
            // negation.
            val time12 = SettingsItemPresenter.getInstance(LauncherApp.application).emailTimeFormateIs12
            TimePickerDialog(requireContext(), this, hour, min, !time12).show()
        }
        binding.cvFragmentAddReminder.setOnClickListener {
            if (hasValidInputs()) {
                Utils.trackEvent(
                    Event(
                        "recurrent_reminder_created",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        null
                    )
                )
                // The !! calls hold because hasValidInputs checked both dates, and timeFormatted
                // is set in onTimeSet along with the time field text that validation requires.
                // With no listener assigned, the reminder is dropped but the dialog still
                // dismisses.
                onAddReccurentRemindersListener?.onAddReminder(
                    Reminder(
                        name = binding.etFragmentAddReminderName.text.toString(),
                        startDate = startDate!!,
                        endDate = endDate!!,
                        time = time,
                        timeFormatted = timeFormatted!!,
                        isRecurrent = true
                    ), daysOfWeek
                )
                dismiss()
            } else {
                val snackbar = Snackbar.make(
                    binding.root,
                    getString(R.string.please_fill_out_all_fields),
                    Snackbar.LENGTH_LONG
                )
                // The action only closes the snackbar before its long timeout.
                snackbar.setAction(getString(R.string.ok)) {
                    snackbar.dismiss()
                }
                snackbar.show()
            }
        }
    }


    /**
     * True only when both dates (the end not before the start), a non-empty name and time, and at
     * least one weekday are present;
     * a name of only spaces counts as non-empty.
     */
    private fun hasValidInputs(): Boolean {
        return startDate != null && endDate != null && !endDate!!.before(startDate!!)
                && binding.etFragmentAddReminderName.text.isNotEmpty()
                && binding.etFragmentAddReminderTime.text.isNotEmpty() && daysOfWeek.isNotEmpty()
    }

    /**
     * The selected state lives in each listener object, not in the view, and starts unselected, so
     * the first tap selects the day.
     */
    private fun setDayOfWeekClickListener(view: TextView, dayOfWeek: Int) {
        view.setOnClickListener(object : View.OnClickListener {
            private var isSelected: Boolean = false

            override fun onClick(clicked: View?) {
                if (isSelected) { //unselect
                    view.background =
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.reminder_day_of_week_bg_unselected
                        )
                    view.setTextColor(Color.parseColor("#333333"))
                    // Kotlin's MutableList.remove takes the element, not an index; deselecting
                    // Calendar.MONDAY removes the value 2 wherever it sits in the list.
                    daysOfWeek.remove(dayOfWeek)
                } else { //select
                    view.background =
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.reminder_day_of_week_bg_selected
                        )
                    view.setTextColor(Color.parseColor("#FFFFFF"))
                    daysOfWeek.add(dayOfWeek)
                }
                // Flipped after the update, so taps alternate between adding and removing this
                // day.
                isSelected = !isSelected
            }
        })
    }

    /**
     * Combines today's date with the chosen hour and minute; seconds and milliseconds keep their
     * current values. For example, 14:05 with the 12-hour setting shows "02:05 PM" and stores
     * today at 14:05 in time.
     */
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date()
        cal[Calendar.HOUR_OF_DAY] = hour
        cal[Calendar.MINUTE] = minute
        val timeText = if (SettingsItemPresenter.getInstance(LauncherApp.application)
                .emailTimeFormateIs12
        ) {
            timeSdf.format(cal.time)
        } else {
            timeMlf.format(cal.time)
        }
        binding.etFragmentAddReminderTime.setText(timeText)
        time = cal.time.time
        timeFormatted = if (SettingsItemPresenter.getInstance(LauncherApp.application)
                .emailTimeFormateIs12
        )
            timeSdf.format(cal.time)
        else
            timeMlf.format(cal.time)

    }

    /**
     * Must be assigned before the add card is tapped for a created reminder to reach anyone.
     */
    var onAddReccurentRemindersListener: OnAddRecurringReminderListener? = null

    interface OnAddRecurringReminderListener {
        fun onAddReminder(reminder: Reminder, daysOfWeek: List<Int>)
    }


    companion object {

        /**
         * Returns a bare instance; the caller sets onAddReccurentRemindersListener afterwards.
         */
        fun create(): AddReminderDialogFragment {
            return AddReminderDialogFragment()
        }
    }
}
