/*
 * Runs the launcher's first-run walkthrough as a full-screen, non-cancelable dialog that shows one
 * step at a time as a child fragment. The stored "pref_function_walkthrough_status" counts the
 * steps still to come. presentNextComponent turns that count into a step position and then shows
 * or skips that step, while onStepFinished lowers the count and calls presentNextComponent again,
 * so the walkthrough resumes where it stopped across launches. onCreate starts the consent SDK,
 * whose success flag decides whether the GDPR step can show a banner. A bucket chosen at random
 * and saved in wtTest picks which ad screen the INTERSTITIAL step shows.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.Manifest
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTEventListener
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.ads.AdManager
import com.veldaren.rocketl.ads.AdMobNativeManager
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentFunctionWalkthroughBinding
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.util.GdprCategories
import com.veldaren.rocketl.util.Utils


import kotlin.random.Random

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class FunctionWalkthroughFragment : BaseDialogFragment(), FunctionWalkthroughComponentManager {
    /**
     * Default shared preferences, set in onCreate, which hold both the walkthrough progress and
     * the ad bucket.
     */
    private lateinit var preferenceManager: SharedPreferences
    lateinit var binding: FragmentFunctionWalkthroughBinding
    lateinit var nativeAdManager: AdMobNativeManager
    /**
     * Created in onCreate; the private setter leaves other classes read access only.
     */
    var otPublishersHeadlessSDK: OTPublishersHeadlessSDK? = null
        private set
    private val OT_OFFLINE_DOMAIN_DATA = "ot_offline_domain_data.json"
    /**
     * Ad bucket, where -1 means it has not yet been read from preferences in onViewCreated.
     */
    var wtTest: Int = -1
        private set

    /**
     * Set only by the fetch callback in onViewCreated and stays null until that fetch succeeds.
     */
    var adMobNativeAd: AdUnit? = null

    /**
     * Becomes true only in the SDK success callback, so the GDPR step skips the banner if it is
     * reached before that callback runs or after a failure.
     */
    var oTInit:Boolean = false

    companion object {
        /**
         * Always returns a new instance; the nullable type only means callers use safe calls.
         */
        fun create(): FunctionWalkthroughFragment? {
            return FunctionWalkthroughFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches don't close the dialog, so it closes only through
        // dismissAllowingStateLoss in presentNextComponent.
        isCancelable = false
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(requireContext())
        nativeAdManager = AdMobNativeManager(LauncherApp.application, Placement.WALKTHROUGH, null)
        otPublishersHeadlessSDK = OTPublishersHeadlessSDK(LauncherApp.application)
        // The result arrives through the callback, and oTInit stays false until onSuccess runs.
        otPublishersHeadlessSDK?.startSDK("cdn.cookielaw.org", "YOUR_ONETRUST_APP_ID", "en", null, object :
            OTCallback {
            private val broadCastHelper = OneTrustBroadCastHelper(LauncherApp.application)

            override fun onSuccess(otSuccessResponse: OTResponse) {
                Timber.d("Dana one trust otData 2 " + otSuccessResponse.responseData)
                oTInit = true
                broadCastHelper.initOTConsentUpdate()
                // When no banner is needed, the default category selection is broadcast and the
                // email native ad is prefetched here, because the GDPR step will then move
                // straight on.
                if (otPublishersHeadlessSDK!=null && !otPublishersHeadlessSDK!!.shouldShowBanner()) {
                    broadCastHelper.setCategorySelectionUpdate(GdprCategories())
                   (activity as? MainLauncher)?.prefetchEmailNativeAd()
                }
            }
            override fun onFailure(otErrorResponse: OTResponse) {
                // On failure the default categories are still broadcast, and oTInit stays false,
                // so the GDPR step is skipped.
                broadCastHelper.setCategorySelectionUpdate(GdprCategories())
                Timber.tag("Dana one trust").i(otErrorResponse.toString())
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Clearing the window background and using MATCH_PARENT for both sizes makes the dialog
        // cover the whole screen.
        dialog?.apply {
            window?.setBackgroundDrawable(null)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFunctionWalkthroughBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bucket is chosen once and saved, so the same ad variant comes up each time the
        // walkthrough reopens.
        wtTest = preferenceManager.getInt("wt_ad_test", -1)
        if(wtTest == -1) {
            // nextInt excludes its upper bound, so a new bucket is 2 through 7.
            wtTest = Random.nextInt(2,8)
            preferenceManager.edit().putInt("wt_ad_test", wtTest).apply()
        }

        if((wtTest in 8..11)){
          // Fetches the ad early so it can be ready before the INTERSTITIAL step, and errors are
          // ignored.
          nativeAdManager.getAd(object: AdManager.AdCallback {
            override fun onAdFetched(ad: AdUnit) {
              adMobNativeAd = ad
            }
            override fun onAdError(t: Throwable) {

            }
          })
        }
        presentNextComponent()
    }

    private fun presentNextComponent() {
        // The stored value is the number of unfinished steps and defaults to numComponents() on
        // first run; one less than that is the position shown, so steps run from the highest
        // position down to 0. With 8 components, a first run shows position 7, and a stored 1
        // gives position 0.
        var component = preferenceManager.getInt("pref_function_walkthrough_status", FunctionWalkthroughComponentType.numComponents())
        component--

        if (component >= FunctionWalkthroughComponentType.numComponents()) {
            component = FunctionWalkthroughComponentType.numComponents() - 1
        }

        // A stored 0 means every step is done, so the dialog closes without showing anything.
        if (component < 0) {
            dismissAllowingStateLoss()
            return
        }

        // Steps at positions up to SWIPE_RIGHT's ordinal are shown over a transparent container.
        if (component <= FunctionWalkthroughComponentType.SWIPE_RIGHT.ordinal) {
            binding.flFunctionWalkthrough.setBackgroundColor(Color.TRANSPARENT)
        }

        when (FunctionWalkthroughComponentType.getByPosition(component)) {
            FunctionWalkthroughComponentType.INTRO_DEFAULT -> {
                // Users who already set this as the default launcher skip the intro, but the
                // finished event is still tracked.
                if (DefaultLauncher.isDefaultLauncher(LauncherApp.application)) {
                    Utils.trackEvent(Event("walkthrough_intro_default_finished", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough"))
                    onStepFinished()
                } else {
                    showFragment(FunctionIntroDefaultFragment.create(), "function_intro_default")
                }
            }
            FunctionWalkthroughComponentType.LINK_ACCOUNT -> {
                showFragment(FunctionLinkAccountFragment.create(), "function_link_account")
            }
            FunctionWalkthroughComponentType.SECOND_NOTIFICATION_PROMPT -> {
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices
                // and users who have already granted it skip this prompt.
                if (!EasyPermissions.hasPermissions(LauncherApp.application, Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= 33) {
                    showFragment(FunctionWalkthroughSecondNotificationFragment.create(), "function_second_walkthrough_notification")
                } else {
                    onStepFinished()
                }
            }
            FunctionWalkthroughComponentType.SECOND_DEFAULT_PROMPT -> {
                if (DefaultLauncher.isDefaultLauncher(LauncherApp.application)) {
                    onStepFinished()
                } else {
                    showFragment(FunctionSecondDefaultFragment.create(), "function_second_default")
                }
            }
            FunctionWalkthroughComponentType.GDPR -> {
                if(oTInit) {
                    Timber.d("Dana one trust Initializing")
                    // If the SDK reports that consent is still needed, the banner is shown and the
                    // step stays open; otherwise the step finishes at once.
                    if (otPublishersHeadlessSDK?.shouldShowBanner() == true) {
                        Timber.d("dana one trust should show Banner")

                        otPublishersHeadlessSDK?.showBannerUI(requireActivity())
                    } else {
                        onStepFinished()
                    }
                    // A shown banner hands control back when all SDK views are dismissed: that
                    // callback prefetches the ad and advances the step, and every other callback
                    // is left empty.
                    otPublishersHeadlessSDK?.addEventListener(object : OTEventListener {
                        override fun allSDKViewsDismissed(panelName: String?) {
                            (activity as MainLauncher).prefetchEmailNativeAd()
                            onStepFinished()
                        }

                        override fun onBannerClickedAcceptAll() {

                        }

                        override fun onBannerClickedRejectAll() {
                        }

                        override fun onHideBanner() {
                        }

                        override fun onHidePreferenceCenter() {
                        }

                        override fun onHideVendorList() {
                        }

                        override fun onPreferenceCenterAcceptAll() {
                        }

                        override fun onPreferenceCenterConfirmChoices() {

                        }

                        override fun onPreferenceCenterPurposeConsentChanged(
                            topic: String?,
                            newStatus: Int
                        ) {
                        }

                        override fun onPreferenceCenterPurposeLegitimateInterestChanged(
                            topic: String?, newStatus: Int
                        ) {
                        }

                        override fun onPreferenceCenterRejectAll() {
                        }

                        override fun onShowBanner(reason: OTUIDisplayReason?) {
                        }

                        override fun onShowPreferenceCenter(reason: OTUIDisplayReason?) {
                        }

                        override fun onShowVendorList() {
                        }

                        override fun onVendorConfirmChoices() {
                        }

                        override fun onVendorListVendorConsentChanged(
                            topic: String?,
                            newStatus: Int
                        ) {
                        }

                        override fun onVendorListVendorLegitimateInterestChanged(
                            topic: String?,
                            newStatus: Int
                        ) {
                        }
                    })
                }
                else{
                  (activity as MainLauncher).prefetchEmailNativeAd()
                    // Without a successful SDK start, the email ad is prefetched and the consent
                    // step is skipped.
                    onStepFinished()
                }

            }
            FunctionWalkthroughComponentType.INTERSTITIAL -> {
                // Maps the saved bucket to an ad screen: for example, 4 shows the interstitial
                // fragment and 7 the native ad fragment. Any value outside 2..10 tracks start and
                // finish under "no_ad" and skips the step.
                when (wtTest) {
                    in 2..5 -> {
                        showFragment(FunctionWalkthroughAppviewInterstitialAdFragment.create(), "function_wt_yahoo_interstitial_ad")
                    }
                    in 6..7 -> {
                        showFragment(FunctionWalkthroughYahooNativeAdFragment.create(), "function_wt_yahoo_native_ad")
                    }
                    in 8..10 -> {
                        showFragment(FunctionWalkthroughAdmobNativeAdFragment.create(), "function_wt_admob_native_ad")
                    }
                    else -> {
                        Utils.trackEvent(Event("walkthrough_ad_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "no_ad"))
                        Utils.trackEvent(Event("walkthrough_ad_finished", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "no_ad"))
                        onStepFinished()
                    }
                }
            }
            FunctionWalkthroughComponentType.SWIPE_RIGHT -> {
                // Records whether notifications are enabled at this point, as a string param,
                // before the swipe hint is shown.
                Utils.trackEvent(Event("walkthrough_notification_status", EventType.System, EventImportance.Info, EventActivityLevel.Passive, "walkthrough").apply {
                    params["notification_enabled"] = NotificationManagerCompat.from(LauncherApp.application).areNotificationsEnabled().toString()
                })
                showFragment(FunctionSwipeRightFragment.create(), "function_swipe_right")
            }
            FunctionWalkthroughComponentType.RATE_US -> {
                var showedRateDialog = false
                //if user has not set default launcher, we don't show
                if (DefaultLauncher.isDefaultLauncher(LauncherApp.application)
                        && preferenceManager.getBoolean("email_oauth_complete", false)) {
                    try {
                        // show() can throw IllegalStateException once the activity's state is
                        // saved, and then showedRateDialog stays false.
                        FunctionRateUsDialogFragment.create()?.show(activity!!.supportFragmentManager, "function_rate_us")
                        showedRateDialog = true
                    } catch (e: IllegalStateException) {
                        // the step is skipped below
                    }
                }

                // When the rate dialog was not shown, the status is set to 0 so
                // hasCompletedWalkthrough reports done; when it was shown, the status is left
                // unchanged here.
                if (!showedRateDialog) {
                    preferenceManager.apply {
                        edit().putInt("pref_function_walkthrough_status", 0).apply()
                        Utils.trackEvent(Event("walkthrough_rate_us_skipped", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough"))
                        Utils.trackEvent(Event("walkthrough_finished", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough"))
                    }
                }

                // This step always closes the walkthrough dialog, whether or not the rate dialog
                // appeared.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Replaces whatever step is in fl_function_walkthrough with a fade, and a null fragment does
     * nothing. commitAllowingStateLoss lets the swap happen even after state is saved, where
     * commit would throw.
     */
    private fun showFragment(fragment: Fragment?, tag: String) = fragment?.let {
        childFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fl_function_walkthrough, it, tag)
                .commitAllowingStateLoss()
    }

    /**
     * Lowers the stored count by one and then shows the next step; for example, a stored 5 becomes
     * 4, so position 3 comes next. Skipped steps and the GDPR listener call it directly.
     */
    override fun onStepFinished() {
        preferenceManager.apply {
            edit().putInt("pref_function_walkthrough_status", getInt("pref_function_walkthrough_status", FunctionWalkthroughComponentType.numComponents()) - 1).apply()
        }

        presentNextComponent()
    }
}
