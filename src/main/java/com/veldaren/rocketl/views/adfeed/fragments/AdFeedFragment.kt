/*
 * Shows one page of the ad feed: a search box above a paged list. A presenter fills a list that it
 * shares with the adapter and reports each change through the AdFeedPresenterEvent callbacks,
 * which this fragment turns into adapter notifications. Scrolling near the end asks the presenter
 * for more rows. A pull to refresh or a new category starts the feed again. Typed or spoken
 * searches open in the in-app browser.
 */
package com.veldaren.rocketl.views.adfeed.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldario.email.R
import com.veldaren.rocketl.ads.FeaturedContent
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.browser.BrowserActivity
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.PersonalHubFragment
import com.veldaren.rocketl.views.EndlessRecyclerOnScrollListener
import com.veldaren.rocketl.views.adfeed.adapters.FeedAdapter
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem
import com.veldaren.rocketl.views.adfeed.presenters.AdFeedPresenter
import timber.log.Timber

/**
 * One page of the ad feed: a search box over the feed of keywords, apps, featured articles and
 * ad slots that [AdFeedPresenter] fills, paged as the list is scrolled.
 */
class AdFeedFragment : Fragment(), AdFeedPresenter.AdFeedPresenterEvent, FeedAdapter.OnFeaturedContentListener {

    /**
     * Other classes can read it, but only this class sets it. It is null before the view exists
     * and after onDestroyView, so calls on it then do nothing.
     */
    var adFeedPresenter: AdFeedPresenter? = null
        private set

    private lateinit var placement: Placement
    private var category: String = ""
    private var topic: String? = null

    /**
     * The rows are cleared in place and this class does not reassign the list, because the adapter
     * and each presenter keep a reference to this same list.
     */
    private var items: MutableList<FeedItem> = mutableListOf()
    private var feedAdapter: FeedAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var qsb: AutoCompleteTextView? = null
    private var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to NEWS_TAB when there are no arguments or the stored value is not a
        // Placement.
        placement = arguments?.getSerializable(ARG_PLACEMENT) as? Placement ?: Placement.NEWS_TAB
        category = arguments?.getString(ARG_CATEGORY).orEmpty()
        topic = arguments?.getString(ARG_TOPIC)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ad_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qsb = view.findViewById(R.id.actv_ad_feed_qsb)
        swipeRefreshLayout = view.findViewById(R.id.srl_ad_feed)
        recyclerView = view.findViewById(R.id.rv_ad_feed)

        // The listener returns true for every editor action, so the box consumes the action. Only
        // a search action with a non-blank query opens the browser.
        qsb?.setOnEditorActionListener { v, actionId, _ ->
            val query = v.text.toString()
            if (actionId == EditorInfo.IME_ACTION_SEARCH && query.isNotBlank()) {
                openQuery(query)
            }
            true
        }

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The adapter and the presenter are given the same list instance.
        feedAdapter = FeedAdapter(requireContext(), this, items, placement, this)
        recyclerView?.adapter = feedAdapter
        recyclerView?.layoutManager = layoutManager
        // The page number is not passed on, because the presenter's onLoadMore takes no argument.
        endlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                adFeedPresenter?.onLoadMore()
            }
        }.also { recyclerView?.addOnScrollListener(it) }

        // The adapter is told the buzz position before the featured content is cleared. The scroll
        // listener is then reset, so paging counts from page 1 again. The spinner is hidden at
        // once, not when the loads finish.
        swipeRefreshLayout?.setOnRefreshListener {
            feedAdapter?.onRefreshingBuzz(adFeedPresenter?.getBuzzFeedPositionToAdd() ?: 0)
            adFeedPresenter?.clearFeaturedContent()
            adFeedPresenter?.onPanelSlide = true
            adFeedPresenter?.loadFeaturedContent()
            adFeedPresenter?.loadBuzzWords(true)
            endlessRecyclerOnScrollListener?.reset()
            swipeRefreshLayout?.isRefreshing = false
        }

        // The presenter is built last, once the adapter and the scroll listener exist, because its
        // callbacks notify the adapter. This first load passes false, where a refresh or a
        // category change passes true.
        adFeedPresenter = AdFeedPresenter(placement, items, this, topic)
        adFeedPresenter?.loadBuzzWords(false)
    }

    /**
     * The presenter is detached before the adapter is destroyed. Both fields are nulled, so any
     * callback that arrives later finds a null adapter and does nothing.
     */
    override fun onDestroyView() {
        adFeedPresenter?.onDetach()
        adFeedPresenter = null
        feedAdapter?.onDestroy()
        feedAdapter = null
        super.onDestroyView()
    }

    /** The page became visible: sponsored apps are fetched and their impressions reported. */
    fun onAdFeedViewShown() {
        adFeedPresenter?.onAdFeedViewShown()
    }

    fun getQsbAutoCompleteTextView(): View? = qsb

    /** A personal hub category feeds the articles tagged with it. */
    fun setCategory(category: PersonalHubFragment.Category) {
        // Setting the same tag again does nothing. Before the view exists only the topic is
        // stored, and onViewCreated builds the presenter with it.
        if (topic == category.tag) return
        topic = category.tag
        if (view == null) return
        adFeedPresenter?.onDetach()
        // The old size is read before the clear because the removal notice needs it. With 12 rows,
        // positions 0 to 11 are reported removed.
        val removed = items.size
        items.clear()
        feedAdapter?.notifyItemRangeRemoved(0, removed)
        endlessRecyclerOnScrollListener?.reset()
        // A fresh presenter for the new topic replaces the one detached above, with paging already
        // reset to page 1.
        adFeedPresenter = AdFeedPresenter(placement, items, this, topic)
        adFeedPresenter?.loadBuzzWords(true)
    }

    /** Voice search (request 122): the first result is searched for. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SPEECH || resultCode != Activity.RESULT_OK) return
        val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
        val query = results?.firstOrNull() ?: return
        qsb?.setText(query)
        openQuery(query)
    }

    /** The audio permission (request 100) was granted: voice search starts. */
    fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked, and only for the audio request code.
        if (requestCode == REQUEST_AUDIO && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            try {
                // The intent is started from the activity, so the result arrives in the activity's
                // onActivityResult and must be passed on to handleActivityResult. The catch covers
                // a device with no speech recognizer, where starting the intent throws.
                activity?.startActivityForResult(intent, REQUEST_SPEECH)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /** A search or an address typed in the box opens in the in-app browser. */
    private fun openQuery(query: String) {
        val intent = Intent(requireContext(), BrowserActivity::class.java)
        intent.action = "com.zaldario.email.action.BROWSER"
        // The raw text becomes the data URI, whether it is an address or plain search words.
        intent.data = Uri.parse(query)
        intent.putExtra("location", "quick_search_bar")
        intent.putExtra("source", placement)
        startActivity(intent)
        qsb?.setText("")
        qsb?.clearFocus()
    }

    override fun notifyAdapterOfChange(position: Int, items: MutableList<FeedItem>) {
        feedAdapter?.notifyItemChangedSafe(position)
    }

    override fun notifyAdapterOfRangeInserted(positionStart: Int, positionEnd: Int, items: MutableList<FeedItem>) {
        // positionEnd is exclusive. A start of 3 and an end of 8 reports 5 rows inserted at
        // positions 3 to 7.
        feedAdapter?.notifyItemRangeInserted(positionStart, positionEnd - positionStart)
    }

    override fun notifyAdapterOfNewItem(position: Int, items: MutableList<FeedItem>) {
        feedAdapter?.notifyItemInserted(position)
    }

    override fun notifyItemNoChange() {}

    override fun notifyAdapterOfRemovedItem(position: Int, items: MutableList<FeedItem>) {
        feedAdapter?.notifyItemRemoved(position)
    }

    override fun onFirstBuzzInsert() {
        recyclerView?.scrollToPosition(0)
    }

    override fun onFeaturedContentClick() {}

    override fun onFeaturedContentShown(featuredContent: FeaturedContent) {
        adFeedPresenter?.onFeaturedContentShown(featuredContent)
    }

    companion object {
        private const val ARG_PLACEMENT = "placement"
        private const val ARG_CATEGORY = "category"
        private const val ARG_TOPIC = "topic"
        private const val REQUEST_SPEECH = 122
        private const val REQUEST_AUDIO = 100

        /**
         * The arguments go in a Bundle, which is kept when the fragment is recreated and is read
         * back in onCreate. topic may be null.
         */
        fun newInstance(placement: Placement, category: String, topic: String?): AdFeedFragment =
            AdFeedFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PLACEMENT, placement)
                    putString(ARG_CATEGORY, category)
                    putString(ARG_TOPIC, topic)
                }
            }
    }
}
