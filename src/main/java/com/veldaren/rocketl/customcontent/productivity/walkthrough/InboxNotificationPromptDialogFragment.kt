/*
 * Handles the notification permission through one Continue button whose action depends on state.
 * If the permission is already held, it closes the prompt. On the first press, or while the system
 * still allows asking, it launches the runtime request. Otherwise it opens the app's notification
 * settings. The shownPrompt flag records that Continue has been pressed; it lets the settings path
 * take over and makes onResume show Skip. A grant is noticed in onResume, because the request
 * callback does nothing, and every way of closing reaches onDismiss and the listener.
 */
package com.veldaren.rocketl.customcontent.productivity.prompt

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
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentFunctionWalkthroughNotificationPermissionBinding
import pub.devrel.easypermissions.EasyPermissions

/**
 * Full-screen prompt shown over the inbox while the app's notifications are off. Continue asks for
 * the notification permission (or opens the app's notification settings), Skip closes it, and it
 * closes by itself once the permission is held. The listener hears when it has closed.
 */
class InboxNotificationPromptDialogFragment : BaseDialogFragment() {

    interface NotificationPermissionListener {
        fun onPromptDismiss()
    }

    companion object {
        fun create() = InboxNotificationPromptDialogFragment()
    }

    private lateinit var binding: FragmentFunctionWalkthroughNotificationPermissionBinding
    private var shownPrompt = false
    private var listener: NotificationPermissionListener? = null

    /**
     * Registered as a field because activity-result launchers must be registered before the
     * fragment is started; the result is ignored and the grant is read in onResume instead.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        }

    fun setListener(listener: NotificationPermissionListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps cannot close it, so only Skip or a held permission do.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.setBackgroundDrawable(null)
            // Runs on each start, stretching the window to the full screen with no background
            // drawable.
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

        binding.bFunctionNotificationContinue.setOnClickListener {
            if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
                dismiss()
            } else if (Build.VERSION.SDK_INT >= 33 && (!shownPrompt || shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS))) {
                requestNotificationPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            } else {
                startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName))
            }
            // Set after whichever branch ran, so the next resume shows Skip.
            shownPrompt = true
        }

        binding.llDefaultSkip.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        if (shownPrompt) {
            binding.llDefaultSkip.visibility = View.VISIBLE
        }
        // Runs again on return from the permission dialog or the settings screen, closing the
        // prompt once notifications are allowed.
        if (EasyPermissions.hasPermissions(LauncherApp.application, android.Manifest.permission.POST_NOTIFICATIONS)) {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onPromptDismiss()
    }
}
