package com.zaldario.tracking

import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

/**
 * Builds the parameters that go with every event: the install's uuid and user class, the product,
 * the device and the app. The device's network address is left out inside the GDPR zone.
 */
class TrackingHelper(private val context: Context, gdprHelper: GdprHelper) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** A random id, made on first use and kept for the life of the install. */
    val uuid: String
        @Synchronized get() = prefs.getString(KEY_UUID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_UUID, it).apply() }

    /** The install's cohort: the day the app was installed, as yyyyMMdd. */
    val userClass: String
        get() {
            val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            return SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(installed))
        }

    fun getDataMap(product: Product, callback: DataMapCallback, isInGdprZone: Boolean) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val dataMap = linkedMapOf(
            "uuid" to uuid,
            "userclass" to userClass,
            "pubid" to product.publisherId,
            "productid" to product.productId,
            "packagename" to context.packageName,
            "appversion" to (info.versionName ?: ""),
            "versioncode" to info.longVersionCode.toString(),
            "os" to "android",
            "osversion" to Build.VERSION.RELEASE,
            "apilevel" to Build.VERSION.SDK_INT.toString(),
            "device" to Build.MODEL,
            "manufacturer" to Build.MANUFACTURER,
            "locale" to Locale.getDefault().toString(),
            "timezone" to TimeZone.getDefault().id,
            "timestamp" to System.currentTimeMillis().toString()
        )
        if (!isInGdprZone) {
            dataMap["ip"] = NetworkUtils.getLocalIpv4Address()
        }
        callback.onReady(dataMap)
    }

    /** The data map as one JSON object, with [data], when given, under "data". */
    fun getMinifiedJson(product: Product, callback: MinifiedJsonCallback, data: String?, isInGdprZone: Boolean) {
        getDataMap(product, { dataMap ->
            data?.let { dataMap["data"] = it }
            callback.onReady(JSONObject(dataMap as Map<*, *>).toString())
        }, isInGdprZone)
    }

    companion object {
        internal const val PREFS = "com.zaldario.tracking"
        private const val KEY_UUID = "uuid"
    }
}
