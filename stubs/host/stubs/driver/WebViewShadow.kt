// Part of the local start harness (the phone), not the app: a plain stand-in for the browser engine
// behind android.webkit.WebView, which Robolectric does not have. A page the app loads is fetched
// from the local server (addresses mapped as the app's util/Hosts maps them, system property
// `local.server`) and its redirects are followed; the app's WebViewClient hears of each address
// (shouldOverrideUrlLoading for each redirect, onPageStarted, onPageFinished for the last page), and
// its WebChromeClient of the progress. Nothing is rendered.
package stubs.driver

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class WebViewShadow : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView

    @Implementation
    override fun loadUrl(url: String, headers: Map<String, String>?) {
        super.loadUrl(url, headers)
        Handler(Looper.getMainLooper()).post { visit(url, redirected = false, hops = 0) }
    }

    /** One address: the client may take it over; else it is fetched and, if it redirects, the next one follows. */
    private fun visit(url: String, redirected: Boolean, hops: Int) {
        val client = webViewClient
        if (redirected && client != null && client.shouldOverrideUrlLoading(view, Request(url))) return
        client?.onPageStarted(view, url, null)
        webChromeClient?.onProgressChanged(view, 10)
        val next = runCatching { fetch(url) }.getOrNull()
        if (next != null && hops < 20) return visit(next, redirected = true, hops = hops + 1)
        webChromeClient?.onProgressChanged(view, 100)
        client?.onPageFinished(view, url)
    }

    /** Fetches [url] from the local server; the address it redirects to (as the app names it), else null. */
    private fun fetch(url: String): String? {
        val base = System.getProperty("local.server")
        val local = if (base == null || url.startsWith("$base/")) url else url.replaceFirst(Regex("^https?://"), "$base/")
        val connection = URL(local).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            if (connection.responseCode !in 300..399) return null
            val location = connection.getHeaderField("Location") ?: return null
            val absolute = URI(local).resolve(location).toString()
            // An address on the local server stands for the host in its first path segment.
            return if (base != null && absolute.startsWith("$base/")) "https://" + absolute.removePrefix("$base/") else absolute
        } finally {
            connection.disconnect()
        }
    }

    private class Request(private val address: String) : WebResourceRequest {
        override fun getUrl(): android.net.Uri = android.net.Uri.parse(address)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
