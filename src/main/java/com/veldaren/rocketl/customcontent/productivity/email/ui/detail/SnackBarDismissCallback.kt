package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

// Failsafe for deleting email if undo action is not taken before dismissal
internal class SnackBarDismissCallback(private val activity: EmailDetailActivity, private val emailId: String) :
    BaseTransientBottomBar.BaseCallback<Snackbar>() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        // Only pressing the undo action keeps the email; timeout, swipe or any other dismissal
        // deletes it.
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            activity.viewModel.deleteEmail(emailId)
        }
    }
}
