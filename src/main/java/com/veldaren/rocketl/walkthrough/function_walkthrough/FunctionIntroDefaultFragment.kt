/*
 * Runs the walkthrough step that asks the user to make this launcher the default home app.
 * onViewCreated builds the screen: it asks for notification permission when needed, logs start
 * events, adds a WebView for policy links, picks the intro wording and wires the skip and
 * make-default buttons. Each onResume checks whether the app has become the default, and if so it
 * tears down the WebView and reports the step finished through notifyOnStepFinished. The WebView
 * is destroyed in onResume, on skip or in onDestroyView, and the field is set to null each time,
 * so every later use goes through a safe call.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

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

import timber.log.Timber

class FunctionIntroDefaultFragment : FunctionWalkthroughComponentFragment() {
    private lateinit var binding: FragmentFunctionIntroDefaultBinding
    /**
     * Created in onViewCreated and null after any teardown, so a second teardown or a late loadUrl
     * does nothing.
     */
    private var webView: WebView? = null
    /**
     * Counts presses of the make-default button. onResume logs a back press when it is non-zero
     * and switches to the "are you sure" wording once it passes 1.
     */
    private var clickCount = 0
    private var defaultClicked = false

    /**
     * Registered as a field initializer so it exists before the fragment starts. Launching a
     * contract that was registered later fails.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                Timber.d("DEVTEST PERMISSION GRANTED IN DEFAULT SCREEN NOTIFICATION PROMPT")
            } else {
                Timber.d("DEVTEST PERMISSION DENIED IN DEFAULT SCREEN NOTIFICATION PROMPT")
                // The tag lookup shows the notification fragment only once, even if the user
                // denies again while it is still showing.
                if (requireActivity().supportFragmentManager.findFragmentByTag("function_walkthrough_notification") == null) {
                    FunctionWalkthroughNotificationFragment.create()?.show(requireActivity().supportFragmentManager, "function_walkthrough_notification")
                }
            }
        }

    companion object {
        fun create(): FunctionIntroDefaultFragment? {
            return FunctionIntroDefaultFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so every member that touches it must run after this point.
        binding = FragmentFunctionIntroDefaultBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Any resume after at least one press is logged as a return from the default prompt,
        // whatever the outcome.
        if (clickCount != 0)
            Utils.trackEvent(
                Event(
                    "mat_walkthrough_default_back_pressed",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null
                )
            )

        // The view must be focusable and focused, or the key listener below never gets the back
        // key.
        view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
        // Back closes the policy web view instead of leaving the screen
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed in both cases. When the web view is already hidden, it only
                // logs the event and the user stays on this screen.
                if (binding.llWvContainer.visibility == View.GONE) {
                    Utils.trackEvent(
                        Event(
                            "mat_walkthrough_default_back_pressed",
                            EventType.Click,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            null
                        )
                    )
                }
                binding.llWvContainer.visibility = View.GONE
                true
            } else {
                false
            }
        }
        // Checked on every resume because the user comes back here from the system's default-app
        // flow started by the button.
        if (DefaultLauncher.isDefaultLauncher(LauncherApp.application)) {
            Utils.trackEvent(
                Event(
                    "walkthrough_intro_default_finished",
                    EventType.Impression,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null
                )
            )
            // Child views and history are cleared before destroy, and the field is set to null so
            // onDestroyView and skip skip their teardown.
            webView?.removeAllViews()
            webView?.clearHistory()
            webView?.destroy()
            webView = null
            notifyOnStepFinished()
        }
        // Example: on the first return after one press the count is 1 and the normal text stays.
        // After a second press and return the count is 2, so the "are you sure" text and the skip
        // row appear.
        if (clickCount > 1) {
            binding.tvWelcome.text = String.format(getString(R.string.are_you_sure))
            binding.tvIntroTitle.text = String.format(
                getString(R.string.email_home_is_not_default_yet), getString(
                    R.string.app_name
                )
            )
            binding.llDefaultSkip.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces each URLSpan in the text with a ClickableSpan over the same range that passes the
     * link's URL to function. If function is null, the links are still styled but do nothing when
     * tapped.
     */
    private fun handleUrlClicks(textView: TextView, function: ((String) -> Unit)?) {
        val builder = SpannableStringBuilder.valueOf(textView.text)
        val urls = builder.getSpans(0, builder.length, URLSpan::class.java)
        urls.forEach { span ->
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    function?.invoke(span.url)
                }
                override fun updateDrawState(ds: TextPaint) {
                    // Both colors are set to the same value, so the color that super applies from
                    // linkColor matches the text color.
                    ds.color = Color.parseColor("#4A72F7")
                    ds.linkColor = Color.parseColor("#4A72F7")
                    super.updateDrawState(ds)
                }
            }, builder.getSpanStart(span), builder.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The URLSpan is removed after its range has been copied, so tapping runs only the
            // callback and never the default URL handling as well.
            builder.removeSpan(span)
        }
        textView.text = builder
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions nothing
        // is asked, even when notifications are off.
        if (!NotificationManagerCompat.from(LauncherApp.application).areNotificationsEnabled()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        Utils.trackEvent(
            Event(
                "walkthrough_started",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                null
            )
        )
        Utils.trackEvent(
            Event(
                "walkthrough_intro_default_started",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                null
            )
        )

        binding.llWvContainer.apply {
            // The WebView is built in code and added to the container, so it can be removed and
            // destroyed apart from the inflated layout.
            webView = WebView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        // At 100 the bar is hidden. Any lower value shows it with that progress.
                        if (newProgress == 100)
                            binding.pbWv.visibility = View.INVISIBLE
                        else {
                            binding.pbWv.progress = newProgress
                            binding.pbWv.visibility = View.VISIBLE
                        }
                    }
                }

                // Setting a plain WebViewClient makes links clicked inside the page load in this
                // WebView instead of being handed to another app.
                webViewClient = object: WebViewClient() {
                }
            }

            addView(webView)
        }

        binding.tvFunctionIntroPolicy.apply {
            // The transparent highlight hides the tint that would otherwise flash over a tapped
            // link.
            setHighlightColor(Color.TRANSPARENT)
            // Html.fromHtml turns the anchors into URLSpans, which handleUrlClicks then swaps for
            // in-screen handlers.
            text = Html.fromHtml(
                String.format(
                    getString(R.string.privacy_form_email1) +
                        "<br><a href=\"https://www.launcher-site.example/privacy-policy/\">" + getString(
                        R.string.privacy_form_email2
                    ) + "</a>, <a href=\"https://www.launcher-site.example/privacy-policy\">" + getString(
                        R.string.privacy_form_email3
                    ) + "</a> " + getString(R.string.privacy_form_email4) + " <a " +
                        "href=\"https://www.launcher-site.example/gmail-disclosure\">" + getString(
                        R.string.privacy_form_email5
                    ) + "</a> </font>"
                )
            )
            // Policy links open in the in-screen web view
            handleUrlClicks(this) { url ->
                binding.llWvContainer.visibility = View.VISIBLE
                // The container is made visible before loading, so the progress bar from the
                // chrome client is on screen during the load.
                webView?.loadUrl(url)
            }
        }

        // Closing only hides the container. The WebView keeps its loaded page.
        binding.ivWvClose.setOnClickListener {
            binding.llWvContainer.visibility = View.GONE
        }
        binding.bFunctionIntro.text = String.format(getString(R.string.make_email_home_default), getString(R.string.app_name))

        // On API 29 and above the animation is chosen by language, and any language not listed
        // falls back to English. Older versions show the other animation view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.lavFunctionDefaultAbove29.apply {
                setAnimation(
                    when (Locale.getDefault().language) {
                        "en" -> R.raw.email_home_default_en_above_api_29
                        "fr" -> R.raw.email_home_default_fr_above_api_29
                        "es" -> R.raw.email_home_default_es_above_api_29
                        "pt" -> R.raw.email_home_default_pt_above_api_29
                        else -> R.raw.email_home_default_en_above_api_29
                    }
                )
                visibility = View.VISIBLE
            }
        } else {
            binding.lavFunctionDefaultBelow29.visibility = View.VISIBLE
        }

        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(LauncherApp.application)
        // Intro text variant; -1 when no variant is stored
        val defaultTextTest = sharedPreferences.getInt("walkthrough_default_text_test", -1)
        // Only English uses a stored variant. Other languages that have a stored variant keep the
        // layout's own text, because the -1 block below skips them.
        if (Locale.getDefault().language == "en") {
            if (defaultTextTest != -1) {
                // Example: a stored 0 or 2 gives the checklist text, and a stored 1 gives the
                // welcome text with a plain title.
                if (defaultTextTest != 1) {
                    binding.tvWelcome.text = "Default Email Home and get:"
                    val text =
                        "<ul>" +
                            "&#x2714;" + " Swipe Right to your Inbox<br>" +
                            "&#x2714;" + " Unified inbox for all emails<br>" +
                            "&#x2714;" + " Smart Widget" +
                            "</ul>"
                    binding.tvIntroTitle.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    binding.tvWelcome.text =
                        String.format(
                            getString(R.string.welcome_to_email_home),
                            getString(R.string.app_name)
                        )
                    binding.tvIntroTitle.text =
                        "Set as your default home app to get started"
                }
            }
        }

        // With no stored variant, every language gets the resource-string welcome and title.
        if (defaultTextTest == -1) {
            binding.tvWelcome.text =
                String.format(
                    getString(R.string.welcome_to_email_home),
                    getString(R.string.app_name)
                )
            binding.tvIntroTitle.text = String.format(
                getString(
                    R.string.first_lets_make_email_home_your_default_home_app
                ), getString(
                    R.string.app_name
                )
            )

        }

        // Skipping tears down the WebView the same way onResume does, logs two events and finishes
        // the step without checking whether the app is the default.
        binding.llDefaultSkip.setOnClickListener {
            webView?.removeAllViews()
            webView?.clearHistory()
            webView?.destroy()
            webView = null
            Utils.trackEvent(
                Event(
                    "mat_walkthrough_default_skip",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null
                )
            )
            Utils.trackEvent(
                Event(
                    "walkthrough_intro_default_finished",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null
                )
            )
            notifyOnStepFinished()
        }

        // Example: French gets 22sp below API 29 and 28sp from API 29. Sizes are set once here, so
        // the "are you sure" text from onResume keeps the same size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.tvIntroTitle.textSize =
                when (Locale.getDefault().language) {
                    "es" -> 22f
                    "fr" -> 22f
                    else -> 28f
                }
        } else {
            binding.tvIntroTitle.textSize =
                when (Locale.getDefault().language) {
                    "es" -> 26f
                    "fr" -> 28f
                    else -> 30f
                }
        }

        // The count is increased before the system flows start, so it is already updated when the
        // user returns and onResume runs.
        binding.bFunctionIntro.setOnClickListener {
            clickCount++
            DefaultLauncher.showDefaultSteps(context)
            // The cast gives null when the context is not an AppCompatActivity.
            DefaultLauncher.makePrefered(context as? AppCompatActivity, "wt_combined")
            Utils.trackEvent(
                Event(
                    "function_default_prompt_default_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    "walkthrough_combine"
                )
            )
            defaultClicked = true
        }
    }

    /**
     * The WebView is removed from its parent before it is destroyed. If it was already torn down,
     * every call here is a no-op on null.
     */
    override fun onDestroyView() {
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.removeAllViews()
        webView?.clearHistory()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

}
