/*
 * Forwards attachment taps from EmailAttachmentView to the detail activity's view model for
 * download. Taps made before the account has loaded are ignored because emailAccount is still
 * null, and Yahoo accounts get a long toast first.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.widget.Toast

import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment

internal class EmailAttachmentClickListener(private val activity: EmailDetailActivity) : EmailAttachmentView.OnAttachmentClickListener{
    override fun onAttachmentClicked(attachment: EmailAttachment) {
        activity.emailAccount?.let {
            if (it.type == AccountType.YAHOO){
                Toast.makeText(
                    activity,
                    activity.getString(R.string.downloading_attachments_this_may_take_a_few_seconds), Toast.LENGTH_LONG
                ).show()
            }
            // The download starts for every account type, not only Yahoo.
            activity.viewModel.downloadAttachment(it, attachment)
        }
    }
}
