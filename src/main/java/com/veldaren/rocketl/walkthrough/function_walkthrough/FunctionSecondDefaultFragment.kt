/*
 * Shows a walkthrough step that asks the user to make the app the default home screen, and moves
 * the walkthrough on once that is done or skipped. onViewCreated fills in the texts, picks an
 * animation by language and wires two click handlers. onResume checks the outcome after the user
 * comes back from the system prompt. The shared clickCount links the two: after the prompt button
 * has been pressed, each later resume logs a back-press event and turns the screen into a
 * confirmation message with a skip option.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.databinding.FragmentFunctionIntroDefaultBinding
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.util.Utils
import java.util.Locale

class FunctionSecondDefaultFragment : FunctionWalkthroughComponentFragment() {

    companion object {
        fun create(): FunctionSecondDefaultFragment? {
            return FunctionSecondDefaultFragment()
        }
    }

    /**
     * Set in onCreateView and read by onViewCreated, the click handlers and onResume, so any
     * access before the view is created throws.
     */
    private lateinit var binding: FragmentFunctionIntroDefaultBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentFunctionIntroDefaultBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = Event("walkthrough_second_default_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough_second")
        Utils.trackEvent(event)
        // Lets links inside the policy text respond to taps.
        binding.tvFunctionIntroPolicy.movementMethod = LinkMovementMethod.getInstance()
        // The app name fills the placeholder in each of these resource strings.
        binding.tvWelcome.text = String.format(getString(R.string.make_email_home_default), getString(R.string.app_name))
        binding.tvIntroTitle.text = String.format(getString(R.string.email_home_is_not_default_yet), getString(R.string.app_name))
        binding.bFunctionIntro.text = getString(R.string.continue_key)
        binding.tvFunctionIntroPolicy.visibility = View.GONE
        binding.ivProgressionIndicator.setImageResource(R.drawable.process_indication_position_3)
        // Only the language code is compared, so the region never matters: fr, es and pt get their
        // own animation, and any other language, for example de, falls back to the English one.
        val lang = Locale.getDefault().language
        // Devices below API 29 load no animation here and only show the other view.
        if (Build.VERSION.SDK_INT >= 29) {
            binding.lavFunctionDefaultAbove29.setAnimation(when (lang) {
                "fr" -> R.raw.email_home_default_fr_above_api_29
                "es" -> R.raw.email_home_default_es_above_api_29
                "pt" -> R.raw.email_home_default_pt_above_api_29
                else -> R.raw.email_home_default_en_above_api_29
            })
            binding.lavFunctionDefaultAbove29.visibility = View.VISIBLE
        } else {
            binding.lavFunctionDefaultBelow29.visibility = View.VISIBLE
        }
        // Spanish gets the welcome text at 14sp instead of 16sp.
        if (Locale.getDefault().language == ("es")) {
            binding.tvWelcome.textSize = 14F
        } else {
            binding.tvWelcome.textSize = 16F
        }
        // Skip logs both a skip and a finished event, then ends the step without the app becoming
        // default.
        binding.llDefaultSkip.setOnClickListener {
            Utils.trackEvent(Event("walkthrough_second_default_skip",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active, "walkthrough_second"))
            Utils.trackEvent(Event("walkthrough_second_default_finished",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active, "walkthrough_second"))
            notifyOnStepFinished()
        }
        binding.bFunctionIntro.setOnClickListener {
            // Counts presses so that onResume can tell the user has already been sent to the
            // default-launcher prompt.
            clickCount++
            DefaultLauncher.showDefaultSteps(this.context)
            // The safe cast passes null if the host is not an AppCompatActivity.
            DefaultLauncher.makePrefered(this.context as? AppCompatActivity, "wt_second_default")
            Utils.trackEvent(Event("function_default_prompt_default_clicked", EventType.Click, EventImportance.Info, EventActivityLevel.Active, "walkthrough_second"))
            defaultClicked = true
        }
    }

    private var defaultClicked = false

    private var clickCount = 0

    override fun onResume() {
        super.onResume()

        // A nonzero count means this resume follows a press of the prompt button, so coming back
        // here is logged as a back press.
        if (clickCount != 0) {
            Utils.trackEvent(Event("walkthrough_second_default_back_pressed", EventType.Click, EventImportance.Info, EventActivityLevel.Active, "walkthrough_second"))
        }

        // A view's key listener only receives keys while it holds focus, so the root is made
        // focusable and focused first.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { v, keyCode, event ->
            when {
                // Returning true marks the back key-up as handled, so it is logged and not passed
                // on to other key handling.
                event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK -> {
                    Utils.trackEvent(Event("walkthrough_second_default_back_pressed", EventType.Click, EventImportance.Info, EventActivityLevel.Active, "walkthrough_second"))
                    true
                }
                else -> false
            }
        }
        // Runs on every resume, so coming back with the app set as default ends the step. This
        // also fires on the first resume if the app is already default.
        if (DefaultLauncher.isDefaultLauncher(LauncherApp.application)) {
            Utils.trackEvent(Event("walkthrough_second_default_finished", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough_second"))
            notifyOnStepFinished()
        }

        // After at least one prompt attempt, the policy text gets a 20-pixel bottom margin, the
        // welcome text switches to an are-you-sure message and the skip row becomes visible as a
        // way out.
        if (clickCount > 0) {
            val tvFunctionIntroPolicy: View = binding.tvFunctionIntroPolicy
            (tvFunctionIntroPolicy.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 20)
            tvFunctionIntroPolicy.requestLayout()
            binding.tvWelcome.text = String.format(getString(R.string.are_you_sure))
            binding.tvIntroTitle.text = String.format(getString(R.string.email_home_is_not_default_yet), getString(R.string.app_name))
            binding.llDefaultSkip.visibility = View.VISIBLE
        }
    }
}
