/*
 * Shows a walkthrough step that lists up to four keyword ads and ends the step when the user taps
 * a word, taps the continue area or releases the back key. In onViewCreated it reads wtTest from
 * the parent FunctionWalkthroughFragment to pick the design and build the adapter. It then
 * registers with the shared keywords manager and starts a fetch, and onKeywordsLoaded fills the
 * adapter. Each exit path calls notifyOnStepFinished and then logs "walkthrough_ad_finished". The
 * parent must be a FunctionWalkthroughFragment, since every event cast depends on it.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.ads.InterstitialKeywordsManager
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.ads.yahoo.appview.AppViewInterstitialLayoutType
import com.veldaren.rocketl.ads.yahoo.appview.WordListAdapter
import com.veldaren.rocketl.databinding.FragmentMultiKeywordWtBinding
import com.veldaren.rocketl.util.Utils
import java.util.Locale

class FunctionWalkthroughAppviewInterstitialAdFragment : FunctionWalkthroughComponentFragment(),
    InterstitialKeywordsManager.OnKeywordsLoadedListener {

    /**
     * Ads currently listed, index-aligned with the display words passed alongside them to the
     * adapter.
     */
    private val buzzWordAds: MutableList<BuzzWordAd> = mutableListOf()
    /**
     * Assigned in onViewCreated before loadKeywords runs, because showKeywords writes into it.
     */
    lateinit var adapter: WordListAdapter
    private var placement = Placement.WALKTHROUGH
    private val keywordsManager = InterstitialKeywordsManager.getInstance()
    private lateinit var binding: FragmentMultiKeywordWtBinding

    private lateinit var designType: AppViewInterstitialLayoutType

    /**
     * Result callback from the keywords manager; the list goes straight to showKeywords.
     */
    override fun onKeywordsLoaded(keywords: List<BuzzWordAd>) {
        showKeywords(keywords)
    }

    /**
     * Fixed cap on how many keywords are shown.
     */
    private fun getMaxWords(): Int {
                return 4
    }


    /**
     * Takes keywords in order until the cap, so five results yield the first four. Each keyword
     * must be non-empty, because substring(0, 1) needs one character.
     */
    private fun showKeywords(keywords: List<BuzzWordAd>) {
        // Unregisters first, so each registration gets only one delivery.
        keywordsManager.removeCompletionListener(this)
        var wordsToSet: MutableList<String> = mutableListOf()
        // Cleared so a repeat load replaces the list rather than appending to it.
        buzzWordAds.clear()

        val maxWords = getMaxWords()
        for (i in keywords.indices) {
            if (i >= maxWords)
                break
            val ad = keywords[i]
            // Upper-cases only the first letter, so "coffee" becomes "Coffee". Locale.ROOT keeps
            // the result the same on every device locale.
            val word = ad.keyword.substring(0, 1).uppercase(Locale.ROOT) + ad.keyword.substring(1)
            wordsToSet.add(word)
            buzzWordAds.add(ad)
        }
        adapter.setWords(buzzWordAds, wordsToSet)
    }


    /**
     * The listener is added before the fetch, so a result delivered during fetchKeywords still
     * reaches showKeywords.
     */
    private fun loadKeywords() {
        keywordsManager.apply {
            addCompletionListener(this@FunctionWalkthroughAppviewInterstitialAdFragment)
            fetchKeywords(Placement.WALKTHROUGH, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentMultiKeywordWtBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Stops a fetch that finishes after the view is torn down from reaching this fragment.
     */
    override fun onDestroyView() {
        keywordsManager.removeCompletionListener(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label joins "yahoo_interstitial" and the parent's wtTest, so wtTest 3 gives
        // "yahoo_interstitial 3".
        val createEvent = Event("walkthrough_ad_started",
            EventType.Impression,
            EventImportance.Info,
            EventActivityLevel.Active,
            "yahoo_interstitial ${(parentFragment as FunctionWalkthroughFragment).wtTest}")
        Utils.trackEvent(createEvent)
        // Tapping a word ends the step the same way as the continue area and the back key.
        val listener = object : WordListAdapter.WordAdapterInterface {
            override fun onItemClicked() {
                notifyOnStepFinished()
                val createEvent = Event("walkthrough_ad_finished",
                    EventType.Impression,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    "yahoo_interstitial ${(parentFragment as FunctionWalkthroughFragment).wtTest}")
                Utils.trackEvent(createEvent)
            }
        }
        // For example, wtTest 3 gives RAINBOW, and 5 or any unlisted value gives
        // RAINBOW_GRADIENT_SEARCH.
        designType = when ((parentFragment as FunctionWalkthroughFragment).wtTest) {
            2 -> AppViewInterstitialLayoutType.DEFAULT
            3 -> AppViewInterstitialLayoutType.RAINBOW
            4 -> AppViewInterstitialLayoutType.RAINBOW_SEARCH
            5 -> AppViewInterstitialLayoutType.RAINBOW_GRADIENT_SEARCH
            else -> AppViewInterstitialLayoutType.RAINBOW_GRADIENT_SEARCH
        }
        // The adapter is created before loadKeywords, so keywords always have an adapter to land
        // in.
        adapter = WordListAdapter(requireContext(), placement, listener)
        adapter.designType = designType

        loadKeywords()

        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = LinearLayoutManager(requireContext())

        // Records the placement location and the chosen design name with the impression.
        val event: Event = Event("appview_interstitial_impression",
            EventType.Impression,
            EventImportance.Info,
            EventActivityLevel.Active,
            placement.location)
        event.params["eventlocation"] = "interstitial_ad"
        event.params["placement"] = placement.location
        event.params["design_type"] = designType.toString()
        Utils.trackEvent(event)

        binding.clContinueLayout.setOnClickListener {
            notifyOnStepFinished()
            val createEvent = Event("walkthrough_ad_finished",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                "yahoo_interstitial ${(parentFragment as FunctionWalkthroughFragment).wtTest}")
            Utils.trackEvent(createEvent)
        }

    }

    /**
     * The back key is handled here rather than in onViewCreated, and the view must take focus to
     * receive key events. Only ACTION_UP counts, so one press ends the step once, and returning
     * true consumes the key.
     */
    override fun onResume() {
        super.onResume()
        view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    notifyOnStepFinished()
                    val createEvent = Event("walkthrough_ad_finished",
                        EventType.Impression,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        "yahoo_interstitial ${(parentFragment as FunctionWalkthroughFragment).wtTest}")
                    Utils.trackEvent(createEvent)
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }

    companion object {
        /**
         * Plain factory with no arguments or saved state.
         */
        fun create(): FunctionWalkthroughAppviewInterstitialAdFragment {
            return FunctionWalkthroughAppviewInterstitialAdFragment()
        }
    }
}
