/*
 * A dialog lets the user pick a date and time for a reminder about a reply, tick flag and/or
 * reminder options, and pass the chosen moment to a listener. One Calendar holds the selection. It
 * is seeded from the "dateExtra" argument, changed by the date and time picker callbacks, and read
 * when the add button is pressed. Submitting needs both fields filled and at least one box ticked;
 * otherwise a Snackbar explains what is missing. setListener should be called before showing,
 * since with no listener a valid submit just dismisses.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment

import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.databinding.FragmentScheduledResponseReminderBinding
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ScheduledResponseReminderFragment : DialogFragment(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    companion object {

        fun create() = ScheduledResponseReminderFragment()
    }

    /**
     * time is epoch milliseconds taken from the shared Calendar; the two flags mirror the cbFlag
     * and cbReminder checkboxes.
     */
    interface OnAddScheduledResponseRemindersListener {

        fun onScheduleReminder(time: Long, isFlaggedThisEmail: Boolean, isSetReminder: Boolean)
    }

    private var listener: OnAddScheduledResponseRemindersListener? = null
    /**
     * Only year, month, day, hour and minute are ever set, so seconds and milliseconds keep their
     * values from creation or from dateExtra and appear in the reported time.
     */
    private val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
    private val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    /**
     * Twelve-hour display with an AM/PM marker, so 14:05 shows as "02:05 PM".
     */
    private val timeSdf = SimpleDateFormat("hh:mm aa", Locale.US)
    /**
     * Twenty-four-hour display, so 14:05 shows as "14:05".
     */
    private val timeMlf = SimpleDateFormat("HH:mm", Locale.US)

    private lateinit var binding: FragmentScheduledResponseReminderBinding

    fun setListener(listener: OnAddScheduledResponseRemindersListener?) {
        this.listener = listener
    }

    /**
     * binding is inflated here, before onActivityCreated reads it, and the window background is
     * made transparent so only the inflated view draws one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FragmentScheduledResponseReminderBinding.inflate(layoutInflater)

        val builder = AlertDialog.Builder(context)
        val dialog = builder
            .setView(binding!!.root)
            .create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Utils.trackEvent(
            Event(
                "reminder_prompt_shown",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                null
            )
        )

        // A passed date fills only the date field; the time field stays empty, so the user must
        // still pick a time before hasValidInputs passes. Without arguments the calendar stays at
        // the current moment and both fields start empty.
        arguments?.let {
            val date = Date(it.getLong("dateExtra"))
            calendar.time = date
            binding.etFragmentScheduledResponseAddDateReminder.text =
                dateSdf.format(calendar.time)
        }

        // Not focusable, so a tap runs the click listener that opens the picker instead of
        // focusing the field.
        binding.etFragmentScheduledResponseAddDateReminder.isFocusable = false
        binding.etFragmentScheduledResponseAddDateReminder.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                R.style.FunctionDatePickerStyle,
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Days before today cannot be chosen, but the time picker has no lower bound, so an
            // earlier hour today is still accepted.
            datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
            datePickerDialog.show()
        }

        binding.etFragmentScheduledResponseAddTimeReminder.isFocusable = false
        binding.etFragmentScheduledResponseAddTimeReminder.setOnClickListener {
            // The last argument is the 24-hour flag, the inverse of the 12-hour setting.
            val timePickerDialog = TimePickerDialog(
                requireContext(),
                this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                !SettingsItemPresenter.getInstance(LauncherApp.application).getEmailTimeFormateIs12()
            )
            timePickerDialog.show()
        }

        binding.cvFragmentScheduledResponseAddReminder.setOnClickListener {
            // Fields are checked before the checkboxes, so an empty field shows its own message
            // even when no box is ticked.
            if (hasValidInputs()) {
                if (selectedValidReminder()) {
                    listener?.onScheduleReminder(
                        calendar.time.time,
                        binding!!.cbFlag.isChecked,
                        binding!!.cbReminder.isChecked
                    )
                    dismiss()
                } else {
                    val snack = Snackbar.make(
                        binding!!.root,
                        getString(R.string.please_select_at_least_1_option),
                        Snackbar.LENGTH_LONG
                    )

                    snack.setAction(getString(R.string.ok)) { snack.dismiss() }
                    snack.show()
                }
            } else {
                val snack = Snackbar.make(
                    binding!!.root,
                    getString(R.string.please_fill_out_all_fields),
                    Snackbar.LENGTH_SHORT
                )

                snack.setAction(getString(R.string.ok)) { snack.dismiss() }
                snack.show()
            }
        }
    }

    /**
     * month arrives zero-based, as Calendar expects, so it is stored unchanged; hour and minute
     * are kept.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        binding.etFragmentScheduledResponseAddDateReminder.text = dateSdf.format(calendar.time)
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        // The format follows the setting at the moment of picking, matching the picker mode opened
        // from the same setting.
        binding.etFragmentScheduledResponseAddTimeReminder.text =
            if (SettingsItemPresenter.getInstance(LauncherApp.application).getEmailTimeFormateIs12()) timeSdf.format(calendar.time)
            else timeMlf.format(calendar.time)
    }

    /**
     * True only when both fields have text; they get text only from onDateSet, onTimeSet or the
     * dateExtra argument.
     */
    private fun hasValidInputs(): Boolean {
        return if (binding.etFragmentScheduledResponseAddTimeReminder.text.isNullOrEmpty()) {
            false
        } else return !binding.etFragmentScheduledResponseAddDateReminder.text.isNullOrEmpty()
    }

    /**
     * Requires at least one of the two options, flag or reminder.
     */
    private fun selectedValidReminder(): Boolean {
        return binding!!.cbFlag.isChecked || binding!!.cbReminder.isChecked
    }
}
