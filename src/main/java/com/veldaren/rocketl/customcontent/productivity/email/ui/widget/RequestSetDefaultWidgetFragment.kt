/*
 * Shows a tappable prompt to make this launcher the default home app, visible only while
 * DefaultLauncher.shouldPromptDefaultDialog returns true. onCreateView inflates the binding, which
 * onViewCreated and onResume then use to set visibility. The check repeats on each resume, so the
 * prompt hides once the user has switched defaults. Tapping the prompt runs requestDefault.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zaldario.email.R
import com.veldaren.rocketl.CellLayout
import com.veldaren.rocketl.databinding.RequestSetdefaultWidgetBinding
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import timber.log.Timber

class RequestSetDefaultWidgetFragment : Fragment() {
    /**
     * Set in onCreateView, so reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: RequestSetdefaultWidgetBinding
    lateinit var contactLp: CellLayout.LayoutParams

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        contactLp = CellLayout.LayoutParams(0, 1, 4, 1)

        val shouldDefault = DefaultLauncher.shouldPromptDefaultDialog(activity)
        if (shouldDefault) {
            binding.noEmailPermissionView.visibility = View.VISIBLE
        } else {
            binding.noEmailPermissionView.visibility = View.GONE
        }

        // The layout's text serves as the format pattern, with the app name as its argument. Each
        // view creation inflates fresh text, so the pattern is formatted only once per view.
        binding.noEmailPermissionText.text = java.lang.String.format(
            binding.noEmailPermissionText.text.toString(), getString(
                R.string.app_name
            )
        )
        binding.noEmailPermissionView.setOnClickListener { requestDefault() }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.v("onCreateView(): Request Set Default Widget created.")

        binding = RequestSetdefaultWidgetBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Repeats the check from onViewCreated so the prompt reflects any change made while the
        // user was away from this screen.
        val shouldDefault = DefaultLauncher.shouldPromptDefaultDialog(activity)
        if (shouldDefault) {
            binding.noEmailPermissionView.visibility = View.VISIBLE
        } else {
            binding.noEmailPermissionView.visibility = View.GONE
        }
    }

    private fun requestDefault() {
        val activity = activity
        // Gets the application context, and then makePrefered gets the activity itself with a tag
        // naming this caller. Either value may be null if the fragment is detached.
        DefaultLauncher.showDefaultSteps(
            activity?.getApplicationContext()
        )
        DefaultLauncher.makePrefered(getActivity(), "RequestSetDefaultWidget")
    }
}
