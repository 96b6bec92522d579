/*
 * Five consent category flags, each defaulting to 1; only categoryTargeting is readable outside,
 * though equality compares all five.
 */
package com.veldaren.rocketl.util

data class GdprCategories(private val categoryNecessary: Int = 1,
                          private val categoryPerformance: Int = 1,
                          private val categoryFunctional: Int = 1,
                          val categoryTargeting: Int = 1,
                          private val categorySocial: Int = 1)
