/*
 * Serializable shape of the placements JSON: a placements array whose units carry four required
 * string fields.
 */
package com.veldaren.rocketl.ads.placements

import kotlinx.serialization.Serializable

@Serializable
data class Placements(val placements: ArrayList<PlacementUnit>) {
    @Serializable
    data class PlacementUnit(val placementId: String, val placementName: String, val adFormat: String, val adType: String)
}
