/*
 * Connects the app to Google Play billing, keeps SKU details and purchases in the local billing
 * database, and exposes that database's queries to the UI as LiveData. Once client setup succeeds,
 * SKU details and owned purchases are queried. Purchase results arrive in onPurchasesUpdated, are
 * logged to analytics and posted as Event-wrapped BillingEvents on billingUpdates, then go through
 * processPurchases. There, consumables are consumed and credited as coins, and non-consumables are
 * acknowledged and become an ad-free entitlement. Calls that need a ready client go through
 * RetryPolicies, and lost connections are retried with exponential back-off. The instance comes
 * from getInstance, which clears cached SKUs on an app version change before connecting.
 */
package com.veldaren.rocketl.iap

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.iap.localdb.AdFreeStatus
import com.veldaren.rocketl.iap.localdb.AugmentedSkuDetails
import com.veldaren.rocketl.iap.localdb.CachedPurchase
import com.veldaren.rocketl.iap.localdb.CoinsStatus
import com.veldaren.rocketl.iap.localdb.Entitlement
import com.veldaren.rocketl.iap.localdb.LocalBillingDb
import com.veldaren.rocketl.lifecycle.Event
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.LauncherUtils
import com.veldaren.rocketl.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

/**
 * Single point of access to billing data and interactions with Google Play.
 *
 * Purchase notifications flow in from Google Play through the [BillingClient] into this class,
 * which turns them into [BillingEvent]s posted on [billingUpdates]. Purchases, SKU details and
 * entitlements are cached in [localCacheBillingClient].
 *
 * Requests that may fail because the client isn't ready go through [RetryPolicies].
 */
class BillingRepository private constructor(
    private val application: Application,
    private val settingsItemPresenter: SettingsItemPresenter,
    private val localCacheBillingClient: LocalBillingDb
) : PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * This is the source of truth for all [BillingEvent]s sent by [BillingClient] events.
     */
    private val _billingUpdates = MutableLiveData<Event<BillingEvent>>()
    /**
     * Read-only view of _billingUpdates. Writers use postValue from billing callbacks and
     * background threads, so observers receive values on the main thread. A second post made
     * before the first is delivered replaces it.
     */
    val billingUpdates: LiveData<Event<BillingEvent>>
        get() = _billingUpdates

    /**
     * Every DAO-backed property below is lazy. The DAO query is created on first access, and later
     * reads return that same LiveData instance.
     */
    val subsSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> by lazy {
        localCacheBillingClient.skuDetailsDao()
            .getSubscriptionSkuDetails()
    }

    val subsAndLifeTimeSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> by lazy {
        localCacheBillingClient.skuDetailsDao()
            .getSubscriptionAndLifeTimeSkuDetails()
    }

    val emailStartFreshLiveData: LiveData<List<AugmentedSkuDetails>> by lazy {
        localCacheBillingClient.skuDetailsDao()
            .getEmailStartFreshSkuDetails()
    }

    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> by lazy {
        localCacheBillingClient.skuDetailsDao()
            .getInappSkuDetails()
    }

    val purchaseListLiveData: LiveData<List<CachedPurchase>> by lazy {
        localCacheBillingClient.purchaseDao().getPurchases()
    }

    /**
     * Observed by the UI for the ad-free flag. disburseNonConsumableEntitlement and
     * removeLocalPremiumStatus write the entitlement rows it reads.
     */
    val adFreeStatusLiveData: LiveData<AdFreeStatus> by lazy {
        localCacheBillingClient.entitlementsDao()
            .getAdFreeStatus()
    }

    /**
     * updateCoinsStatus reads .value from this LiveData instead of querying the DAO. A LiveData
     * that has never held a value returns null there, and then updateCoinsStatus inserts instead
     * of adding to an existing amount.
     */
    val coinsStatusLiveData: LiveData<CoinsStatus> by lazy {
        localCacheBillingClient.entitlementsDao()
            .getCoinsStatus()
    }

    /**
     * Assigned only in instantiateAndConnectToPlayBillingService, which replaces it on every call.
     */
    private lateinit var _billingClient: BillingClient

    private val billingClient: BillingClient
        get() {
            // The check keeps the first read from throwing UninitializedPropertyAccessException.
            // instantiateAndConnectToPlayBillingService assigns _billingClient before
            // connectToPlayBillingService reads this getter again, so the nesting stops after one
            // level.
            if (!::_billingClient.isInitialized) {
                instantiateAndConnectToPlayBillingService()
            }
            return _billingClient
        }

    /**
     * Inits the connection to the Google Play Store for In App Purchases.
     *
     * Calling [instantiateAndConnectToPlayBillingService] will create a billing client and connect it to Google Play.
     */
    fun startDataSourceConnections() {
        Timber.d("startDataSourceConnections")
        // Builds a new client on every call, even when _billingClient already holds one, and
        // replaces the stored reference.
        instantiateAndConnectToPlayBillingService()
    }

    private fun instantiateAndConnectToPlayBillingService() {
        // setListener(this) routes every purchase result, including those from launchBillingFlow,
        // to onPurchasesUpdated. enablePendingPurchases allows PENDING purchases, which
        // processPurchases only logs.
        _billingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }

    /**
     * [BillingClient.startConnection] is an asynchronous call; its result arrives in [onBillingSetupFinished].
     *
     * @return true if a new connection was started, false if the client was already ready.
     */
    private fun connectToPlayBillingService(): Boolean {
        Timber.d("connectToPlayBillingService")
        // Skips startConnection when the client is already connected. The caller can tell from the
        // return value whether onBillingSetupFinished will fire again.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Called to notify that setup is complete.
     *
     * @param billingResult The [BillingResult] which responded to [BillingClient.startConnection].
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Timber.d("onBillingSetupFinished successfully")
                // Resetting to 1 means the next disconnect waits 500 * 2^1 = 1000 ms again,
                // instead of continuing from the longer delays reached before.
                RetryPolicies.resetConnectionRetryPolicyCounter()
                // The billing client is ready. You can query purchases here.
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, LauncherSku.INAPP_SKUS)
                // Each of these three queries is launched through taskExecutionRetryPolicy on its
                // own coroutine, so they run concurrently and finish in no fixed order.
                querySkuDetailsAsync(BillingClient.SkuType.SUBS, LauncherSku.SUBS_SKUS)
                queryPurchasesAsync()
            }
            // Billing unavailable is only logged, and no reconnect is scheduled, so the repository
            // stays without SKU data until another connection attempt is made.
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                Timber.d("onBillingSetupFinished but billing is not available on this device")
            else ->
                Timber.d("onBillingSetupFinished with failure response code: ${billingResult.responseCode}")
        }
    }

    /**
     * Called whenever the device loses Play
     */
    override fun onBillingServiceDisconnected() {
        Timber.d("onBillingServiceDisconnected")
        // Each disconnect takes the next counter value. Attempts 1 to 4 wait 1000, 2000, 4000 and
        // 8000 ms before reconnecting. From attempt 5 on, nothing happens until a successful setup
        // resets the counter.
        RetryPolicies.connectionRetryPolicy {
            connectToPlayBillingService()
        }
    }

    /**
     * Queries the [SkuDetails] for the given SKUs and caches each result in the local database.
     *
     * @param skuType is an enum mapped to a string
     */
    private fun querySkuDetailsAsync(
        skuType: String,
        skuList: List<String>
    ) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        // Runs on Dispatchers.IO. If the client isn't ready, the query waits two seconds after
        // starting a connection.
        RetryPolicies.taskExecutionRetryPolicy(billingClient, this) {
            Timber.d("querySkuDetailsAsync for $skuType")
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // An empty or null list also means the response was OK but none of the
                        // requested SKUs were found. The label return leaves only this callback
                        // lambda.
                        if (skuDetailsList.isNullOrEmpty()) {
                            return@querySkuDetailsAsync
                        }
                        skuDetailsList.forEach {
                            // Each SKU is written in its own IO coroutine, so the rows are stored
                            // concurrently and in no guaranteed order.
                            CoroutineScope(Dispatchers.IO + Job()).launch {
                                localCacheBillingClient.skuDetailsDao().insertOrUpdate(it)
                            }
                        }
                    }
                    else -> Timber.e(billingResult.debugMessage)
                }
            }
        }
    }

    /**
     * Launching the billing flow.
     *
     * Launching the UI to make a purchase requires a reference to the Activity.
     */
    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails, extra: String? = null) {
        // Nothing happens when originalJson is null. The SkuDetails constructor parses the JSON
        // and throws JSONException if the text is malformed.
        augmentedSkuDetails.originalJson?.let {
            val skuDetails = SkuDetails(it)
            launchBillingFlow(activity, skuDetails, extra)
        }
    }

    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, extra: String?) {
        val purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The purchase outcome does not come back here. The library delivers it later to
        // onPurchasesUpdated through the listener set on the client.
        RetryPolicies.taskExecutionRetryPolicy(billingClient, this) {
            billingClient.launchBillingFlow(activity, purchaseParams)
        }
    }

    fun trackPurchase(
        billingResult: BillingResult,
        purchase: Purchase,
        eventData: String? = null,
        additionalParams: HashMap<String, String> = HashMap(),
        eventSuffixes: List<String> = listOf()
    ) {
        // For eventSuffixes ["promo", "v2"] this yields "_promo_v2". For an empty list it yields
        // "".
        var additionalSuffix = if (eventSuffixes.isNotEmpty()) "_${eventSuffixes.joinToString("_")}" else ""

        // With response code 0, first SKU "130_coins" and no suffixes, the name becomes
        // "iap_updated_0_130_coins". A purchase with no SKUs puts "null" into the name.
        val event = com.zaldario.tracking.Event(
            "iap_updated_${billingResult.responseCode}_${purchase.skus.firstOrNull()}$additionalSuffix",
            com.zaldario.tracking.EventType.System,
            com.zaldario.tracking.EventImportance.Info,
            com.zaldario.tracking.EventActivityLevel.Passive,
            eventData
        )

        event.params.put("orderId", purchase.orderId)
        event.params.putAll(additionalParams)

        Utils.trackEvent(event)
    }

    /**
     * Listener to the updated purchase event.
     *
     * Also, this will get the result of a [launchBillingFlow] call.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Runs once per purchase in the batch. A null list skips this loop entirely and falls
        // through to the elvis branch, which logs only the response code.
        purchases?.forEach {
            // Tracking happens here only while nothing observes billingUpdates. While an observer
            // is attached, this method does not call trackPurchase.
            if (!billingUpdates.hasObservers())
            {
                Timber.d("No observers, handling updated purchases.")
                trackPurchase(billingResult, it)
            }
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val params = Bundle()
                // Inside run, "this" is the first SKU string, while "it" still refers to the
                // Purchase from the forEach.
                it.skus.firstOrNull()?.run {

                    params.putString("sku", it.skus.firstOrNull())
                    FirebaseAnalytics.getInstance(LauncherApp.application)
                        .logEvent("iap_item_purchased", params)

                    if(this == LauncherSku.ADFREE_YEARLY
                        || this == LauncherSku.ADFREE_YEARLY_DISCOUNT) {

                        // This Bundle shadows the outer params, so the yearly event is sent with
                        // its own copy of the sku entry.
                        val params = Bundle()
                        params.putString("sku", it.skus.firstOrNull())

                        FirebaseAnalytics.getInstance(LauncherApp.application)
                            .logEvent("iap_yearly_purchased", params)
                    }

                    // Buying any subscription SKU moves the device from the non-subscriber
                    // messaging topic to the subscriber topic. Nothing in this class moves it
                    // back.
                    if(LauncherSku.SUBS_SKUS.contains(this)) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("sms_non_subscribers")
                        FirebaseMessaging.getInstance().subscribeToTopic("sms_all_subscribers")
                    }
                }
            }
        } ?: run {
            Utils.trackEvent(
                com.zaldario.tracking.Event(
                    "iap_updated_${billingResult.responseCode}",
                    com.zaldario.tracking.EventType.System,
                    com.zaldario.tracking.EventImportance.Info,
                    com.zaldario.tracking.EventActivityLevel.Passive,
                    null
                )
            )
        }
        // This dispatch runs once per callback, after the per-purchase logging, whatever the size
        // of the purchase list.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.let {
                    // The event is posted before processing starts. Observers can see the purchase
                    // before it is stored, consumed or acknowledged.
                    _billingUpdates.postValue(Event(BillingEvent.NewPurchase(billingResult, it)))
                    // processPurchases makes blocking DAO calls, so it runs on Dispatchers.IO
                    // rather than on the listener's thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        processPurchases(it.toSet())
                    }
                }

                // Shown for every OK result, whatever the purchase states that processPurchases
                // checks afterwards.
                val toast = Toast.makeText(
                    application,
                    LauncherApp.application.getString(R.string.than_you_now_enjoy_your_premium_features),
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()

            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                _billingUpdates.postValue(Event(BillingEvent.Failure.UserCancelled))
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Timber.d("already owned items")
                _billingUpdates.postValue(Event(BillingEvent.ItemAlreadyOwned))
                // Re-queries owned purchases so that the already-owned item is cached and its
                // entitlement is granted through processPurchases.
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                _billingUpdates.postValue(Event(BillingEvent.Failure.UnknownFailure))
                Timber.e(
                    "Your app's configuration is incorrect. Review in the Google" +
                            " PlayConsole. Possible causes of this error include: APK" +
                            " is not signed with release key; SKU productId" +
                            " mismatch."
                )
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // The purchase itself is not repeated. The caller gets FailedPurchase and has to
                // launch the flow again once reconnected.
                connectToPlayBillingService()
                _billingUpdates.postValue(Event(BillingEvent.Failure.FailedPurchase))
            }
            else -> {
                _billingUpdates.postValue(Event(BillingEvent.Failure.UnknownFailure))
                // Handle any other error codes.
                Timber.i("BillingClient.BillingResponse error code: ${billingResult.responseCode}")
            }
        }
    }

    /**
     * Writes the valid purchases to the local DB and hands them on to be consumed or acknowledged.
     *
     * Purchases are valid if their [Purchase.getPurchaseState] equals [Purchase.PurchaseState.PURCHASED].
     *
     * Purchases in the [Purchase.PurchaseState.PENDING] state are only logged; they are neither
     * consumed nor acknowledged.
     */
    private fun processPurchases(purchases: Set<Purchase>) {
        Timber.d("processPurchases called")
        // Sized to the input because at most every purchase can be valid.
        val validPurchases = HashSet<Purchase>(purchases.size)

        Timber.d("processPurchases newBatch content $purchases")
        purchases.forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // Only PURCHASED purchases continue. PENDING and UNSPECIFIED_STATE purchases
                    // are neither stored nor granted here.
                    validPurchases.add(purchase)
                }
                Purchase.PurchaseState.PENDING -> {
                    Timber.d("Received a pending purchase of SKU: ${purchase.skus.firstOrNull()}")
                }
                // Mark purchase as invalid (do nothing)
                Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                }
            }
        }

        // Splits by the first SKU only. For example, PURCHASED purchases of COINS_130 and
        // ADFREE_YEARLY give consumables [COINS_130] and nonConsumables [ADFREE_YEARLY].
        val (consumables, nonConsumables) = validPurchases.partition {
            LauncherSku.CONSUMABLE_SKUS.contains(it.skus.firstOrNull())
        }
        Timber.d("processPurchases consumables content $consumables")
        Timber.d("processPurchases non-consumables content $nonConsumables")

        val purchasesInDb = localCacheBillingClient.purchaseDao().getPurchases()

        Timber.d("processPurchases purchases in the lcl db ${purchasesInDb?.value?.size}")
        // Rows are stored before consuming or acknowledging because the disburse functions delete
        // these same rows after success.
        localCacheBillingClient.purchaseDao().insert(*validPurchases.toTypedArray())

        // handle consumable purchases
        handleConsumablePurchasesAsync(consumables)
        // handle non-consumable purchases
        acknowledgeNonConsumablePurchasesAsync(nonConsumables)
    }

    /**
     * Consumes each purchase and, on success, disburses the matching entitlement.
     */
    private fun handleConsumablePurchasesAsync(consumables: List<Purchase>) {
        Timber.d("handleConsumablePurchasesAsync called")
        // Each purchase is consumed independently. A failed consume leaves the row in the database
        // and the purchase unconsumed in Play, so a later queryPurchasesAsync returns it again.
        consumables.forEach { purchase ->
            Timber.d("handleConsumablePurchasesAsync foreach it is $purchase")
            val params =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.consumeAsync(params) { billingResult, _ ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // Coins are credited only after Play confirms the consume, so a purchase
                        // is not credited before Play has consumed it.
                        disburseConsumableEntitlements(purchase)
                    }
                    else -> Timber.w(billingResult.debugMessage)
                }
            }
        }
    }

    /**
     * Acknowledge a purchase.
     *
     * With no non-consumable purchases at all, the local premium status is removed.
     */
    private fun acknowledgeNonConsumablePurchasesAsync(nonConsumables: List<Purchase>) {
        // Any batch without a purchased non-consumable reaches this branch. That includes an
        // onPurchasesUpdated batch holding only coin purchases, and a queryPurchasesAsync result
        // with no subscriptions.
        if (nonConsumables.isEmpty()) {
            Timber.d("User had zero non-consumable purchases, removing premium status.")
            removeLocalPremiumStatus()
        }
        nonConsumables.forEach { purchase ->
            val params =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // Asynchronous. The entitlement is granted only in the callback and only for an OK
            // result. Other results are logged, and the cached row is kept.
            billingClient.acknowledgePurchase(params) { billingResult ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        disburseNonConsumableEntitlement(purchase)
                    }
                    else -> Timber.d("acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}")
                }
            }
        }
    }

    /**
     * Runs on its own IO coroutine after acknowledgement. A first SKU outside SUBS_SKUS, such as
     * the lifetime product, only removes the cached purchase row and grants nothing.
     */
    private fun disburseNonConsumableEntitlement(purchase: Purchase) =
        CoroutineScope(Dispatchers.IO + Job()).launch {
            purchase.skus.firstOrNull()?.let {
                if (!LauncherSku.SUBS_SKUS.contains(it)) {
                    localCacheBillingClient.purchaseDao().delete(purchase)

                    return@launch
                }

                // insert hops to Dispatchers.IO again. The coroutine is already on IO, so the
                // context switch is cheap.
                val status = AdFreeStatus(true)
                insert(status)
                localCacheBillingClient.skuDetailsDao()
                    .insertOrUpdate(it, status.mayPurchase())
                // The bought SKU gets status.mayPurchase(), and every other ad-free SKU gets its
                // negation. The two flags therefore always end up opposite.
                for (sku in LauncherSku.AD_FREE_SKUS) {
                    if (sku != it) {
                        localCacheBillingClient.skuDetailsDao()
                            .insertOrUpdate(sku, !status.mayPurchase())
                    }
                }

                // The cached purchase row is removed once the entitlement and SKU flags are
                // written.
                localCacheBillingClient.purchaseDao().delete(purchase)
            }
        }

    /**
     * Checks whether subscriptions are supported; reconnects if the service is disconnected.
     *
     * @return Boolean
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) {
            // A disconnect starts a reconnect but still returns false, so the current query skips
            // subscriptions entirely.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> Timber.w("isSubscriptionSupported() error: ${billingResult.debugMessage}")
        }
        return succeeded
    }

    /**
     * Method to determine which purchases are for inapp items and subscriptions.
     *
     * Called from onBillingSetupFinished() and may be called to update active subscriptions
     */
    fun queryPurchasesAsync() {
        RetryPolicies.taskExecutionRetryPolicy(billingClient, this) {
            // Default shared preferences hold the subscription count from the previous query,
            // which is compared below to detect a change.
            val preferences = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application)
            Timber.d("queryPurchasesAsync called")
            // A set merges INAPP and SUBS results, so the same Purchase object is not processed
            // twice.
            val purchasesResult = HashSet<Purchase>()
            // queryPurchases is synchronous. That is acceptable here only because
            // taskExecutionRetryPolicy runs this block on Dispatchers.IO.
            var result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            Timber.d("queryPurchasesAsync INAPP results: ${result.purchasesList?.size}")
            result.purchasesList?.apply { purchasesResult.addAll(this) }
            if (isSubscriptionSupported()) {
                result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                result.purchasesList?.apply { purchasesResult.addAll(this) }

                // you need to remove local premium entitlement if subscription has expired or cancled or has grace period issue.
                if (result.purchasesList?.size ?: 0 > 0) {
                    // Any returned subscription marks the settings item as purchased, whatever its
                    // state. processPurchases filters by state afterwards.
                    settingsItemPresenter.setIapIsPurchased(true)
                    //check if number of purchases from result and from preferences pref_subscribed_sku_count did not match then something changed
                } else {
                    settingsItemPresenter.setIapIsPurchased(false)
                    // Premium is removed only when the count changed. A stored count of 1 and a
                    // new count of 0 triggers removal, while 0 and 0 does not, because nothing was
                    // owned before.
                    if (result.purchasesList?.size ?: 0 != preferences.getInt(
                            "pref_subscribed_sku_count",
                            0
                        )
                    ) {
                        removeLocalPremiumStatus()
                    }
                }
                // Written after each successful subscription query, so the next query compares
                // against this result.
                val prefs = preferences.edit()
                prefs.putInt(
                    "pref_subscribed_sku_count",
                    result.purchasesList?.size ?: 0
                ).apply()
                Timber.i("Purchases refreshed and user does${if (result.purchasesList?.size ?: 0 > 0) "" else " not"} have a subscription.")
                Timber.d("queryPurchasesAsync SUBS results: ${result.purchasesList}")
            }

            // Runs even when subscriptions are unsupported, in which case only INAPP purchases are
            // processed.
            processPurchases(purchasesResult)
        }
    }

    /**
     * Runs on its own IO coroutine, and callers do not wait for it. The existing status is read
     * first so that its other fields survive the reinsert.
     */
    fun removeLocalPremiumStatus() {
        (CoroutineScope(Dispatchers.IO) + Job()).launch {
            //to be safe first get AdFreeStatus
            var status = localCacheBillingClient.entitlementsDao()
                .getPremiumStatusSuspend() ?: AdFreeStatus(false)
            //make the previous status not premium to force user not to have ad free status anymore
            localCacheBillingClient.entitlementsDao()
                .removePremiumStatus()
            //this will trigger live observer again
            settingsItemPresenter.setIapIsPurchased(false)

            // A row is reinserted after the removal, with the first constructor value set to
            // false, so a status row still exists with premium turned off.
            localCacheBillingClient.entitlementsDao()
                .insert(status.copy(false))
        }
    }

    /**
     * Each coin SKU credits its amount and then deletes the cached row. "seasonal" credits 3100.
     * EMAIL_START_FRESH only deletes its row. Any other SKU leaves its row in place.
     */
    private fun disburseConsumableEntitlements(purchase: Purchase) =
        CoroutineScope(Dispatchers.IO + Job()).launch {
            purchase.skus.firstOrNull()?.let {
                when (it) {
                    LauncherSku.COINS_130 -> {
                        // updateCoinsStatus suspends until the update is written, so the delete
                        // below runs only after the credit is stored.
                        updateCoinsStatus(CoinsStatus(130))
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                    LauncherSku.COINS_280 -> {
                        updateCoinsStatus(CoinsStatus(280))
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                    LauncherSku.COINS_850 -> {
                        updateCoinsStatus(CoinsStatus(850))
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                    LauncherSku.COINS_1450 -> {
                        updateCoinsStatus(CoinsStatus(1450))
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                    LauncherSku.COINS_3100 -> {
                        updateCoinsStatus(CoinsStatus(3100))
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                    "seasonal" -> {
                        updateCoinsStatus(CoinsStatus(3100))
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                    LauncherSku.EMAIL_START_FRESH -> {
                        localCacheBillingClient.purchaseDao().delete(purchase)
                    }
                }
            }
        }


    /**
     * Adds the purchased amount to the current balance. For example, an existing 280 plus a new
     * 130 is written as 410.
     */
    suspend fun updateCoinsStatus(status: CoinsStatus) {
        withContext(Dispatchers.IO) {
            Timber.d("updateCoinsStatus")
            var result = status
            // The balance comes from the LiveData's cached value, not from a DAO read. Only a
            // loaded value can be added to.
            val personalCoinsStatus = coinsStatusLiveData.value

            personalCoinsStatus?.let {
                // Locks only this one CoinsStatus instance. The lock orders updates that share
                // that same object.
                synchronized(it) {
                    // When the existing status equals the new one by equals(), result stays the
                    // new status and the two amounts are not added.
                    if (it != status) {
                        result = CoinsStatus(it.amount + status.amount)
                    }
                    Timber.d("New purchase amount is ${status.amount}; existing amount is ${it.amount}; so the final result is ${result.amount}")

                    localCacheBillingClient.entitlementsDao()
                        .update(result)
                    val firebaseParams = HashMap<String, String>()

                    firebaseParams.put("event_data", result.amount.toString())

                }
            }
            // Reads .value again. If it is still null, the new status is inserted as the first
            // balance; for example, buying 130 with nothing loaded stores 130.
            if (coinsStatusLiveData.value == null) {
                localCacheBillingClient.entitlementsDao().insert(result)
                Timber.d("No we just added from null coins with amount: ${status.amount}")
            }
        }
    }

    /**
     * querySkuDetailsAsync above passes its own lambda, so this override is not the callback used
     * by the queries in this class.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> Timber.d("SkuDetails query responded with success. List: $skuDetailsList")
            else -> Timber.w("SkuDetails query failed with response: ${billingResult.responseCode}")
        }
        // A non-OK response that still carries a list is cached too, because the early return
        // tests only the list.
        if (skuDetailsList.isNullOrEmpty()) {
            return
        }
        CoroutineScope(Dispatchers.IO + Job()).launch {
            skuDetailsList.forEach {
                localCacheBillingClient.skuDetailsDao().insertOrUpdate(it)
            }
        }
    }

    /**
     * Checks INAPP_SKUS, which includes the lifetime product. processPurchases uses the separate
     * CONSUMABLE_SKUS list instead.
     */
    fun isConsumableSku(sku: String): Boolean
    {
        return LauncherSku.INAPP_SKUS.contains(sku)
    }

    fun isSubscriptionSku(sku: String): Boolean
    {
        return LauncherSku.SUBS_SKUS.contains(sku)
    }

    /**
     * Used by disburseNonConsumableEntitlement for the ad-free status. Any Entitlement subtype is
     * accepted.
     */
    private suspend fun insert(entitlement: Entitlement) {
        withContext(Dispatchers.IO) {
            localCacheBillingClient.entitlementsDao()
                .insert(entitlement)
        }
    }

    /**
     * Called from getInstance before connecting, so the next setup refills SKU details from Play.
     */
    suspend fun removeCachedSkus() {
        withContext(Dispatchers.IO) {
            localCacheBillingClient.skuDetailsDao().deleteAllSkus()
        }
    }

    /**
     * A single object shared by every caller. Its retry counter is process-wide and is not tied to
     * one client.
     */
    private object RetryPolicies {

        /** Maximum number of connection retries. */
        private const val maxRetry = 5
        /** Retry count. */
        private var retryCounter = AtomicInteger(1)
        /** the basic delay for backoff retry in milli seconds */
        private const val baseDelayMillis = 500 // .5 seconds
        /**
         * A fixed wait after starting a connection. Readiness is not re-checked once the wait is
         * over.
         */
        private const val taskDelay = 2_000L  // 2 seconds

        fun resetConnectionRetryPolicyCounter() {
            // Called only after a successful setup, so failed setups keep raising the back-off.
            retryCounter.set(1)
        }

        /**
         * implements a connection retry policy, with exponential back-off.
         */
        fun connectionRetryPolicy(block: () -> Unit) {
            Timber.d("connectionRetryPolicy")
            // Runs on the main dispatcher, so the reconnect block executes on the main thread
            // after the delay.
            CoroutineScope(Dispatchers.Main + Job()).launch {
                // getAndIncrement returns the old value. The first disconnect after a reset
                // therefore uses attempt 1.
                val attempt = retryCounter.getAndIncrement()
                if (attempt < maxRetry) {
                    // baseDelayMillis times 2^attempt. For example, attempt 3 waits 500 * 8 = 4000
                    // ms.
                    delay(baseDelayMillis.toLong() * (1L shl attempt))
                    block()
                }
            }
        }

        /**
         * Runs [task], first starting a connection and waiting [taskDelay] if the client isn't ready.
         */
        fun taskExecutionRetryPolicy(
            billingClient: BillingClient,
            listener: BillingRepository,
            task: () -> Unit,
        ) {
            CoroutineScope(Dispatchers.IO + Job()).launch {
                // Starting a connection here also runs onBillingSetupFinished on success, which
                // queries SKU details and purchases again alongside the task.
                if (!billingClient.isReady) {
                    billingClient.startConnection(listener)
                    delay(taskDelay)
                }
                // The task runs after the wait even if the client is still not ready. No second
                // retry happens here.
                task()
            }
        }
    }

    /**
     * Every value is computed once, when the object is first used, from
     * LauncherUtils.isEmailLauncher().
     */
    private object LauncherSku {
        private val ADFREE_MONTHLY = if(LauncherUtils.isEmailLauncher()) "monthly_email_iap" else ""
        val ADFREE_YEARLY_DISCOUNT = if(LauncherUtils.isEmailLauncher()) "yearly_email_discount" else ""
        val ADFREE_YEARLY = if(LauncherUtils.isEmailLauncher()) "yearly_email_iap" else ""
        private val ADFREE_PREMIUM_PLUS_YEARLY = if(LauncherUtils.isEmailLauncher()) "yearly_email_iap_premium_plus" else ""
        private val ADFREE_LIFETIME_PRODUCT = if(LauncherUtils.isEmailLauncher()) "iap_email_home_lifetime" else ""
        val COINS_130 = "130_coins"
        val COINS_280 = "280_coins"
        val COINS_850 = "850_coins"
        val COINS_1450 = "1450_coins"
        val COINS_3100 = "3100_coins"
        val EMAIL_START_FRESH = "email_start_fresh"

        /**
         * Used as the subscription list for SKU queries, entitlements and messaging topics.
         */
        val SUBS_SKUS = listOf(ADFREE_MONTHLY,
            ADFREE_YEARLY,
            ADFREE_YEARLY_DISCOUNT,
            ADFREE_PREMIUM_PLUS_YEARLY)

        /**
         * Sent as the INAPP query list. It differs from CONSUMABLE_SKUS only by
         * ADFREE_LIFETIME_PRODUCT.
         */
        val INAPP_SKUS = listOf<String>(COINS_130,
            COINS_280,
            COINS_850,
            COINS_1450,
            COINS_3100,
            "seasonal",
            ADFREE_LIFETIME_PRODUCT,
            EMAIL_START_FRESH)

        /**
         * Decides which purchased SKUs processPurchases consumes. Every other purchased SKU is
         * acknowledged instead.
         */
        val CONSUMABLE_SKUS = listOf<String>(COINS_130,
            COINS_280,
            COINS_850,
            COINS_1450,
            COINS_3100,
            "seasonal",
            EMAIL_START_FRESH)

        /**
         * The same list instance as SUBS_SKUS, so any change to one is a change to the other.
         */
        val AD_FREE_SKUS = SUBS_SKUS
    }

    /**
     * BillingRepository is a singleton.
     */
    companion object {
        /**
         * Our singleton instance.
         */
        @Volatile
        private var instance: BillingRepository? = null

        /**
         * Double-checked locking around the singleton instance.
         */
        fun getInstance(application: Application): BillingRepository =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two repositories.
                instance ?: BillingRepository(
                    application,
                    SettingsItemPresenter.getInstance(application),
                    LocalBillingDb.getInstance(application)
                )
                    .also { inst ->
                        GlobalScope.launch(Dispatchers.IO) {
                            // The cast throws ClassCastException unless the Application is a
                            // LauncherApp.
                            if ((application as LauncherApp).appVersionChanged()) {
                                inst.removeCachedSkus()
                            }
                            // Runs after any cache clearing has finished, because removeCachedSkus
                            // suspends until the deletion completes.
                            inst.startDataSourceConnections()
                        }
                        // Assigned while the lock is held. Because the field is volatile, other
                        // threads see the finished instance without locking.
                        instance = inst
                    }
            }
    }
}
