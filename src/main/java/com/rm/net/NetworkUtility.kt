package com.rm.net

import android.util.Log
import com.veldaren.rocketl.util.Hosts
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Plain HTTP calls of the rm libraries (through the local.server setting, see Hosts).
 */
class NetworkUtility {

    /** GETs [url]; returns the body of a successful answer, else null. Blocks: call it off the main thread. */
    fun get(url: String, tag: String, okLog: String, errLog: String): String? = try {
        client.newCall(Request.Builder().url(Hosts.resolve(url)).build()).execute().use { response ->
            if (response.isSuccessful) {
                Log.d(tag, okLog)
                response.body?.string()
            } else {
                Log.w(tag, "$errLog: ${response.code}")
                null
            }
        }
    } catch (e: IOException) {
        Log.w(tag, errLog, e)
        null
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
