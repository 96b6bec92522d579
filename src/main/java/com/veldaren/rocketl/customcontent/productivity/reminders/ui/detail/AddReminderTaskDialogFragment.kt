/*
 * Provides a bottom-anchored, full-screen-styled dialog where the user types a task and submits
 * it. The host registers a listener with setListener. Tapping the submit button with non-empty
 * text calls onAddTask and then onDismiss. Tapping the root view calls only onDismiss. The dialog
 * closes in both cases. The window is set up so that the input field gets focus and the soft
 * keyboard is asked to appear as soon as the dialog opens.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui.detail

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentTasksAddDialogBinding

class AddReminderTaskDialogFragment : BaseDialogFragment() {

    companion object {
        fun create() = AddReminderTaskDialogFragment()
    }

    interface OnAddReminderTaskListener {
        fun onAddTask(task: String)
        /**
         * Receives the task input field, so the host has the view that held the keyboard.
         */
        fun onDismiss(view: View)
    }

    private lateinit var binding: FragmentTasksAddDialogBinding

    /**
     * While this is null, the clicks still close the dialog, but no callback is made.
     */
    private var listener: OnAddReminderTaskListener? = null

    fun setListener(listener: OnAddReminderTaskListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTasksAddDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This is requested on the freshly created dialog, before any content is set on it, so the
        // window has no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        with(dialog) {
            window?.apply {
                val wlp = this.attributes
                // Pins the window to the bottom of the screen. The transparent background leaves
                // only the inflated layout visible.
                wlp?.gravity = Gravity.BOTTOM
                this.attributes = wlp
                setBackgroundDrawableResource(R.color.transparent)
            }
            setCanceledOnTouchOutside(true)
        }
        // Clearing both flags makes the window focusable for text input, so the keyboard can
        // appear; SOFT_INPUT_STATE_VISIBLE then asks for it to be shown when the window gets
        // focus.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.etFragmentTasksAddDialogTask.requestFocus()

        binding.root.setOnClickListener {
            listener?.onDismiss(binding.etFragmentTasksAddDialogTask)
            // The state-loss variant does not throw if the host has already saved its state.
            dismissAllowingStateLoss()
        }
        binding.ivFragmentTasksAddDialogSubmit.setOnClickListener {
            val task = binding.etFragmentTasksAddDialogTask.text.toString()
            // Empty text leaves the dialog open and calls nothing; text made only of spaces still
            // passes this check.
            if (task.isNotEmpty()) {
                listener?.onAddTask(task)
                // The listener gets the new task first and then the dismissal callback, before the
                // dialog closes.
                listener?.onDismiss(binding.etFragmentTasksAddDialogTask)
                dismissAllowingStateLoss()
            }
        }

        // Vertically center the submit button inside the wrapper, minus the wrapper's padding
        binding.clFragmentTasksAddWrapper.post {
            val iParams = binding.ivFragmentTasksAddDialogSubmit.layoutParams as ConstraintLayout.LayoutParams
            iParams.bottomMargin = (binding.clFragmentTasksAddWrapper.height - binding.ivFragmentTasksAddDialogSubmit.height) / 2 -
                    (2 * binding.clFragmentTasksAddWrapper.paddingTop)
            binding.ivFragmentTasksAddDialogSubmit.layoutParams = iParams
        }
    }
}
