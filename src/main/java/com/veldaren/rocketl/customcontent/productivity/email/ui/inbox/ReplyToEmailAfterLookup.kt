package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun InboxViewModel.replyToEmail(sender: String, emailId: String, to: Array<String>, subject: String, body: String,
                    files: List<Attachment>, setReadReceipt: Boolean, context: Context) {

    viewModelScope.launch(Dispatchers.IO) {
        val emailAccount = getEmailAccountSync(sender)
        // If no account matches sender, nothing is sent and emailReplied is never posted.
        if (emailAccount != null) {
            // reply only once the Outlook account switch check has completed
            inboxRepository.checkOutlookSwitchAccount(emailAccount)
                .thenAccept {
                    // thenAccept may run on any thread, so the reply is relaunched in
                    // viewModelScope on IO and is cancelled with the view model.
                    viewModelScope.launch {
                        withContext(Dispatchers.IO) {
                            emailReplied.postValue(
                                inboxRepository.replyToEmail(emailAccount, emailId,
                                    emailAccount.emailAddress, to, subject, body,
                                    files, setReadReceipt, context))
                        }
                    }
                }
        }
    }
}
