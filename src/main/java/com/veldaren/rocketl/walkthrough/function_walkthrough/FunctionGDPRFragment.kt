/*
 * Runs a walkthrough step that asks the user for GDPR consent through the app's tracker and logs
 * tracking events along the way. Tapping the start button hands this fragment to the tracker as
 * the consent callback. The step is finished from whichever consent callback fires, and also from
 * onResume once the button has been tapped.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.zaldario.tracking.GdprConsentCallback
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.databinding.FragmentIntroGdprBinding
import com.veldaren.rocketl.util.Utils

class FunctionGDPRFragment : FunctionWalkthroughComponentFragment(), GdprConsentCallback {

    private lateinit var binding: FragmentIntroGdprBinding

    /**
     * Set by the start button and never cleared, so every later onResume finishes the step.
     */
    private var gdprClicked: Boolean = false

    companion object {

        fun create(): FunctionGDPRFragment {
            return FunctionGDPRFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // The consent flow was started; finish the step once the user returns
        if (gdprClicked) {
            notifyOnStepFinished()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentIntroGdprBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Logged each time the view is created, so recreating the view logs the impression again.
        Utils.trackEvent(Event("walkthrough_gdpr_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null))

        binding.walkGdprStartButton.setOnClickListener {
            // With no attached context, consent is not requested, but the flag below is still set.
            context?.let {
                val tracker = (LauncherApp.application as LauncherApp).appComponent.launcherTracker.tracker
                // Passing this fragment means the result arrives through one of the three consent
                // overrides below.
                tracker.requestGdprConsent(it, this)

            }
            gdprClicked = true
        }

    }

    override fun onConsentDenied() {
        // Denial and grant log the same event name and Click type; only the error path logs the
        // Error type.
        Utils.trackEvent(Event("walkthrough_gpdr_finished", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null))
        notifyOnStepFinished()

    }

    override fun onConsentError(message: String?) {
        Utils.trackEvent(Event("walkthrough_gpdr_finished", EventType.Error, EventImportance.Info, EventActivityLevel.Active, null))
        notifyOnStepFinished()
    }

    override fun onConsentGranted() {
        Utils.trackEvent(Event("walkthrough_gpdr_finished", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null))
        notifyOnStepFinished()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
