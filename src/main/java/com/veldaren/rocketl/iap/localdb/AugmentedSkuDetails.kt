package com.veldaren.rocketl.iap.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.json.JSONObject

/**
 * A product as Play describes it, plus whether the user may buy it now (false once a
 * subscription is owned).
 */
@Entity(tableName = "augmented_sku_details")
class AugmentedSkuDetails(
    val canPurchase: Boolean,
    @PrimaryKey val sku: String,
    val type: String?,
    val price: String?,
    val title: String?,
    val description: String?,
    val originalJson: String?
) {
    /** Price per month read from the product JSON; null for a product without a price. */
    val pricingInformation: PricingInformation?
        get() = PricingInformation.from(originalJson)

    override fun toString(): String = "AugmentedSkuDetails(sku=$sku, type=$type, price=$price, canPurchase=$canPurchase)"

    class PricingInformation(val pricePerMonth: Double) {
        companion object {
            /**
             * The price amount is in micros; a subscription period in ISO form (P1M, P3M, P1Y) divides
             * it into months, anything else counts as one month.
             */
            fun from(originalJson: String?): PricingInformation? {
                if (originalJson.isNullOrEmpty()) return null
                val json = try { JSONObject(originalJson) } catch (e: Exception) { return null }
                if (!json.has("price_amount_micros")) return null
                val price = json.optLong("price_amount_micros") / 1_000_000.0
                val months = when (val period = json.optString("subscriptionPeriod")) {
                    "" -> 1
                    else -> Regex("P(\\d+)([MY])").matchEntire(period)?.let {
                        val n = it.groupValues[1].toInt()
                        if (it.groupValues[2] == "Y") n * 12 else n
                    } ?: 1
                }
                return PricingInformation(Math.round(price / months * 100) / 100.0)
            }
        }
    }
}
