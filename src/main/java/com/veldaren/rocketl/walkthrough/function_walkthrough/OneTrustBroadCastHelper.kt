/*
 * Listens for the consent-updated broadcast, reads five group consent statuses from the headless
 * SDK and hands them to the settings presenter. Call initOTConsentUpdate before
 * unRegisterConsentUpdateReceivers, because the receiver field is lateinit. The receiver
 * unregisters itself after its first delivery.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.GdprCategories

class OneTrustBroadCastHelper(private var context: Context) {

    private val settingsItemPresenter = SettingsItemPresenter.getInstance(context)
    private lateinit var initConsentUpdateBroadCast: BroadcastReceiver

    fun initOTConsentUpdate()
    {
        // Each delivery builds a fresh SDK object from the broadcast's context and passes the five
        // statuses to GdprCategories in group order.
        initConsentUpdateBroadCast = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
                val updateConsentModel = GdprCategories(
                    otPublishersHeadlessSDK.getConsentStatusForGroupId("C0001"),
                    otPublishersHeadlessSDK.getConsentStatusForGroupId("C0002"),
                    otPublishersHeadlessSDK.getConsentStatusForGroupId("C0003"),
                    otPublishersHeadlessSDK.getConsentStatusForGroupId("C0004"),
                    otPublishersHeadlessSDK.getConsentStatusForGroupId("C0005")
                )
                setCategorySelectionUpdate(updateConsentModel)
                // Unregistering here makes the receiver one-shot; calling initOTConsentUpdate
                // again registers a new receiver.
                unRegisterConsentUpdateReceivers()
            }
        }

        registerBroadCast("OTConsentUpdated", initConsentUpdateBroadCast)
    }

    private fun registerBroadCast(action: String, broadCastReceiver: BroadcastReceiver) {
        val intentFilter = IntentFilter(action)
        context.registerReceiver(broadCastReceiver, intentFilter)
    }

    fun unRegisterConsentUpdateReceivers() {
        context.unregisterReceiver(initConsentUpdateBroadCast)
    }

    fun setCategorySelectionUpdate(category: GdprCategories)
    {
        settingsItemPresenter.setCategorySelectionUpdate(category)
    }


}
