/*
 * Shows tappable reply suggestions for one email as rows in a list. The email id comes from the
 * arguments set by create; without one the dialog closes at once. The shared InboxViewModel's
 * emailDetail supplies the email, whose subject is passed to EmailComposerUtil, and every emission
 * of the suggestions LiveData rebuilds the rows. Tapping a row builds a reply to the sender, hands
 * it to the listener and closes the dialog.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.databinding.EmailWheelListBinding

/**
 * Offers short replies for one email; picking one hands it to the listener to send as a reply.
 */
class EmailQuickReplyWheelDialog : BaseDialogFragment() {
    private lateinit var binding: EmailWheelListBinding
    private val viewModel: InboxViewModel by activityViewModels()
    private var listener: OnQuickReplyListener? = null
    private var email: Email? = null

    interface OnQuickReplyListener {
        fun onSendClicked(emailId: String, to: Array<String>, subject: String, body: String, senderAddress: String)
    }

    fun setOnQuickReplyListener(listener: OnQuickReplyListener?) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.setBackgroundDrawable(null)
            // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px wide screen, and
            // its height wraps the list.
            window?.setLayout((displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EmailWheelListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val emailId = arguments?.getString(EMAIL_ID_EXTRA) ?: run {
            dismissAllowingStateLoss()
            return
        }
        viewModel.emailDetail.observe(viewLifecycleOwner, {
            // emailDetail is shared across the activity and may still hold another email, so email
            // is set only on a match. Until then a tap just closes the dialog.
            if (it?.emailId == emailId) {
                email = it
                EmailComposerUtil.getQuickReplySuggestion(it.subject)
            }
        })
        EmailComposerUtil.getQuickReplySuggestions().observe(viewLifecycleOwner, { suggestions ->
            val list = binding.root as ViewGroup
            list.removeAllViews()
            suggestions?.forEach { suggestion ->
                list.addView(TextView(context).apply {
                    text = suggestion
                    // 16 dp in pixels: 32 px at density 2.0.
                    val padding = (16 * resources.displayMetrics.density).toInt()
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener { send(emailId, suggestion) }
                })
            }
        })
        viewModel.getEmailDetail(emailId)
    }

    private fun send(emailId: String, body: String) {
        email?.let {
            val subject = it.subject.orEmpty()
            // With R.string.re as P, subject "Lunch" becomes "P: Lunch", a subject already
            // starting with P is kept, and a null subject gives "P: ".
            val replySubject = if (subject.startsWith(getString(R.string.re))) subject else "${getString(R.string.re)}: $subject"
            // The reply goes to the sender alone; a null sender or account is sent as an empty
            // string.
            listener?.onSendClicked(emailId, arrayOf(it.from.orEmpty()), replySubject, body, it.account.orEmpty())
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val EMAIL_ID_EXTRA = "email_id_extra"

        fun create(emailId: String) = EmailQuickReplyWheelDialog().apply {
            arguments = Bundle().apply { putString(EMAIL_ID_EXTRA, emailId) }
        }
    }
}
