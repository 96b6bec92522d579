/*
 * Shows a frameless, bottom-anchored dialog asking the user to make this app the default home app,
 * and reports its impression and button clicks through Utils.trackEvent, each tagged with the
 * event source passed to create. onCreate reads that source from the arguments and logs the shown
 * event. onCreateView picks one of two layouts depending on whether the device runs Android 10 (Q)
 * or newer, and on newer devices chooses a locale-specific animation and font sizes.
 * onCreateDialog places the window at the bottom, and onActivityCreated then wires the cancel and
 * OK buttons and sets the final texts. Pressing OK dismisses the dialog and hands off to
 * DefaultLauncher.
 */
package com.veldaren.rocketl.customcontent.productivity.prompt

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat

import com.airbnb.lottie.LottieAnimationView
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.R as LauncherR
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.util.Utils

import java.util.Locale

class EmailDefaultPromptDialogFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, which onActivityCreated avoids because the fragment
     * lifecycle calls onCreateView first.
     */
    lateinit var rootView: View

    /**
     * Null when the fragment was built without create() or has no arguments; it is passed
     * unchanged to every tracked Event.
     */
    private var eventSource: String? = null

    /**
     * Never reassigned in this class, so the shown event always reports type "new".
     */
    private var showTestLayout: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the dialog is created for the style and theme to take effect.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        eventSource = arguments?.getString(EVENT_SOURCE)

        val map = HashMap<String, String>()
        map["type"] = if (showTestLayout) "new" else "control"
        Utils.trackEvent(
            Event(
                "function_default_prompt_shown",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                eventSource,
                map
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            R.layout.function_default_dialog_prompt_28
        } else {
            R.layout.function_default_dialog_prompt
        }
        rootView = inflater.inflate(layout, container, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val lavAbove29 = rootView.findViewById<LottieAnimationView>(R.id.lav_function_default_above_29)
            // Any language other than en, es, fr or pt, such as "de", falls back to the English
            // animation.
            val animationId = when (Locale.getDefault().language) {
                "en" -> R.raw.email_home_default_en_above_api_29
                "es" -> R.raw.email_home_default_es_above_api_29
                "fr" -> R.raw.email_home_default_fr_above_api_29
                "pt" -> R.raw.email_home_default_pt_above_api_29
                else -> R.raw.email_home_default_en_above_api_29
            }
            lavAbove29.setAnimation(animationId)

            rootView.findViewById<TextView>(R.id.tv_intro_title).apply {
                text = String.format(getString(com.zaldario.email.R.string.email_home_is_not_default_yet), getString(R.string.app_name))

                // The Float setter uses sp units, so French and Portuguese titles get 28sp and
                // every other language gets 30sp.
                when (Locale.getDefault().language) {
                    "fr" -> textSize = 28f
                    "pt" -> textSize = 28f
                    else -> textSize = 30f
                }
            }

            rootView.findViewById<TextView>(R.id.default_ok).apply {
                text = String.format(getString(R.string.default_email_home), getString(R.string.app_name))
                // Spanish labels get 15sp, French 16sp, and all others 18sp.
                val fontSize = when (Locale.getDefault().language) {
                    "es" -> 15f
                    "fr" -> 16f
                    else -> 18f
                }
                textSize = fontSize
            }
        }

        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // request a window without the title
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The attributes object is changed and then assigned back, because the window applies
            // new layout params only when they are set again.
            val window = window
            val wlp = window?.attributes
            wlp?.gravity = Gravity.BOTTOM

            window?.attributes = wlp
            window?.setBackgroundDrawableResource(R.color.transparent)
            // Clearing both flags lets the dialog window take focus and work normally with the
            // input method.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Forces the cancel control visible, since the layout itself may hide it.
        rootView.findViewById<LinearLayoutCompat>(LauncherR.id.default_cancel).apply {
            visibility = View.VISIBLE

            // Dismissal is logged as an Impression, not a Click, with type hard-coded to "new".
            setOnClickListener {
                val map = HashMap<String, String>()
                map["type"] = "new"
                Utils.trackEvent(
                    Event(
                        "function_default_prompt_dismissed",
                        EventType.Impression,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        eventSource,
                        map
                    )
                )
                // The state-loss variant avoids an IllegalStateException if the host has already
                // saved its state.
                dismissAllowingStateLoss()
            }
        }

        // On Android 10 and newer this sets the same text that onCreateView already applied to the
        // default_ok view.
        rootView.findViewById<Button>(LauncherR.id.default_ok).apply {
            text = String.format(getString(R.string.default_email_home), getString(R.string.app_name))

            setOnClickListener {

                val map = HashMap<String, String>()
                map["type"] = "new"
                Utils.trackEvent(
                    Event(
                        "function_default_prompt_default_clicked",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        eventSource,
                        map
                    )
                )
                // The dialog is dismissed before the default-launcher steps are shown.
                dismissAllowingStateLoss()
                showSystemDefault()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // onActivityCreated runs after onCreateView, so this text replaces the intro title set
            // there.
            rootView.findViewById<TextView>(LauncherR.id.tv_intro_title).apply {
                text = String.format(getString(R.string.lets_make_email_home_your_default_home_app), getString(R.string.app_name))
            }
            rootView.findViewById<TextView>(LauncherR.id.tv_welcome).apply {
                text = String.format(getString(R.string.make_email_home_default), getString(R.string.app_name))
            }
        } else {
            // Only the pre-Q layout uses default_text, so it is looked up only on older devices.
            rootView.findViewById<TextView>(LauncherR.id.default_text).apply {
                text = String.format(getString(R.string.set_email_home_as_your_ndefault_launcher), getString(R.string.app_name))
            }
        }
    }

    fun showSystemDefault() {
        Utils.trackEvent(
            Event(
                "email_default_dialog_shown",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                eventSource
            )
        )
        DefaultLauncher.showDefaultSteps(context)
        // When the host is not an AppCompatActivity, the safe cast passes null; the
        // "email_swipe_right" tag is forwarded as-is.
        DefaultLauncher.makePrefered((context as? AppCompatActivity), "email_swipe_right")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val EVENT_SOURCE = "event_source"

        /**
         * Keeps the source in the arguments Bundle, which the framework restores when it
         * re-creates the fragment, unlike a constructor parameter.
         */
        fun create(eventSource: String): EmailDefaultPromptDialogFragment {
            return EmailDefaultPromptDialogFragment().apply {
                val args = Bundle()
                args.putString(EVENT_SOURCE, eventSource)
                arguments = args
            }
        }
    }
}
