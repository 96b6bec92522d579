/*
 * Names the walkthrough step kinds and looks them up by declaration position.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

enum class FunctionWalkthroughComponentType {
    RATE_US,
    SWIPE_RIGHT,
    INTERSTITIAL,
    GDPR,
    SECOND_DEFAULT_PROMPT,
    SECOND_NOTIFICATION_PROMPT,
    LINK_ACCOUNT,
    INTRO_DEFAULT;

    companion object {
        /**
         * Cached once, so getByPosition(0) returns RATE_US, and an index outside 0..7 throws.
         */
        private var values = values()
        fun numComponents(): Int {
            return values.size
        }

        fun getByPosition(index: Int): FunctionWalkthroughComponentType {
            return values[index]
        }
    }

}
