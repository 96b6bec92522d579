package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SendEmailTask(
    private val viewModel: InboxViewModel,
    private val sender: String,
    private val to: Array<String>,
    private val cc: Array<String>,
    private val bcc: Array<String>,
    private val subject: String,
    private val body: String,
    private val files: List<Attachment>,
    private val setReadReceipt: Boolean,
    private val context: Context
) {
    suspend fun run() {
        val account = viewModel.getEmailAccountSync(sender)
        // If no account matches the sender, the task ends without sending or reporting anything.
        if (account != null) {
            // Sending waits until any pending Outlook account switch has been checked
            val future = viewModel.inboxRepository
                    .checkOutlookSwitchAccount(account)
            // run() returns without waiting for the send, which starts only after the future
            // completes.
            future.thenAccept{
                // The send runs in viewModelScope, so clearing the view model cancels it.
                viewModel.viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        sendEmailOnIo(
                            viewModel,
                            account,
                            to,
                            cc,
                            bcc,
                            subject,
                            body,
                            files,
                            setReadReceipt,
                            context
                        )
                    }
                }
            }
        }
    }
}
