package com.veldaren.rocketl.search

import android.app.SearchManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.veldaren.rocketl.keyboard.KeyboardUtils

/**
 * Search entry point reached from outside the launcher. The query handed over in the intent
 * (SearchManager.QUERY) opens in the in-app browser with the search engine chosen in the settings,
 * as the launcher's own search bar does; then the screen closes.
 */
open class SearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = intent?.getStringExtra(SearchManager.QUERY)
        if (!query.isNullOrBlank()) {
            SearchUtils.getSearchUrl(this, query, "search_activity") { searchUrl ->
                val browserIntent = KeyboardUtils.getBrowserActivityForBigKeyboard(this)
                browserIntent.data = Uri.parse(searchUrl)
                browserIntent.putExtra("source", "search_activity")
                browserIntent.putExtra("location", "search_activity")
                startActivity(browserIntent)
            }
        }
        finish()
    }
}
