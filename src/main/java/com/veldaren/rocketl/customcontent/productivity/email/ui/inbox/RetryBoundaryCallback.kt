package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun InboxViewModel.retryEmails() {
    viewModelScope.launch {
        // Does nothing when no boundary callback is set yet.
        inboxBoundaryCallback?.retry()
    }
}
