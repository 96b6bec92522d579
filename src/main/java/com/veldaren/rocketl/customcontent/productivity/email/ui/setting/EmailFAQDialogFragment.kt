/*
 * Shows the FAQ list in a full-screen dialog over the host activity. onCreateDialog removes the
 * title, pins the window to the bottom and makes its background transparent; onStart then
 * stretches the window to match its parent. onCreateView must run before onViewCreated, because
 * the binding it creates is used there to fill the title and the list. Cancelling the dialog or
 * pressing the back button finishes the whole host activity, not just the dialog.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldario.email.R
import com.veldaren.rocketl.databinding.FragmentEmailFaqBinding

class EmailFAQDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding:FragmentEmailFaqBinding
    companion object {
        fun create():EmailFAQDialogFragment {
            return EmailFAQDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmailFaqBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // MATCH_PARENT in both directions makes the window fill the screen. This runs in
            // onStart, after onCreateDialog has set up the window; the !! throws if the dialog has
            // no window.
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //set the style of dialog
        val window: Window? = dialog.window
        val wlp: WindowManager.LayoutParams? = window?.attributes
        wlp?.gravity = Gravity.BOTTOM
        window?.attributes = wlp
        window?.setBackgroundDrawableResource(R.color.transparent)
        // A touch outside the window cancels the dialog, which reaches onCancel and closes the
        // activity.
        dialog.setCanceledOnTouchOutside(true)
        // Clearing both flags lets the window take focus and work with the input method.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCancel(di: DialogInterface) {
        super.onCancel(di)
        // activity!! throws if the fragment is no longer attached when the cancel arrives.
        activity!!.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The app name fills the placeholder in the FAQ heading string.
        binding.tvFaq.text =
            String.format(getString(R.string.email_home_faq), getString(R.string.app_name))
            binding.ivBackBtn.setOnClickListener {
                activity!!.finish()
            }
            val rvFaqDetail = binding.rvFaqDetail
            rvFaqDetail.layoutManager = LinearLayoutManager(rvFaqDetail.context)
            // The list is rebuilt on each call, so each new view gets fresh strings.
            val dataList: List<EmailFAQUtils.EmailFAQ> = EmailFAQUtils.getFAQ()
            val recyclerViewAdapter = EmailFAQAdapter(dataList)
            rvFaqDetail.adapter = recyclerViewAdapter
    }


}
