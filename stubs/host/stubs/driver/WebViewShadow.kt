// Part of the local start harness (the phone), not the app: a plain stand-in for the browser engine
// behind android.webkit.WebView, which Robolectric does not have. A page the app loads is fetched
// from the local server (addresses mapped as the app's util/Hosts maps them, system property
// `local.server`) and its redirects are followed; the app's WebViewClient hears of each address
// (shouldOverrideUrlLoading for each redirect, onPageStarted, onPageFinished for the last page or data loaded), and
// its WebChromeClient of the progress. Nothing is rendered: the screen print shows the text of the
// page (or of the data loaded), with the images the page's scripts set.
package stubs.driver

import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Base64
import android.webkit.ValueCallback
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

    /** The page's HTML: the data loaded or the page fetched, as the page's scripts changed it. */
    private var document: String? = null

    @Implementation
    override fun loadUrl(url: String, headers: Map<String, String>?) {
        if (url.startsWith("javascript:")) return evaluateJavascript(url, null)
        super.loadUrl(url, headers)
        document = null
        Handler(Looper.getMainLooper()).post { visit(url, redirected = false, hops = 0) }
    }

    @Implementation
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        super.loadData(data, mimeType, encoding)
        document = if (encoding.equals("base64", ignoreCase = true)) String(Base64.decode(data, Base64.DEFAULT)) else android.net.Uri.decode(data)
        Handler(Looper.getMainLooper()).post { webViewClient?.onPageFinished(view, "about:blank") }
    }

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        document = data
    }

    /**
     * Runs what this stand-in understands of a script: one that finds an element by its `src`
     * (`.src=='a'`) and gives it another (`.src='b'`), as a mail's inline images are put in.
     */
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val from = Regex("\\.src\\s*==\\s*'([^']*)'").find(script)?.groupValues?.get(1) ?: return
        val to = Regex("\\.src\\s*=\\s*'([^']*)'").find(script)?.groupValues?.get(1) ?: return
        document = document?.replace(Regex("(<img\\b[^>]*\\bsrc\\s*=\\s*[\"'])" + Regex.escape(from) + "([\"'])", RegexOption.IGNORE_CASE)) {
            it.groupValues[1] + to + it.groupValues[2]
        }
    }

    /** The page's text, a line each, tags dropped; an image as `[image <address>]` (a data address as its type and size). */
    fun text(): List<String> {
        val html = document ?: return emptyList()
        val images = html.replace(Regex("<(script|style|head)\\b.*?</\\1\\s*>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)), "")
            .replace(Regex("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", RegexOption.IGNORE_CASE)) { match ->
                val src = match.groupValues[1]
                val shown = if (!src.startsWith("data:")) src else {
                    val (head, data) = src.removePrefix("data:").split(',', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    val size = if (head.endsWith(";base64")) data.length * 3 / 4 - data.takeLastWhile { it == '=' }.length else data.length
                    "${head.substringBefore(';')}, $size bytes"
                }
                " [image ${Html.escapeHtml(shown)}] "
            }
        return Html.fromHtml(images, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', ' ')
            .lines().map { it.replace(Regex("\\s+"), " ").trim() }.filter { it.isNotEmpty() }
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

    /** Fetches [url] from the local server; the address it redirects to (as the app names it), else null and the page is its answer. */
    private fun fetch(url: String): String? {
        val base = System.getProperty("local.server")
        val local = if (base == null || url.startsWith("$base/")) url else url.replaceFirst(Regex("^https?://"), "$base/")
        val connection = URL(local).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            if (connection.responseCode !in 300..399) {
                val answer = if (connection.responseCode >= 400) connection.errorStream else connection.inputStream
                document = runCatching { answer?.use { String(it.readBytes()) } }.getOrNull()
                return null
            }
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
