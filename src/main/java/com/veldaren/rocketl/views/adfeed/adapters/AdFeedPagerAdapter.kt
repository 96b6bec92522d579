/*
 * Pager adapter that builds one AdFeedFragment per category at construction, all with the same
 * placement and topic, and serves pages from that fixed list. The item count equals the category
 * count. createFragment returns the stored instance for a position and does not create a new one.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.views.adfeed.fragments.AdFeedFragment

class AdFeedPagerAdapter(
  appCompatActivity: AppCompatActivity,
  private val openSource: Placement,
  private val categories: List<String>,
  private val topic: String?) : FragmentStateAdapter(appCompatActivity) {
  private val registeredFragments = ArrayList<AdFeedFragment>()

  override fun getItemCount(): Int {
    return registeredFragments.size
  }


  override fun createFragment(position: Int): Fragment {
    return getItem(position)
  }

  /**
   * This runs after registeredFragments is initialized above, because Kotlin initializes
   * properties and init blocks in declaration order.
   */
  init {
      categoriesToFragments(categories)
  }

  private fun categoriesToFragments(categories: List<String>) {
        categories.forEach {
            registeredFragments.add(AdFeedFragment.newInstance(openSource, it,topic))
        }
  }

  /**
   * The position must be between 0 and one less than the category count, or the list throws
   * IndexOutOfBoundsException.
   */
  fun getItem(position: Int): Fragment = registeredFragments[position]
}
