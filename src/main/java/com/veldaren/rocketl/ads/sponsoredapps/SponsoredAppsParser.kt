package com.veldaren.rocketl.ads.sponsoredapps

import android.content.Intent
import android.net.Uri
import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.browser.BrowserActivity
import org.json.JSONObject

/**
 * Reads the ad server's tile list ({"Tiles":[{Title, IconUrl, ClickUrl, ImpressionUrl}]}) into
 * sponsored apps. A tap opens the tile's click URL in the in-app browser.
 */
object SponsoredAppsParser {
    @JvmStatic
    fun parseAppInfoList(response: String): List<AppInfo> {
        val apps = ArrayList<AppInfo>()
        val tiles = JSONObject(response).optJSONArray("Tiles") ?: return apps
        for (i in 0 until tiles.length()) {
            val tile = tiles.getJSONObject(i)
            val clickUrl = tile.optString("ClickUrl")
            val app = AppInfo()
            app.title = tile.optString("Title")
            app.iconUrl = tile.optString("IconUrl")
            app.impressionUrl = tile.optString("ImpressionUrl")
            app.sponsored = true
            app.intent = Intent(LauncherApp.application, BrowserActivity::class.java).apply {
                action = "com.zaldario.email.action.BROWSER"
                data = Uri.parse(clickUrl)
            }
            apps.add(app)
        }
        return apps
    }
}
