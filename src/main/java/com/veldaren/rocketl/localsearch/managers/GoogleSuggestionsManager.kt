/*
 * Turns a search query into at most five SuggestionItem entries by downloading an XML suggestion
 * response over HTTP, caching it in the app cache directory for a day, and pull-parsing it.
 * fetchSuggestions encodes the query, gets a cache file from downloadSuggestionsForQuery, then
 * reads the data attribute of each "suggestion" start tag. The parser factory and parser are
 * created lazily and kept in fields, so every call on one instance reuses the same parser. Network
 * and parse failures are swallowed, giving an empty or partial list.
 */
package com.veldaren.rocketl.localsearch.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.localsearch.model.SuggestionItem
import com.veldaren.rocketl.util.Hosts

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

open class GoogleSuggestionsManager {

    private val ENCODING = "ISO-8859-1"
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private val INTERVAL_DAY: Long = 24 * 60 * 60 * 1000

    private var mFactory: XmlPullParserFactory? = null
    private var mXpp: XmlPullParser? = null

    fun fetchSuggestions(query: String): List<SuggestionItem> {
        var suggestions: MutableList<SuggestionItem> = mutableListOf()

        var encodedQuery: String = query
        try {
            encodedQuery = query.replace(" ", "+")
            // URLEncoder escapes reserved characters and turns spaces into '+', so "red shoes"
            // becomes "red+shoes"; if it throws, the space-replaced query from the line above is
            // kept.
            encodedQuery = URLEncoder.encode(query, ENCODING)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        var suggestionsFile = downloadSuggestionsForQuery(encodedQuery)

        // The file can be missing when there was no fresh cache and the download failed or the
        // device was offline; the list is then empty.
        if (suggestionsFile.exists()) {
            var inputStream: InputStream? = null
            try {
                inputStream = BufferedInputStream(FileInputStream(suggestionsFile))

                if (mFactory == null) {
                    mFactory = XmlPullParserFactory.newInstance()
                    mFactory?.let {
                        it.isNamespaceAware = true
                    }
                }
                if (mXpp == null) {
                    mXpp = mFactory?.newPullParser()
                }
                mXpp?.setInput(inputStream, ENCODING)

                var eventType = mXpp?.eventType
                var counter = 0
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Only start tags named "suggestion" are used; the constant comes first, so a
                    // null parser name simply fails the comparison.
                    if (eventType == XmlPullParser.START_TAG && "suggestion" == mXpp?.name) {
                        val text = mXpp?.getAttributeValue(null, "data")
                        // The label is the localized search_for string followed by the quoted
                        // text, and text is null if the tag has no data attribute.
                        suggestions.add(SuggestionItem("${LauncherApp.application.getString(R.string.search_for)} \"$text\"", text, R.drawable.ic_search))
                        counter++
                        if (counter >= 5) {
                            break
                        }
                    }
                    eventType = mXpp?.next()
                }
            } catch (e: Exception) {
                // Parsing errors return whatever was collected so far
            } finally {
                inputStream?.let {
                    try {
                        it.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return suggestions
    }

    private fun downloadSuggestionsForQuery(encodedQuery: String): File {
        // Cached files are keyed by the hash code of the encoded query, so the same query always
        // maps to the same .sgg file.
        val googleSuggestionCacheFile = File(LauncherApp.application.cacheDir, "${encodedQuery.hashCode()}.sgg")
        // lastModified is 0 for a missing file, so this only returns early for a file written
        // within the last day; for example, one modified three hours ago is reused.
        if (System.currentTimeMillis() - INTERVAL_DAY < googleSuggestionCacheFile.lastModified()) {
            return googleSuggestionCacheFile
        }
        //Check for network first
        var app = LauncherApp.application
        // Offline, the file is returned as is, which may be stale data older than a day or no file
        // at all.
        if (!isNetworkConnected(app)) {
            return googleSuggestionCacheFile
        }
        //Network found
        var openedConnection: HttpURLConnection? = null
        try {
            val suggestionEngineUrl = URL(Hosts.resolve("https://google.com/complete/search?q=$encodedQuery&output=toolbar&hl=en"))
            val httpURLConnection = suggestionEngineUrl.openConnection() as HttpURLConnection
            openedConnection = httpURLConnection
            httpURLConnection.doInput = true
            httpURLConnection.connect()

            val inputStream = httpURLConnection.inputStream
            if (inputStream != null) {
                // Writing to a .part file and renaming it afterward keeps an interrupted download
                // from replacing the previous cached file.
                val partFile = File(googleSuggestionCacheFile.path + ".part")
                val outputStream = FileOutputStream(partFile)
                try {
                    var fileData = inputStream.read()
                    while (fileData != -1) {
                        outputStream.write(fileData)
                        fileData = inputStream.read()
                    }
                    outputStream.flush()
                } finally {
                    outputStream.close()
                    inputStream.close()
                }
                partFile.renameTo(googleSuggestionCacheFile)
            }
            // Resetting the modification time restarts the one-day freshness window from this
            // download.
            googleSuggestionCacheFile.setLastModified(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            openedConnection?.disconnect()
        }
        return googleSuggestionCacheFile
    }

    private fun isNetworkConnected(context: Context): Boolean {
        val activeNetwork = getActiveNetworkInfo(context)
        // A null active network counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected
    }

    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }

}
