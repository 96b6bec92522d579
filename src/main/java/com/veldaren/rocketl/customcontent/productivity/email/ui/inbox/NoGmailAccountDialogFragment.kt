package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.DialogFragmentNoGmailAccountLinkedBinding

/**
 * Tells the user the picked Google account has no Gmail mailbox. Closing it hands back to the
 * listener, which shows the account picker again.
 */
class NoGmailAccountDialogFragment : BaseDialogFragment() {
    private lateinit var binding: DialogFragmentNoGmailAccountLinkedBinding
    private var listener: OnNoGmailListener? = null

    fun setListener(listener: OnNoGmailListener?) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.setBackgroundDrawable(null)
            // 90% of the screen width, as the other email dialogs.
            window?.setLayout((displayMetrics.widthPixels * 0.9).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogFragmentNoGmailAccountLinkedBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onNoGmailDialogDismissed()
    }

    companion object {
        fun create() = NoGmailAccountDialogFragment()
    }
}
