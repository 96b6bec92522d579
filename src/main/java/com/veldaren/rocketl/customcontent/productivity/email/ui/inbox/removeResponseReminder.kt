package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeResponseReminder() {
    withContext(Dispatchers.IO) {
    }
}
