/*
 * Shows the values of a SettingsLauncherConfiguration on a settings screen and lets each one be
 * copied. The configuration has to be given through setConfiguration before the view is created.
 * onCreateView then writes each value into its text view and wires the matching copy button. A
 * click on a copy button puts that value on the clipboard and confirms with a toast. The toolbar's
 * back arrow hands control to the host activity's back handling.
 */
package com.rm.coresettings.ui.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.rm.core_settings.R
import com.rm.core_settings.databinding.FragmentSettingsLauncherConfigBinding

/**
 * The app's identifiers (version, publisher id, user class, uuid), each with a button that copies
 * it to the clipboard.
 */
class SettingsLauncherConfigFragment : Fragment() {

    private var configuration: SettingsLauncherConfiguration? = null

    fun setConfiguration(configuration: SettingsLauncherConfiguration) {
        this.configuration = configuration
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsLauncherConfigBinding.inflate(inflater, container, false)
        binding.securitySettingsToolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // Without a configuration, the text views keep whatever the layout gives them and the copy
        // buttons do nothing.
        configuration?.let {
            show(binding.appCodeTv, binding.appCodeClipboard, it.versionCode)
            show(binding.appNameTv, binding.appNameClipboard, it.versionName)
            show(binding.publisherIdTv, binding.pubidClipboard, it.pubId)
            show(binding.userclassTv, binding.userclassClipboard, it.userClass)
            show(binding.uuidTv, binding.uuidClipboard, it.uuid)
        }
        return binding.root
    }

    private fun show(value: TextView, copy: ImageView, text: String) {
        value.text = text
        // requireContext is called when the button is clicked, and it throws if the fragment is
        // detached by then. The value serves as both the clip's label and its text.
        copy.setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
            Toast.makeText(requireContext(), R.string.settings_config_copied, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        @JvmStatic
        fun create() = SettingsLauncherConfigFragment()
    }
}
