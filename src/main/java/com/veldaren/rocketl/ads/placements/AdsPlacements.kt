/*
 * Loads ad placement entries once, at construction, from a bundled raw JSON resource, groups them
 * by format, and resolves placement ids by format and placement name.
 */
package com.veldaren.rocketl.ads.placements

import android.content.Context
import com.zaldario.email.R
import kotlinx.serialization.json.Json
import timber.log.Timber

class AdsPlacements(private val context: Context) {
    private var data: Map<String, List<Placements.PlacementUnit>>? = null

    init {
        val decoder = Json

        val jsonString = readAdsPlacementJson()

        val placements = decoder.decodeFromString(Placements.serializer(), jsonString)

        // Map keys are each unit's adFormat string, and getPlacementId looks them up by
        // adFormat.adType.
        data =  placements.placements.groupBy { it.adFormat }
    }

    private fun readAdsPlacementJson(): String {
        context.resources.openRawResource(R.raw.email_ads_placements).bufferedReader().use {
            return it.readText()
        }
    }

    fun getPlacementId(adFormat: AdPlacementFormats, eventSource: String) : String?{
        return try {
            // A format with no entries returns null without logging; a format with no matching
            // name makes get(0) throw, which the catch below turns into null.
            data?.get(adFormat.adType)?.filter { it.placementName == eventSource}?.get(0)?.placementId
        } catch (e: RuntimeException) {
            Timber.e("Cannot find placement id. Double check that the placement id exists in the ads_placements.json file.")
            null
        }
    }
}
