/*
 * Shows a list of sponsored keywords in an interstitial, where each row's text comes from words
 * and its ad data from buzzWordAds at the same index. setWords reorders and stores both lists,
 * then refreshes the list. onCreateViewHolder inflates and sizes rows for the current designType,
 * and onBindViewHolder fills in the word and reports an impression. A click in KeyWordViewHolder
 * goes to handleBuzzWordClick, which logs analytics and opens a browser activity on the ad's click
 * URL. designType picks the layout, row height, colors and event fields, so it should be set
 * before views are created.
 */
package com.veldaren.rocketl.ads.yahoo.appview

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.keyboard.KeyboardUtils
import com.veldaren.rocketl.util.Utils
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import timber.log.Timber

class WordListAdapter(private val mContext: Context, private val eventLocation: Placement, private val adapterInterface : WordAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Parallel to buzzWordAds: getItemCount counts words, but binding reads buzzWordAds at the
     * same index, so buzzWordAds must be at least as long as words or binding throws
     * IndexOutOfBoundsException.
     */
    private var words: List<String> = listOf()
    private var buzzWordAds: List<BuzzWordAd> = listOf()

    fun setWords(buzzWordAds: List<BuzzWordAd>, words: List<String>) {

        // Swap the second and fourth entries and rewrite their tracked positions accordingly
        if (buzzWordAds.size >= 4 && words.size >= 4) {
            // Collections.swap replaces elements with set, so both lists must allow replacement or
            // it throws UnsupportedOperationException.
            Collections.swap(buzzWordAds, 1, 3)
            Collections.swap(words, 1, 3)

            // After the swap, index 1 holds the ad that was fourth, so its "position=4" becomes
            // "position=2", and index 3 holds the former second ad, whose "position=2" becomes
            // "position=4". replace changes every match and leaves a URL without a match
            // unchanged.
            buzzWordAds[1].clickUrl = buzzWordAds[1].clickUrl.replace("position=4", "position=2")
            buzzWordAds[3].clickUrl = buzzWordAds[3].clickUrl.replace("position=2", "position=4")

            buzzWordAds[1].impressionUrl = buzzWordAds[1].impressionUrl.replace("position=4", "position=2")
            buzzWordAds[3].impressionUrl = buzzWordAds[3].impressionUrl.replace("position=2", "position=4")
        }

        this.words = words
        this.buzzWordAds = buzzWordAds
        // Rebinds every row, so each visible row reports its impression again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return words.size
    }

    /**
     * Read when rows are created and bound, so a change only affects rows created or bound
     * afterwards.
     */
    var designType: AppViewInterstitialLayoutType = AppViewInterstitialLayoutType.RAINBOW
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val keywordView = LayoutInflater.from(parent.context).inflate(designType.itemLayout, parent, false)

        var heightMultiple = 0.0

        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        val viewWidth = metrics.widthPixels

        when (designType) {
            AppViewInterstitialLayoutType.RAINBOW -> heightMultiple = 0.31
            AppViewInterstitialLayoutType.RAINBOW_GRADIENT_SEARCH -> heightMultiple = 0.34
            AppViewInterstitialLayoutType.RAINBOW_SEARCH -> heightMultiple = 0.33
            else -> {}
        }

        // Row height scales with screen width: 1080 px wide with RAINBOW gives 1080 × 0.31 =
        // 334.8, truncated to 334 px. Other types keep the inflated layout's own params.
        if (heightMultiple > 0.0) keywordView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (viewWidth * heightMultiple).toInt())

        // Return a new holder instance
        return KeyWordViewHolder(keywordView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is KeyWordViewHolder) {
            viewHolder.bind(words[position])
        }
        // Runs for each bind of any holder type, so a row rebound after scrolling reports its ad's
        // impression again.
        handleBuzzWordImpression(position)
        viewHolder.itemView.tag = position
    }

    private fun handleBuzzWordImpression(position: Int) {
        val ad = buzzWordAds[position]
        ad.callImpression(this.eventLocation.location, buzzWordEventLocation, designType.toString())
    }

    /**
     * Always yields the same fixed text, because the format string has no arguments.
     */
    private val buzzWordEventLocation: String
        get() = String.format(Locale.US, "interstitial_ad")

    private fun handleBuzzWordClick(position: Int) {
        // NO_POSITION means the holder is no longer bound to an item, and indexing with it would
        // fail.
        if (position == RecyclerView.NO_POSITION) return
        val ad = buzzWordAds[position]
        // An empty click URL ends the click with no tracking and no browser launch.
        if (TextUtils.isEmpty(ad.clickUrl)) {
            return
        }
        val extras: HashMap<String, String> = HashMap()
        extras["EventLocation"] = buzzWordEventLocation
        extras["DesignType"] = designType.toString()
        val event = Event("appview_interstitial_keyword_click", EventType.System, EventImportance.Info, EventActivityLevel.Passive, eventLocation.location, extras)
        Utils.trackEvent(event)

        FirebaseAnalytics.getInstance(mContext).logEvent("appview_interstitial_keyword_click", null)
        AppEventsLogger.newLogger(LauncherApp.application).logEvent("buzz_word_click")
        // Adds three query parameters and keeps the existing ones, e.g. a URL with ?q=x becomes
        // ?q=x&EventSource=…&EventLocation=interstitial_ad&DesignType=RAINBOW.
        val clickUrl = Uri.parse(ad.clickUrl).buildUpon()
                .appendQueryParameter("EventSource", eventLocation.location)
                .appendQueryParameter("EventLocation", buzzWordEventLocation)
                .appendQueryParameter("DesignType", designType.toString())
                .build()
        Timber.d("click url --> $clickUrl")

        val browser = KeyboardUtils.getBrowserActivityForBigKeyboard(LauncherApp.application)
        browser.action = "com.zaldario.email.action.BROWSER"
        browser.data = clickUrl
        browser.putExtra("location", buzzWordEventLocation)
        browser.putExtra("source", eventLocation)
        // Needed because the activity is started from the application context, not from an
        // Activity.
        browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        LauncherApp.application.startActivity(browser)
    }

    /**
     * Inner, so it can reach designType, adapterInterface and handleBuzzWordClick. Views are
     * looked up once per holder, and the nullable ones may be absent in some layouts.
     */
    inner class KeyWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.app_view_interstitial_container)
        private val wordTextView: TextView = itemView.findViewById(R.id.textView)
        private val wordItemViewArrow: ImageView = itemView.findViewById(R.id.arrowImage)
        private val itemContanier: ConstraintLayout? = itemView.findViewById<View>(R.id.itemContainer) as? ConstraintLayout
        private var ctaText: TextView? = itemView.findViewById(R.id.cta_text)
        private val textCard: CardView? = itemView.findViewById(R.id.textContainer)

        fun bind(word: String) {
            // Reset on every bind. It reads adapterPosition at click time, so a moved row still
            // maps to the right ad. onItemClicked fires even when the ad click is later skipped.
            itemView.setOnClickListener {
                adapterInterface.onItemClicked()
                handleBuzzWordClick(adapterPosition)
            }
            when {
                // Here itemContainer is read as a CardView, whereas the itemContanier field only
                // keeps it when it is a ConstraintLayout. The number shown is 1-based, so position
                // 0 shows "1".
                designType == AppViewInterstitialLayoutType.DARK_RAINBOW_NUMBERED -> {
                    itemView.findViewById<CardView>(R.id.itemContainer).setCardBackgroundColor(getColorForPosition())

                    textCard?.let {
                        it.setCardBackgroundColor(0xff4d4d4d.toInt())
                    }

                    val numberView = itemView.findViewById<TextView>(R.id.ctaNumber)

                    numberView.backgroundTintList = ColorStateList.valueOf(getColorForPosition())
                    numberView.text = (adapterPosition + 1).toString()
                }
                // Only the arrow is tinted. Card and text colors come from the layout.
                designType == AppViewInterstitialLayoutType.DEFAULT -> wordItemViewArrow.backgroundTintList = ColorStateList.valueOf(getColorForPosition())
                designType == AppViewInterstitialLayoutType.RAINBOW_NUMBERED -> {
                    itemView.findViewById<CardView>(R.id.itemContainer).setCardBackgroundColor(getColorForPosition())

                    textCard?.let {
                        it.setCardBackgroundColor(getColorForPosition())
                    }

                    textCard?.let {
                        it.cardElevation = 0f
                    }

                    val numberView = itemView.findViewById<TextView>(R.id.ctaNumber)

                    numberView.backgroundTintList = ColorStateList.valueOf(0xff4d4d4d.toInt())
                    numberView.text = (adapterPosition + 1).toString()
                }
                // For these types the whole-row listener is replaced by an empty one, so only the
                // inner container opens the ad. If that container is missing, the row handles no
                // clicks.
                designType == AppViewInterstitialLayoutType.RAINBOW || designType == AppViewInterstitialLayoutType.RAINBOW_SEARCH || designType == AppViewInterstitialLayoutType.RAINBOW_GRADIENT_SEARCH -> {
                    itemView.setOnClickListener {  }
                    // Here the value from getColorForPosition is passed to getDrawable, so these
                    // types' colors entries are used as drawable resource ids.
                    itemContanier?.let { container ->
                        container.background = ContextCompat.getDrawable(mContext, getColorForPosition())
                        container.setOnClickListener {
                            adapterInterface.onItemClicked()
                            handleBuzzWordClick(adapterPosition)
                        }
                    }

                }
            }
            // Clears only the underline bit and keeps the other paint flags, so a recycled view
            // never shows an underline.
            wordTextView.paintFlags = wordTextView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            wordTextView.text = word
        }

        // Falls back to a fixed color when the position has no matching entry
        private fun getColorForPosition(): Int {
            // With 5 colors, position 7 gives index 2. An unbound holder has adapterPosition -1,
            // and -1 % 5 is -1 in Kotlin, which is outside the range and hits the fallback.
            val colors = designType.colors
            return (adapterPosition % designType.colors.size).let {
                if (it in 0..(colors.lastIndex)) return colors[it]
                else return 0xff007d49.toInt()
            }
        }
    }

    /**
     * Implemented by the screen hosting the list. It is called on every row click, before the ad
     * click is handled.
     */
    interface WordAdapterInterface {
        fun onItemClicked()
    }

    companion object

}
