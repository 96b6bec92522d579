/*
 * Decides when to open AppViewInterstitialActivity for a placement and launches it from a weakly
 * held activity. A last-shown time per location, kept by SettingsItemPresenter, limits showing to
 * once per 15 minutes unless the call forces it. The launch intent is built at construction, with
 * the placement and the optional placement id as extras.
 */
package com.veldaren.rocketl.ads.nativeAds

import android.app.Activity
import android.content.Intent
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.NativeInterstitialManagerListener
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.ads.yahoo.appview.AppViewInterstitialActivity
import com.veldaren.rocketl.experiments.ExperimentManager
import com.veldaren.rocketl.settings.SettingsItemPresenter
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class NativeInterstitialManager(activity: Activity, private var placement:Placement) {

    /**
     * Held weakly so the manager does not keep a finished activity alive; show() starts nothing
     * once it is gone.
     */
    private val activityReference: WeakReference<Activity?> = WeakReference(activity)
    private val interstitialIntent: Intent = Intent(activity, AppViewInterstitialActivity::class.java)
    private var experimentManager: ExperimentManager = LauncherAppState.getInstance()
        .experimentManager
    private val settingsItemPresenter = SettingsItemPresenter.getInstance(activity)
    private var placementId: String? = null

    init {
        interstitialIntent.putExtra("placement_extra",placement)
        // placementId is still null at this point; the secondary constructor runs after init and
        // overwrites this extra with the real id.
        interstitialIntent.putExtra("placement_id_extra",placementId)
    }

    private var listener: NativeInterstitialManagerListener? = null

    constructor(activity: Activity, placement:Placement, placementId:String) : this(activity,placement){
        this.placementId = placementId
        interstitialIntent.putExtra("placement_id_extra", placementId)
    }

    fun show(forceAd: Boolean) {
        val now = System.currentTimeMillis()
        if (shouldShowInterstitial() || forceAd) {
            // The walkthrough placement never records a show time, so it never starts the
            // cooldown.
            if (placement != Placement.WALKTHROUGH) {
                settingsItemPresenter.setInterstitialLastShownTime(now, placement.location)
            }
            val contextWrapper = activityReference.get()
            contextWrapper?.startActivityForResult(interstitialIntent, 5271)
        }
    }

    fun shouldShowInterstitial(): Boolean {
        val lastShowTime = settingsItemPresenter.getInterstitialLastShownTime(placement.location)
        val currentTime = System.currentTimeMillis()
        // Example: last shown at 0 ms and now 900000 ms is exactly 15 minutes, which passes
        // because the test is >=.
        return currentTime - lastShowTime >= TimeUnit.MINUTES.toMillis(15L)

    }

    fun setAdListener(listener: NativeInterstitialManagerListener) {
        this.listener = listener
    }

    fun fetchAd() {
        listener?.onAdFetchSucceeded()
    }

    companion object
}
