/*
 * Shows a full-screen, non-cancelable dialog in the intro walkthrough that asks the user to allow
 * notification posting. Tapping continue closes the dialog if the permission is already held.
 * Otherwise it launches the system request or opens the app's notification settings, and it marks
 * that a prompt was shown. Each resume re-checks the permission and dismisses once it is held, and
 * onDismiss logs the outcome for every exit.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentFunctionWalkthroughNotificationPermissionBinding
import com.veldaren.rocketl.util.trackEvent
import pub.devrel.easypermissions.EasyPermissions

class FunctionWalkthroughNotificationFragment : BaseDialogFragment() {

    companion object {
        fun create() = FunctionWalkthroughNotificationFragment()
    }

    private lateinit var binding: FragmentFunctionWalkthroughNotificationPermissionBinding
    /**
     * Set by any continue tap and read in onResume to reveal the skip control; as a plain field it
     * starts false again if the fragment is recreated.
     */
    private var shownPrompt = false

    /**
     * Registered as a property so registration happens before the fragment starts, as the activity
     * result API requires; the outcome is picked up by the permission check in onResume instead.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With cancel disabled, back presses and outside taps do not close the dialog, leaving the
        // dismiss() calls in this class as the ways out.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Clearing the window background and sizing it to MATCH_PARENT both ways makes the layout
        // fill the screen.
        dialog?.let { dialog ->
            dialog.window?.setBackgroundDrawable(null)
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFunctionWalkthroughNotificationPermissionBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Event("walkthrough_intro_notification_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()

        binding.bFunctionNotificationContinue.setOnClickListener {
            if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
                dismiss()
            }
            else if (Build.VERSION.SDK_INT >= 33 && shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Only on API 33 and above, when the rationale check is true, is the system dialog
                // launched; a false check on any version falls through to the settings screen.
                requestNotificationPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
            else {
                // Otherwise send the user to the app's notification settings
                startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName))
            }
            // Set after every branch, so the skip control appears when the user comes back from
            // the system dialog or settings.
            shownPrompt = true
        }

        binding.llDefaultSkip.setOnClickListener {
            Event("walkthrough_intro_notification_skipped", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        if (shownPrompt) {
            binding.llDefaultSkip.visibility = View.VISIBLE
        }
        // A permission granted while away closes the dialog on return without another tap.
        if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The permission state at dismissal picks the event: skipping without it logs denied, and
        // a permission held before this dialog opened still logs granted.
        if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
            Event("walkthrough_intro_notification_granted", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()
        } else {
            Event("walkthrough_intro_notification_denied", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()
        }

        Event("walkthrough_intro_notification_finished", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()

        super.onDismiss(dialog)
    }

}
