/*
 * Builds a one-shot reminder from three inputs held in fields. The day comes from the arguments or
 * the date picker and is set to midnight by setDate. The hour, minute and display text come from
 * onTimeSet, and the name is typed into the form. The save card checks them with hasValidInputs,
 * joins day and time in one Calendar, passes the Reminder to the listener set through
 * setOnAddRemindersListener and closes; if anything is missing it shows a snackbar and stays open.
 * The binding is inflated in onCreateDialog, which runs before onActivityCreated wires the clicks.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.databinding.FragmentNewQuickReminderBinding
import com.veldaren.rocketl.settings.SettingsItemPresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Collects a name, a day (preset to the day given to create) and a time, then hands a one-shot
 * Reminder to the listener. The reminder's start and end date are that day at midnight and its
 * time is that day at the picked hour and minute.
 */
class AddQuickReminderDialogFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * Set in onCreateDialog; every later step reads views through it, so nothing may touch it
     * before the dialog is created.
     */
    private lateinit var binding: FragmentNewQuickReminderBinding
    /**
     * Fixed US patterns, so the shown text does not follow the device locale; dateSdf fills the
     * day field, timeSdf and timeMlf give the 12- and 24-hour time text.
     */
    private val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    private val timeSdf = SimpleDateFormat("hh:mm aa", Locale.US)
    private val timeMlf = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * Null until a day arrives from the arguments or the picker; setDate always stores it at
     * midnight.
     */
    private var date: Date? = null
    /**
     * -1 means no time has been picked yet, which hasValidInputs checks for.
     */
    private var hour: Int = -1
    private var minute: Int = -1
    /**
     * Text shown in the time field and copied into the reminder; null until onTimeSet runs.
     */
    private var timeFormatted: String? = null
    private var onAddRemindersListener: OnAddRemindersListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FragmentNewQuickReminderBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(context)
        val dialog = builder.setView(binding.root).create()
        // Clears the window's own background so only the layout's drawn shape shows around the
        // form.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments, as when the fragment is not made through create, the day stays empty
        // until one is picked.
        arguments?.let { setDate(Date(it.getLong(ARG_DATE))) }

        // Not focusable, so a tap runs the click listener that opens the picker instead of
        // starting text entry.
        binding.etFragmentAddDateReminder.isFocusable = false
        binding.etFragmentAddDateReminder.setOnClickListener {
            val selected = Calendar.getInstance()
            // The picker opens on the chosen day, or on today when none is set yet.
            selected.time = date ?: Date()
            val dialog = DatePickerDialog(
                requireContext(),
                R.style.FunctionDatePickerStyle,
                { _, year, month, day ->
                    val cal = Calendar.getInstance()
                    // DatePicker months are 0-based like Calendar.MONTH, so the values go in
                    // unchanged; the current time of day left in cal is cleared by setDate.
                    cal[Calendar.YEAR] = year
                    cal[Calendar.MONTH] = month
                    cal[Calendar.DAY_OF_MONTH] = day
                    setDate(cal.time)
                },
                selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH)
            )
            // Days before today are blocked; the limit is one second before the moment the picker
            // opens.
            dialog.datePicker.minDate = System.currentTimeMillis() - 1000
            dialog.show()
        }

        binding.etFragmentAddTimeReminder.isFocusable = false
        binding.etFragmentAddTimeReminder.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The same setting picks the 12- or 24-hour picker here and the text pattern in
            // onTimeSet. The picker starts at the current time, not at an earlier pick.
            val time12 = SettingsItemPresenter.getInstance(LauncherApp.application).emailTimeFormateIs12
            TimePickerDialog(
                requireContext(), this,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), !time12
            ).show()
        }

        binding.cvFragmentAddQuickReminder.setOnClickListener {
            if (hasValidInputs()) {
                val time = Calendar.getInstance()
                // The !! holds because hasValidInputs has just checked date. Example: a day at
                // 00:00 with 15:45 picked gives that day at 15:45:00.000, since seconds and
                // milliseconds are already zero from setDate.
                time.time = date!!
                time[Calendar.HOUR_OF_DAY] = hour
                time[Calendar.MINUTE] = minute
                // With no listener set the reminder is dropped, but the dialog still closes.
                onAddRemindersListener?.onAddReminder(
                    Reminder(
                        name = binding.etFragmentAddReminder.text.toString(),
                        startDate = date!!,
                        endDate = date!!,
                        time = time.timeInMillis,
                        timeFormatted = timeFormatted!!
                    )
                )
                dismiss()
            } else {
                // Missing input keeps the dialog open; the OK action only hides the snackbar.
                val snackbar = Snackbar.make(
                    binding.root,
                    getString(R.string.please_fill_out_all_fields),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setAction(getString(R.string.ok)) {
                    snackbar.dismiss()
                }
                snackbar.show()
            }
        }
    }

    /**
     * Keeps the day at midnight, like the dates of a recurring reminder.
     */
    private fun setDate(day: Date) {
        val cal = Calendar.getInstance()
        cal.time = day
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        date = cal.time
        // Runs on every call, including the one for the argument day, so the field always matches
        // date.
        binding.etFragmentAddDateReminder.setText(dateSdf.format(cal.time))
    }

    private fun hasValidInputs(): Boolean {
        // hour and timeFormatted are set only in onTimeSet, together with minute, so these checks
        // mean a time was picked; a name of only spaces counts as filled.
        return date != null && binding.etFragmentAddReminder.text?.isNotEmpty() == true &&
                hour >= 0 && timeFormatted != null
    }

    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = hour
        cal[Calendar.MINUTE] = minute
        // Example: 15:45 gives "03:45 PM" with the 12-hour setting and "15:45" otherwise. The
        // Calendar keeps today's date, which both patterns ignore.
        timeFormatted = if (SettingsItemPresenter.getInstance(LauncherApp.application).emailTimeFormateIs12)
            timeSdf.format(cal.time)
        else
            timeMlf.format(cal.time)
        binding.etFragmentAddTimeReminder.setText(timeFormatted)
    }

    fun setOnAddRemindersListener(listener: OnAddRemindersListener) {
        onAddRemindersListener = listener
    }

    interface OnAddRemindersListener {
        fun onAddReminder(reminder: Reminder)
    }

    companion object {
        private const val ARG_DATE = "date"

        /**
         * Stores the day as epoch millis in the arguments, which the fragment keeps when it is
         * recreated; onActivityCreated reads it back.
         */
        fun create(date: Date): AddQuickReminderDialogFragment {
            val fragment = AddQuickReminderDialogFragment()
            fragment.arguments = Bundle().apply { putLong(ARG_DATE, date.time) }
            return fragment
        }
    }
}
