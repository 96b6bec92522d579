/*
 * Holds the personal hub's view state for the application's lifetime and calls
 * InboxRepository.getRepository once, when constructed, without keeping the returned value.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository

class PersonalHubViewModel(application: Application) : AndroidViewModel(application) {
    init {
        InboxRepository.getRepository(application)
    }
}
