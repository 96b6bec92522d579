package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForwardEmailRunner(
    private val model: InboxViewModel,
    private val sender: String,
    private val emailId: String,
    private val to: Array<String>,
    private val subject: String,
    private val body: String,
    private val newAttachments: List<Attachment>,
    private val setReadReceipt: Boolean,
    private val context: Context
) {

    suspend operator fun invoke() {
        // If no account matches the sender, the forward is dropped and emailSent is never posted.
        model.getEmailAccountSync(sender)?.let { account ->
            model.inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                model.viewModelScope.launch {
                    // forwardEmail runs on the IO dispatcher, so the result is posted with
                    // postValue rather than set.
                    withContext(Dispatchers.IO) {
                        // The account's stored address is passed as the sender, not the sender
                        // string used for the lookup.
                        model.emailSent.postValue(
                            model.inboxRepository.forwardEmail(
                                account,
                                emailId,
                                account.emailAddress,
                                to,
                                subject,
                                body,
                                newAttachments,
                                setReadReceipt,
                                context
                            )
                        )
                    }
                }
            }
        }
    }
}
