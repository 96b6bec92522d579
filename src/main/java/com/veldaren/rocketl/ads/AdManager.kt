/*
 * Base for ad sources. Subclasses deliver ads asynchronously through AdCallback. The base keeps a
 * count of impressions per ad id. recordImpression increments the count under a lock on the map
 * and then writes the whole map to impressions.json on an IO thread.
 */
package com.veldaren.rocketl.ads

import android.content.Context
import com.veldaren.rocketl.LauncherApp
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

abstract class AdManager {
    interface AdCallback {
        fun onAdFetched(adUnit: AdUnit)
        fun onAdError(throwable: Throwable)
    }

    abstract fun getAd(adCallback: AdCallback)

    open fun getAdUnitId(placement: Placement): String? = null

    open fun destroy() {}

    /**
     * Guarded by synchronizing on the map itself; both the increment and the JSON copy take this
     * lock.
     */
    protected val impressions = LinkedHashMap<String, Long>()

    open fun recordImpression(adUnit: AdUnit) {
        // Units with no adId are all counted under "-1", so they share one counter.
        val adId = adUnit.adId ?: "-1"
        synchronized(impressions) {
            val cur = impressions[adId] ?: 0L
            impressions[adId] = cur + 1
        }
        // The write runs off the calling thread; its Boolean result is not observed.
        Observable.fromCallable { storeImpressions() }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun storeImpressions(): Boolean {
        val obj = JSONObject()
        // The lock is held for the whole copy, so the JSON holds one consistent set of counts. For
        // example, two impressions of ad "x" and one of "y" give {"x":2,"y":1}.
        synchronized(impressions) {
            for (index in 0 until impressions.size) {
                val key = impressions.keys.toList().get(index)
                val value = impressions[key]
                try {
                    obj.putOpt(key, value)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        val json = obj.toString()
        try {
            // MODE_PRIVATE replaces the file's contents, so every call rewrites all counts instead
            // of appending. The method returns false only when opening or writing the file throws
            // IOException.
            val fileOutputStream = LauncherApp.application.openFileOutput("impressions.json", Context.MODE_PRIVATE)
            fileOutputStream.use { it.write(json.toByteArray()) }
            return true
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return false
    }
}
