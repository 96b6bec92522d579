/*
 * Declares a Retrofit call that sends a GET to a caller-supplied absolute URL.
 */
package com.veldaren.rocketl.ads.sponsoredapps

import retrofit2.http.GET
import retrofit2.http.Url

interface SponsoredApiService {
    @GET
    suspend fun sendGetRequest(@Url url: String)
}
