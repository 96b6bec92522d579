/*
 * Declares the HTTP endpoints as Retrofit suspend calls. Each returns a CloudFunctionResponse
 * whose getResult turns the reply into an InboxResult.
 */
package com.veldaren.rocketl.customcontent.productivity.email.api

import com.veldaren.rocketl.customcontent.productivity.email.data.GMailWatch
import com.veldaren.rocketl.customcontent.productivity.email.data.YahooWatch

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

public interface CloudFunctionService {
    /**
     * Sends the device token as a query parameter, while the watch calls post their watch object
     * as the request body.
     */
    @GET("postReadReceiptRequest")
    suspend fun addReceiptRequest(@Query("deviceToken") deviceToken: String): CloudFunctionResponse<String>

    @POST("startGMailWatch")
    suspend fun startGMailWatch(@Body watch: GMailWatch): CloudFunctionResponse<String>

    @POST("addOutlookDevice")
    suspend fun startOutlookWatch(@Body watch: GMailWatch): CloudFunctionResponse<String>

    @POST("addYahooMailbox")
    suspend fun startYahooWatch(@Body watch: YahooWatch): CloudFunctionResponse<String>

}
