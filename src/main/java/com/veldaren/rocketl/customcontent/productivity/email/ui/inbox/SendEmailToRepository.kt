package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun InboxViewModel.sendEmail(emailAccount: EmailAccount, to: Array<String>, cc: Array<String>, bcc: Array<String>,
                                         subject: String, body: String, files: List<Attachment>,
                                         setReadReceipt: Boolean, context: Context) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // The from address always comes from emailAccount; postValue is used because this runs
            // on an IO thread, not the main thread.
            emailSent.postValue(
                inboxRepository.sendEmail(emailAccount, to, cc, bcc,
                    emailAccount.emailAddress, subject, body, files, setReadReceipt, context))
        }
    }
}
