/*
 * Shows one keyword ad as a walkthrough step, and ends the step when the user taps the ad, taps
 * continue or presses back. onCreateView inflates one of two layouts. onViewCreated logs a start
 * event, registers with the shared ad manager and starts the fetch. The manager's callback then
 * fills whichever binding exists and wires its click handlers. A tap on the ad opens the click url
 * in a browser activity tagged with the design name, and every exit path logs the same finished
 * event with the parent's wtTest.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.ads.WTInterstitialNativeManager
import com.veldaren.rocketl.databinding.FragmentYahooNativeBinding
import com.veldaren.rocketl.databinding.FragmentYahooNativeVariant2Binding
import com.veldaren.rocketl.keyboard.KeyboardUtils
import com.veldaren.rocketl.util.Utils
import timber.log.Timber

/**
 * Walkthrough step that shows one keyword ad. The parent's wtTest picks the layout: 6 uses
 * nativeBinding, any other value uses variant2Binding. Every parentFragment cast assumes the
 * parent is a FunctionWalkthroughFragment and throws otherwise.
 */
class FunctionWalkthroughYahooNativeAdFragment : FunctionWalkthroughComponentFragment(),
    WTInterstitialNativeManager.OnSingleKeyWordLoadedListener {
    /**
     * Only one of the two bindings is set, by onCreateView, so the let blocks below run for just
     * that one.
     */
    private var nativeBinding: FragmentYahooNativeBinding? = null
    private var variant2Binding: FragmentYahooNativeVariant2Binding? = null
    /**
     * Shared manager; this fragment registers with it in loadKeywords and unregisters on delivery
     * and in onDestroyView.
     */
    private val nativeAdManager = WTInterstitialNativeManager.getInstance()
    /**
     * The click lambdas read this field when clicked, so they use whatever ad was set last.
     */
    private var buzzWordAd: BuzzWordAd? = null

    companion object {
        fun create(): FunctionWalkthroughYahooNativeAdFragment? =
            FunctionWalkthroughYahooNativeAdFragment()
    }


    /**
     * Passes the list on with a non-null assertion, so a null list throws here.
     */
    override fun onKeywordLoaded(buzzResults: List<BuzzWordAd>?) {
        showKeywords(buzzResults!!)
    }

    /**
     * Unregisters first so one fetch fills the view once, then shows the first ad; an empty list
     * throws on the index. The impression gets the design name and wtTest as text, e.g. wtTest 6
     * gives "single_native_white" and "6", and any other value gives "single_native_gradient".
     */
    private fun showKeywords(buzzResults: List<BuzzWordAd>) {
        nativeAdManager.removeCompletionListener(this)
        buzzWordAd = buzzResults[0]
        buzzWordAd?.callImpression(
            Placement.WALKTHROUGH.location,
            if ((parentFragment as FunctionWalkthroughFragment).wtTest == 6) "single_native_white" else "single_native_gradient",
            (parentFragment as FunctionWalkthroughFragment).wtTest.toString()
        )
        nativeBinding?.let { adBinding ->
            with(adBinding) {
                bvCta.setOnClickListener {
                    handleClick(buzzWordAd?.clickUrl)
                }
                clAdContainer.setOnClickListener {
                    handleClick(buzzWordAd?.clickUrl)
                }
                tvAdTitle.text = buzzWordAd?.headline
                tvAdDescription.text = buzzWordAd?.adBody
            }
        }
        variant2Binding?.let { adBinding ->
            with(adBinding) {
                bvCta.setOnClickListener {
                    handleClick(buzzWordAd?.clickUrl)
                }
                clAdContainer.setOnClickListener {
                    handleClick(buzzWordAd?.clickUrl)
                }
                tvAdTitle.text = buzzWordAd?.headline
                tvAdDescription.text = buzzWordAd?.adBody
            }
        }
    }

    /**
     * Registering before fetching means a result reported during the fetch call still reaches
     * onKeywordLoaded.
     */
    private fun loadKeywords() {
        nativeAdManager.addCompletionListener(this)
        nativeAdManager.fetchKeywords()
    }

    /**
     * Appends DesignType to the url's query, e.g. wtTest 6 turns a url with no query into one
     * ending in ?DesignType=single_native_white. It then starts a browser activity with that uri,
     * the design name as location and the walkthrough placement as source. NEW_TASK is needed
     * because the start goes through the application context.
     */
    private fun handleClick(url: String?) {
        val uri = Uri.parse(url).buildUpon()
            .appendQueryParameter(
                "DesignType",
                if ((parentFragment as FunctionWalkthroughFragment).wtTest == 6) "single_native_white" else "single_native_gradient"
            ).build()

        Timber.d("click url --> $uri")
        val browserIntent =
            KeyboardUtils.getBrowserActivityForBigKeyboard(LauncherApp.application).apply {
                action = "com.zaldario.email.action.BROWSER"
                data = uri
                putExtra("location",
                    if ((parentFragment as FunctionWalkthroughFragment).wtTest == 6) "single_native_white" else "single_native_gradient"
                )

                putExtra("source", Placement.WALKTHROUGH.location)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        LauncherApp.application.startActivity(browserIntent)
        notifyOnStepFinished()

        Utils.trackEvent(
            Event(
                "walkthrough_ad_finished",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                "yahoo_fullscreen_native " + (parentFragment as FunctionWalkthroughFragment).wtTest
            )
        )
    }

    /**
     * Reads the parent's wtTest, so this fragment must already be a child of a
     * FunctionWalkthroughFragment when its view is built.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return if ((parentFragment as FunctionWalkthroughFragment).wtTest == 6) {
            nativeBinding = FragmentYahooNativeBinding.inflate(inflater)
            nativeBinding!!.root
        } else {
            variant2Binding = FragmentYahooNativeVariant2Binding.inflate(inflater)
            variant2Binding!!.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Utils.trackEvent(
            Event(
                "walkthrough_ad_started",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                "yahoo_fullscreen_native " + (parentFragment as FunctionWalkthroughFragment).wtTest
            )
        )

        // The fetch starts after a binding exists, so showKeywords has a layout to fill.
        loadKeywords()

        nativeBinding?.let { adBinding ->
            with(adBinding) {
                // Continue finishes the step and logs the same finished event as an ad click, but
                // opens no url. The binding field is nullable, so a layout without this view gets
                // no continue handler.
                clContinueLayout?.setOnClickListener {
                    notifyOnStepFinished()
                    Utils.trackEvent(
                        Event(
                            "walkthrough_ad_finished",
                            EventType.Impression,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            "yahoo_fullscreen_native " + (parentFragment as FunctionWalkthroughFragment).wtTest
                        )
                    )
                }
            }
        }
        variant2Binding?.let { adBinding ->
            with(adBinding) {
                clContinueLayout?.setOnClickListener {
                    notifyOnStepFinished()
                    Utils.trackEvent(
                        Event(
                            "walkthrough_ad_finished",
                            EventType.Impression,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            "yahoo_fullscreen_native " + (parentFragment as FunctionWalkthroughFragment).wtTest
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The view must be focusable and focused to receive key events, or the back listener below
        // never fires.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Acts only on ACTION_UP of BACK, so one press finishes the step once. Returning true
        // consumes the press, so default back handling does not also run; other keys return false
        // and pass on.
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                notifyOnStepFinished()
                Utils.trackEvent(
                    Event(
                        "walkthrough_ad_finished",
                        EventType.Impression,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        "yahoo_fullscreen_native " + (parentFragment as FunctionWalkthroughFragment).wtTest
                    )
                )
                true
            } else
                false
        }
    }

    override fun onDestroyView() {
        // Removing the listener here stops a fetch that completes after the view is gone from
        // calling showKeywords on this fragment.
        nativeAdManager.removeCompletionListener(this)
        super.onDestroyView()
    }

}
