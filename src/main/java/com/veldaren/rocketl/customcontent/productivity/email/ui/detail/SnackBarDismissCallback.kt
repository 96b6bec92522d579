package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.app.Activity
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

// Failsafe for deleting email if undo action is not taken before dismissal
internal class SnackBarDismissCallback(private val activity: EmailDetailActivity, private val emailId: String) :
    BaseTransientBottomBar.BaseCallback<Snackbar>() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        // Only pressing the undo action (which sets RESULT_CANCELED) keeps the email; timeout,
        // swipe or any other dismissal deletes it. Undo's own snackbar dismisses this one with
        // DISMISS_EVENT_CONSECUTIVE before DISMISS_EVENT_ACTION.
        if (activity.resultCode != Activity.RESULT_CANCELED) {
            activity.viewModel.deleteEmail(emailId)
        }
    }
}
