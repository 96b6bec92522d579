package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentSettingSetHomeScreenBinding
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.util.Utils

/**
 * Dialog that offers to make this app the default home screen. The listener is the fragment that
 * shows it, so it is found again after the dialog is recreated, and is called whenever the dialog
 * closes.
 */
class SetHomeScreenDialogFragment : BaseDialogFragment() {

    lateinit var binding: FragmentSettingSetHomeScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingSetHomeScreenBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Bottom gravity pins the window to the bottom edge. The transparent background lets the
        // layout draw its own shape.
        dialog.window?.attributes = dialog.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
        }
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)
        // Clearing both flags makes the window focusable with normal input-method behaviour.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // keep_email_home is a format string, and the app name fills its placeholder.
        binding.tvKeepEmailHome.text = String.format(
            getString(R.string.keep_email_home),
            getString(R.string.app_name)
        )
        binding.ctaSwitchHomeScreen.setOnClickListener {
            DefaultLauncher.makePrefered(activity, "main_setting_setting")

            Utils.trackEvent(
                Event(
                    "default_launcher_change_clicked",
                    EventType.Error,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "main_setting",
                    hashMapOf()
                )
            )
            // The default-launcher request and the tracking event both happen before the dialog is
            // dismissed.
            dismiss()
        }
        binding.ctaCancel.setOnClickListener { dismiss() }
    }

    /**
     * Every close path reaches this method: either button, an outside touch, or back. So the
     * listener is notified even when the user cancels. A dialog taken down with its saved screen,
     * to be shown again, is not closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isStateSaved) (parentFragment as? OnSetHomeScreenItemSelectedListener)?.onSetHomeScreenItemSelected()
    }

    companion object {
        fun create(): SetHomeScreenDialogFragment {
            return SetHomeScreenDialogFragment()
        }
    }

    interface OnSetHomeScreenItemSelectedListener {
        fun onSetHomeScreenItemSelected()
    }
}
