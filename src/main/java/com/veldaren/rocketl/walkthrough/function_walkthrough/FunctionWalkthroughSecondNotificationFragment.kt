/*
 * Runs a walkthrough step that asks for notification posting with the same layout and button logic
 * as the intro dialog, but ends through notifyOnStepFinished instead of dismissing. Continue
 * finishes the step when the permission is held, or else requests it or opens the app's
 * notification settings. It then flags that a prompt was shown so skip appears on the next resume.
 * The notifyOnStepFinished override logs the outcome before deferring to the base class.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.databinding.FragmentFunctionWalkthroughNotificationPermissionBinding
import com.veldaren.rocketl.util.trackEvent
import pub.devrel.easypermissions.EasyPermissions

class FunctionWalkthroughSecondNotificationFragment : FunctionWalkthroughComponentFragment() {

    companion object {
        fun create() = FunctionWalkthroughSecondNotificationFragment()
    }

    private lateinit var binding: FragmentFunctionWalkthroughNotificationPermissionBinding
    private var shownPrompt = false

    /**
     * The result is not read here; onResume re-checks the permission after the system dialog
     * closes.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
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

        Event("walkthrough_second_notification_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()

        binding.bFunctionNotificationContinue.setOnClickListener {
            if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
                notifyOnStepFinished()
            }
            else if (Build.VERSION.SDK_INT >= 33 && shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Launched only on API 33 and above when the rationale check is true; every other
                // case opens the app's notification settings.
                requestNotificationPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
            else {
                // Otherwise send the user to the app's notification settings
                startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName))
            }
            // Set even when the step finished above, so the next onResume reveals the skip
            // control.
            shownPrompt = true
        }

        binding.llDefaultSkip.setOnClickListener {
            Event("walkthrough_second_notification_skipped", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()
            notifyOnStepFinished()
        }
    }

    override fun onResume() {
        super.onResume()
        // A permission granted in the system dialog or settings finishes the step on return; this
        // check runs before the skip-visibility update.
        if(EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
            notifyOnStepFinished()
        }
        if (shownPrompt) {
            binding.llDefaultSkip.visibility = View.VISIBLE
        }
    }

    /**
     * Every finish path in this class passes through here, so the event reflects the permission at
     * finish time: skipping without it logs denied.
     */
    override fun notifyOnStepFinished() {
        if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
            Event("walkthrough_second_notification_granted", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()
        } else {
            Event("walkthrough_second_notification_denied", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()
        }

        Event("walkthrough_second_notification_finished", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null).trackEvent()

        // The base implementation runs last, after both events are logged.
        super.notifyOnStepFinished()
    }

}
