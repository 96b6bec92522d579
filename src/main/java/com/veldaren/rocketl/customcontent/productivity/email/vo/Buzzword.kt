/*
 * Describes a keyword ad that arrives as JSON and is stored as a row of the buzzword table. Each
 * property carries both a Gson key and a Room column, so one object serves as the parsed response
 * and as the stored row. Most properties are nullable URLs used for impression, click, category,
 * tag-to-keyword and post tracking. Local state sits beside these server fields: isOpened marks
 * whether the item has been opened, and isSponsored defaults to true.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import android.graphics.Color
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Gson reads the short keys given in SerializedName, such as "kw" for keyword and "cu" for
 * clickUrl. Properties without that annotation (id, impressionUrl, isSponsored, isOpened) use
 * their property names as JSON keys. Every constructor parameter has a default, so Kotlin also
 * generates a no-arg constructor. When Gson builds the object through it, keys missing from the
 * JSON keep those defaults, such as textColor = Color.WHITE and isOpened = false. With id left at
 * 0, Room assigns a new id on insert because of autoGenerate.
 */
@Entity(tableName = "buzzword")
class Buzzword(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") var id: Long = 0,
    @SerializedName(value = "bui") @ColumnInfo(name = "ad_id") val adId: Int? = null,
    @SerializedName(value = "kw") @ColumnInfo(name = "keyword") val keyword: String? = null,
    @ColumnInfo(name = "impression_url") val impressionUrl: String? = null,
    @SerializedName(value = "cu") @ColumnInfo(name = "click_url") val clickUrl: String? = null,
    @SerializedName(value = "imp") @ColumnInfo(name = "secondary_impression") val secondaryImpressionUrl: String? = null,
    @SerializedName(value = "trackingEvent") @ColumnInfo(name = "tracking_event_url") val trackingEventUrl: String? = null,
    @SerializedName(value = "trackingBody") @ColumnInfo(name = "secondary_click_url") val secondaryClickUrl: String? = null,
    @SerializedName(value = "bgColor") @ColumnInfo(name = "bg_color") val bgColor: Int? = null,
    @SerializedName(value = "textColor") @ColumnInfo(name = "text_color") val textColor: Int? = Color.WHITE,
    @ColumnInfo(name = "is_sponsored") val isSponsored: Boolean = true,
    @ColumnInfo(name = "is_opened") val isOpened: Boolean = false,
    @SerializedName(value = "showCat") @ColumnInfo(name = "show_category") val showCategory: Boolean? = null,
    @SerializedName(value = "categoryName") @ColumnInfo(name = "category_name") val categoryName: String? = null,
    @SerializedName(value = "categoryTrackingBody") @ColumnInfo(name = "category_track_url") val categoryTrackUrl: String? = null,
    @SerializedName(value = "categoryImpressionUrl") @ColumnInfo(name = "category_impression_url") val categoryImpressionUrl: String? = null,
    @SerializedName(value = "trackingBodyTTK") @ColumnInfo(name = "tag_to_keyword_click_url") val tagToKeywordClickUrl: String? = null,
    @SerializedName(value = "impressionUrlTTK") @ColumnInfo(name = "tag_to_keyword_impression_url") val tagToKeywordImpressionUrl: String? = null,
    @SerializedName(value = "postTrackingBody") @ColumnInfo(name = "post_tracking_body") val postTrackingEBody: String? = null,
    @SerializedName(value = "postTrackingImpressionUrl") @ColumnInfo(name = "post_tracking_impression_url") val postTrackingImpressionUrl: String? = null,
    @SerializedName(value = "postTrackingClickUrl") @ColumnInfo(name = "post_tracking_click_url") val postTrackingClickUrl: String? = null,
    @SerializedName(value = "requestTime") @ColumnInfo(name = "client_request_time") val clientRequestTime: String? = null,
    @SerializedName("placement") @ColumnInfo(name = "placement") val placement: String? = null,
    @SerializedName("imageUrl") @ColumnInfo(name = "image_url") val imageUrl: String? = null
) {
    companion object
}
