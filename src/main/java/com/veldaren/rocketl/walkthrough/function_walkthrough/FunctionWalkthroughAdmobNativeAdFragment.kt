/*
 * Shows a native ad as one walkthrough step, choosing a plain layout for parent tests 8 and 9 and
 * a full bar layout for every other wtTest value of the parent FunctionWalkthroughFragment. If the
 * parent already holds an adMobNativeAd, it is wrapped into an inflated item layout at once;
 * otherwise nativeAdManager fetches one and adds it when the callback arrives. The step ends
 * through notifyOnStepFinished on a tap of the continue area, a released back key or a failed
 * fetch, and each of these logs walkthrough_ad_finished. The fragment must be a child of
 * FunctionWalkthroughFragment, since each parent access casts to it.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.AdManager
import com.veldaren.rocketl.ads.AdMobNativeManager
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.databinding.FragmentFunctionWtAdmobNativeBinding
import com.veldaren.rocketl.databinding.FragmentFunctionWtAdmobNativeFullBarBinding
import com.veldaren.rocketl.util.Utils

class FunctionWalkthroughAdmobNativeAdFragment : FunctionWalkthroughComponentFragment() {
    /**
     * Built with the fragment, so it exists even when the parent's preloaded ad is used, and it is
     * passed to wrapView on both paths.
     */
    val nativeAdManager = AdMobNativeManager(
        LauncherApp.application,
        Placement.WALKTHROUGH,
        null
    )
    /**
     * Only one of these two bindings is set in onCreateView, depending on wtTest, and reading the
     * other throws UninitializedPropertyAccessException, so each later use repeats the same 8 or 9
     * check.
     */
    private lateinit var binding: FragmentFunctionWtAdmobNativeBinding
    private lateinit var fullBarBinding: FragmentFunctionWtAdmobNativeFullBarBinding
    companion object {
        fun create() =
            FunctionWalkthroughAdmobNativeAdFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tests 8 and 9 use the plain layout, all others the full bar layout
        return if((parentFragment as FunctionWalkthroughFragment).wtTest == 8 || (parentFragment as FunctionWalkthroughFragment).wtTest == 9) {
            binding = FragmentFunctionWtAdmobNativeBinding.inflate(inflater)
            binding.root
        } else {
            fullBarBinding = FragmentFunctionWtAdmobNativeFullBarBinding.inflate(inflater)
            fullBarBinding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged before either ad path runs, and the label carries the test number, for example
        // "admob_fullscreen_native 10" when wtTest is 10.
        Utils.trackEvent(
            Event(
                "walkthrough_ad_started", EventType.Impression, EventImportance.Info,
                EventActivityLevel.Active, "admob_fullscreen_native ${(parentFragment as FunctionWalkthroughFragment).wtTest}"
            )
        )
        if ((parentFragment as FunctionWalkthroughFragment).adMobNativeAd == null) {

            nativeAdManager.getAd(object : AdManager.AdCallback {
                override fun onAdFetched(ad: AdUnit) {
                    // The fetch can complete after the fragment has lost its context; in that case
                    // nothing is inflated or added.
                    context?.let { context ->
                        val inflater = LayoutInflater.from(context)
                        // Test 10 picks the nocta_box item layout and any other value, 8 and 9
                        // included, the standard one; it is inflated without a parent so wrapView
                        // can place it.
                        val root = inflater.inflate(
                            if((parentFragment as FunctionWalkthroughFragment).wtTest == 10)
                                R.layout.item_funtion_wt_admob_nocta_box
                            else
                                R.layout.item_funtion_wt_admob, null, false)
                        root?.let {
                            val adWrappedView = ad.wrapView(context, it, nativeAdManager)
                            // This check must match the one in onCreateView, or the binding that
                            // was never set would be read here.
                            if((parentFragment as FunctionWalkthroughFragment).wtTest == 8 || (parentFragment as FunctionWalkthroughFragment).wtTest == 9) {
                                binding?.let { binding -> binding.flAdmobNativeWt.addView(adWrappedView) }
                            } else {
                                fullBarBinding.flAdmobNativeWt.addView(adWrappedView)
                            }
                        }
                    }

                }

                override fun onAdError(t: Throwable) {
                    // If the fragment is no longer attached to a parent, the error is dropped: the
                    // step is not finished and no event is sent.
                    if (parentFragment == null) return
                    notifyOnStepFinished()
                    Utils.trackEvent(
                        Event(
                            "walkthrough_ad_finished", EventType.Impression, EventImportance.Info,
                            EventActivityLevel.Active, "admob_fullscreen_native ${(parentFragment as FunctionWalkthroughFragment).wtTest}"
                        )
                    )
                }
            })
        }
            else {
                // Uses the ad the parent already holds, with the same layout choice and container
                // as the fetched path.
                context?.let { context ->
                    val inflater = LayoutInflater.from(context)
                    val root =
                        inflater.inflate(
                            if ((parentFragment as FunctionWalkthroughFragment).wtTest == 10)
                                R.layout.item_funtion_wt_admob_nocta_box
                            else
                                R.layout.item_funtion_wt_admob, null, false
                        )
                    root?.let {
                        val adWrappedView =
                            (parentFragment as FunctionWalkthroughFragment).adMobNativeAd?.wrapView(
                                context,
                                it,
                                nativeAdManager
                            )
                        if ((parentFragment as FunctionWalkthroughFragment).wtTest == 8 || (parentFragment as FunctionWalkthroughFragment).wtTest == 9) {
                            binding?.let { binding -> binding.flAdmobNativeWt.addView(adWrappedView) }
                        } else {
                            fullBarBinding.flAdmobNativeWt.addView(adWrappedView)
                        }
                    }
                }

        }
        // The same 8 or 9 check picks which binding's continue area gets the click handler.
        if((parentFragment as FunctionWalkthroughFragment).wtTest == 8 || (parentFragment as FunctionWalkthroughFragment).wtTest == 9) {
            binding.clContinuousLayout.setOnClickListener {
                // Ends the step, then calls onDestroy on the parent's held ad; an ad fetched
                // through nativeAdManager is not destroyed here.
                notifyOnStepFinished()
                (parentFragment as FunctionWalkthroughFragment).adMobNativeAd?.onDestroy()
                Utils.trackEvent(
                    Event(
                        "walkthrough_ad_finished", EventType.Impression, EventImportance.Info,
                        EventActivityLevel.Active, "admob_fullscreen_native ${(parentFragment as FunctionWalkthroughFragment).wtTest}"
                    )
                )
            }
        } else {
        fullBarBinding.clContinuousLayout.setOnClickListener {
            notifyOnStepFinished()

           (parentFragment as FunctionWalkthroughFragment).adMobNativeAd?.onDestroy()
            Utils.trackEvent(
                Event(
                    "walkthrough_ad_finished", EventType.Impression, EventImportance.Info,
                    EventActivityLevel.Active, "admob_fullscreen_native ${(parentFragment as FunctionWalkthroughFragment).wtTest}"
                )
            )
        }
        }
    }

    /**
     * The key listener and focus are set on every resume; the view must be focusable in touch mode
     * and focused to receive key events.
     */
    override fun onResume() {
        super.onResume()
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Only the release of the back key is consumed, by returning true; every other key event
        // returns false and passes on. This path logs with the "yahoo_fullscreen_native" label and
        // does not call onDestroy on the parent's ad.
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                notifyOnStepFinished()
                Utils.trackEvent(
                    Event(
                        "walkthrough_ad_finished", EventType.Impression, EventImportance.Info,
                        EventActivityLevel.Active, "yahoo_fullscreen_native ${(parentFragment as FunctionWalkthroughFragment).wtTest}"
                    )
                )
                true
            } else {
                false
            }
        }
    }
}
