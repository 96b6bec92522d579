/*
 * Hosts a ViewPager2 with one AdFeedFragment page per category. It forwards activity results,
 * permission results, shown events and focus requests to the fragment on the current page. Setup
 * is lazy: the first attach to a window inflates the layout, creates the pager adapter and moves
 * to the last page. Until then viewPager is null and the forwarding calls do nothing.
 */
package com.veldaren.rocketl.views.adfeed

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.util.Utils
import com.veldaren.rocketl.views.adfeed.adapters.AdFeedPagerAdapter
import com.veldaren.rocketl.views.adfeed.fragments.AdFeedFragment
import timber.log.Timber

class AdFeedView(context: Context, private val openSource: Placement, private val categories: List<String>,private var topic: String?) : LinearLayout(context) {
  private var viewPager: ViewPager2? = null
  /**
   * Built once from the placement's location and reused for every impression.
   */
  private val impressionEvent = Event(
      "adp_impression",
      EventType.Impression,
      EventImportance.Info,
      EventActivityLevel.Active,
      openSource.location
  )

  var adFeedPagerAdapter: AdFeedPagerAdapter? = null

  /**
   * Layout and pager adapter are created on the first attach, not in the constructor; context must
   * be an AppCompatActivity for the adapter cast.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (viewPager == null) init()
  }

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    // Sent on each draw pass, so a feed that redraws several times logs several impressions.
    Utils.trackEvent(impressionEvent)
  }

  private fun init() {
    Timber.tag("AdFeedView")
    inflate(this, R.layout.layout_ad_feed, true)
    initViews()
  }

  private fun initViews() {
    viewPager = findViewById(R.id.viewpager_ad_feed)
    // The pager's state, such as the current page, is not saved or restored with the view
    // hierarchy.
    viewPager?.isSaveEnabled = false
    adFeedPagerAdapter = AdFeedPagerAdapter(context as AppCompatActivity, openSource, categories,topic)
    viewPager?.adapter = adFeedPagerAdapter
    // Starts on the last category's page. With the five test categories that is index 4, the page
    // isFirstTab reports as first.
    viewPager?.setCurrentItem(categories.size - 1)
  }

  /**
   * Returns true only for request code 122, after passing the result to the current page's
   * fragment. Other codes return false so the caller can handle them.
   */
  fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?) : Boolean {
      // 122: speech input request
      if (requestCode == 122) {
          viewPager?.apply {
          (adFeedPagerAdapter?.getItem(currentItem) as AdFeedFragment).handleActivityResult(requestCode, resultCode, data)            }
          return true; }
      else
          return false

  }

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // 100: audio permission request
    if(requestCode == 100)
        // Permission results are forwarded only for request code 100; other codes are ignored.
        viewPager?.apply {
            (adFeedPagerAdapter?.getItem(
                    currentItem
            ) as AdFeedFragment).handleRequestPermissionsResult(requestCode, permissions, grantResults)
        }
  }

  fun onAdFeedShown() {
    try {
            // Time to load new buzzwords
            viewPager?.apply {
                    (adFeedPagerAdapter?.getItem(currentItem) as AdFeedFragment).onAdFeedViewShown()
                        (adFeedPagerAdapter?.getItem(currentItem) as AdFeedFragment).adFeedPresenter?.loadBuzzWords(
                            true)

                    // Focus moves into the search field only for the search placements, and never
                    // when the topic is cvhealth.
                    if (openSource == Placement.SEARCH || openSource == Placement.HOME_BUTTON_SEARCH) {
                        (adFeedPagerAdapter?.getItem(currentItem) as AdFeedFragment).getQsbAutoCompleteTextView()
                                ?.apply {
                                    if(topic != "cvhealth")
                                        requestFocus()
                                }
                    }
            }
    } catch (e: Exception) {
            // Any failure here, including a failed cast of the current page, is logged and not
            // rethrown.
            Timber.e(e)
        }
  }

  fun releaseFocus() {
    viewPager?.apply {
        val searchView = (adFeedPagerAdapter?.getItem(currentItem) as AdFeedFragment).getQsbAutoCompleteTextView()
        searchView?.apply {
          val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          // Hides the keyboard using this view's window token, then clears focus only if the field
          // holds it.
          imm.hideSoftInputFromWindow(this@AdFeedView.windowToken, 0)
          if (hasFocus()) {
            clearFocus()
          }
        }
    }
  }

  fun isFirstTab(): Boolean {
    // True when the current page is the last adapter index. If viewPager is null, both sides are
    // null and the result is also true.
    return viewPager?.currentItem == viewPager?.adapter?.itemCount?.minus(1)
  }

  private fun inflate(parent: ViewGroup, layoutId: Int, attachToRoot: Boolean): View {
    val inflater = LayoutInflater.from(parent.context)
    return inflater.inflate(layoutId, parent, attachToRoot)

  }
}
