/*
 * Shows a premium purchase screen. It reads an "event_source" string from the launching intent and
 * maps it to a placement and an IAP origin. It passes both to EmailIapPremiumFragment and shows
 * that fragment in the iapLayout container. When the fragment reports dismissal, the activity
 * finishes.
 */
package com.veldaren.rocketl.iap.walkthrough

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zaldario.email.R
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.iap.IAPOrigin

class EmailIapActivity : AppCompatActivity() {
    private var eventSource: IAPOrigin = IAPOrigin.UNKNOWN
    private var placement: Placement = Placement.EMAIL_NAV
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iap_push)
        // A missing intent, extras bundle or key gives an empty string. That string, like any
        // unlisted value, matches no branch, so the defaults EMAIL_NAV and UNKNOWN stay in place.
        val source = intent?.extras?.getString("event_source") ?: ""
        when (source) {
        "EMAILNAV" -> {
                placement = Placement.EMAIL_NAV
                eventSource = IAPOrigin.EMAILNAV
            }
        "COMPOSER" -> {
                placement = Placement.EMAIL_COMPOSER
                eventSource = IAPOrigin.COMPOSER
            }
        "EMAILTUTORIAL" -> {
                placement = Placement.EMAILTUTORIAL
                eventSource = IAPOrigin.EMAILTUTORIAL
            }
        "RIGHTSWIPE" -> {
                placement = Placement.UNIQUE_CONTENT
            eventSource = IAPOrigin.RIGHTSWIPE
            }
        "REMINDER" -> {
                placement = Placement.REMINDER_TAB
                eventSource = IAPOrigin.REMINDER
            }
        "EMAILSETTING" -> {
                placement = Placement.EMAIL_SETTING
                eventSource = IAPOrigin.EMAILSETTING
            }
        }
        // The result of create is handled as nullable. When it is null, no dismiss hook is set and
        // no fragment is added.
        val frag = EmailIapPremiumFragment.create(placement, eventSource)
        // The fragment is the activity's only content, so dismissing it closes the whole activity.
        frag?.setOnDismiss {
            this@EmailIapActivity.finish()
        }
        frag?.let {
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                    .replace(R.id.iapLayout, it, "EmailPremiumIapFragment")
                    .commitAllowingStateLoss()
        }
    }
}
