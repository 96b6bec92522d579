/*
 * Sets its content through view binding and adds one AdFeedView into the layout's frame. The feed
 * uses the NEWS_TAB placement, five fixed categories and no topic.
 */
package com.veldaren.rocketl.views.adfeed.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.databinding.ActivityTestAdFeedBinding
import com.veldaren.rocketl.views.adfeed.AdFeedView

/**
 * Test activity that hosts an [AdFeedView].
 */
class AdFeedTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityTestAdFeedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val categories = listOf("Top","Technology", "News", "Global" ,"Trending")
        // The feed sets itself up when attached after addView, and this activity is the
        // AppCompatActivity its adapter casts to.
        val adFeedView = AdFeedView(this, Placement.NEWS_TAB, categories,null)
        binding.frameLayoutActivityDummyAdFeed.addView(adFeedView)
    }
}
