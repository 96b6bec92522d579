/*
 * Runs when the email's account has loaded. It stores the account on EmailDetailActivity, starts
 * attachment fetches, copies the email's fields onto the activity, builds the views and clears any
 * scheduled reminder. The attachment checks test activity.email before it is assigned, so they
 * fire only on the first call; a later call with email already set skips them.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.view.View
import android.widget.Toast

import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.util.Utils

import java.util.Locale

// Stores the loaded account, fetches attachments if needed and shows the email
internal class EmailAccountCallback(
    private val activity: EmailDetailActivity,
    private val newEmail: Email,
    private val fromSent: Boolean
) : Function1<EmailAccount?, Unit> {
    override fun invoke(newAccount: EmailAccount?) {
        activity.emailAccount = newAccount
        // The hasAttachments == true test treats a null flag as no attachments, so Yahoo
        // attachments are fetched only when flagged. emailId must be non-null here or the call
        // throws.
        if (activity.email == null && newEmail.hasAttachments == true && newAccount?.type == AccountType.YAHOO) {
            Toast.makeText(
                activity,
                activity.getString(R.string.checking_for_attachments_this_may_take_a_few_seconds),
                Toast.LENGTH_LONG
            ).show()
            activity.viewModel.getYahooEmailAttachments(
                activity.application,
                newAccount.emailAddress,
                activity.emailId!!
            )
        }

        // Outlook fetches both inline and regular attachments without checking the attachment
        // flag.
        if (activity.email == null && newAccount?.type == AccountType.OUTLOOK) {
            activity.viewModel.getOutlookInlineAttachments(activity.emailId!!, newAccount)
            activity.viewModel.getOutlookAttachments(activity.emailId!!, newAccount)
        }

        // Locale.ROOT keeps the match independent of the device language; "Sent Items" lowercases
        // to "sent items" and hides the button.
        if (newEmail.labelName?.toLowerCase(Locale.ROOT) == "sent" ||
            newEmail.labelName?.toLowerCase(Locale.ROOT) == "sent items") {

            activity.binding.fabEmailDetail.visibility = View.GONE
        }

        activity.email = newEmail
        activity.senderAddress = newEmail.from?.let { Utils.removeBracket(it) }
        activity.receiverAddress = newEmail.to?.let { Utils.removeBracket(it) }
        activity.receiverAccount = newEmail.account
        activity.subject = newEmail.subject
        activity.cc = newEmail.cc?.let { Utils.removeBracket(it) }
        activity.bcc = newEmail.bcc?.let { Utils.removeBracket(it) }
        activity.snippet = newEmail.snippet
        activity.time = newEmail.timestamp
        activity.initViews(newEmail.body, newAccount?.type == AccountType.OUTLOOK)

        // An id of -1 or below means no reminder is linked, so nothing is deleted.
        if (activity.reminderId > -1L) {
            activity.viewModel.deleteScheduledResponseReminder(activity.reminderId)
        }
    }
}
