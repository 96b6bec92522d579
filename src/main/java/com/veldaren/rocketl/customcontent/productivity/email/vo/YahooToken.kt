/*
 * Room entity holding one Yahoo OAuth token set per email address, which is both the primary key
 * and a unique index.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The access token, expiry, refresh token and timestamp can be reassigned; guid and timeStamp
 * default to null.
 */
@Entity(tableName = "yahoo_tokens", indices = [Index(value = ["email_address"], unique = true)])
data class YahooToken(
        @PrimaryKey
        @ColumnInfo(name = "email_address")
        var emailAddress: String,
        @ColumnInfo(name = "access_token")
        var accessToken: String,
        @ColumnInfo(name = "expiration_time")
        var expirationTime: Long,
        @ColumnInfo(name = "id_token")
        val idToken: String?,
        @ColumnInfo(name = "refresh_token")
        var refreshToken: String,
        @ColumnInfo(name = "guid")
        val guid: String? = null,
        @ColumnInfo(name = "time_stamp")
        var timeStamp: String? = null
)
