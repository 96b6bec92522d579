package com.veldaren.rocketl.ads.placements

/**
 * The ad formats of the placements file; adType is the file's "adFormat" value.
 */
enum class AdPlacementFormats(val adType: String) {
    INTERSTITIAL("interstitial"),
    KEYWORD_BLOCK("keyword_block"),
    NATIVE("native")
}
