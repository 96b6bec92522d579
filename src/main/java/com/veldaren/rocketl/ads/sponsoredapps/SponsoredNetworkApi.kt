/*
 * Provides one shared Retrofit setup for the sponsored endpoints, based at Utils.adpDomainUrl with
 * a Gson converter. getInstance builds it once through double-checked locking.
 */
package com.veldaren.rocketl.ads.sponsoredapps

import com.veldaren.rocketl.util.Utils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SponsoredNetworkApi private constructor() {
    /**
     * okHttpClient is a getter with no backing field, so using it in this initializer is safe
     * despite its later declaration.
     */
    private val sponsoredRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl(Utils.adpDomainUrl() + "/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()
    /**
     * Each access builds a new default client.
     */
    private val okHttpClient: OkHttpClient
        get() = OkHttpClient.Builder().build()

    companion object {
        // Volatile makes a fully constructed instance visible to threads that skip the lock.
        @Volatile
        private var instance: SponsoredNetworkApi? = null

        fun getInstance(): SponsoredNetworkApi {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SponsoredNetworkApi()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Each access creates a new service proxy from the shared Retrofit.
     */
    val sponsoredClient: SponsoredApiService
        get() = sponsoredRetrofit.create(SponsoredApiService::class.java)
}
