/*
 * Binds a list of buzzword strings to rows of an interstitial, each row backed by the BuzzWordAd
 * at the same index. Binding a row fires that ad's impression. Tapping a row logs the click to the
 * app tracker, Firebase and Facebook, then opens the ad's click URL, with tracking parameters
 * added, in a browser activity. The words and ads lists must stay index-aligned, since each row
 * position indexes both.
 */
package com.veldaren.rocketl.ads.nativeAds

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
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
import timber.log.Timber
import java.util.Collections
import java.util.Locale
import java.util.Random

class WordListAdapter(private val mContext: Context, private val eventLocation: Placement) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * words sets the item count, and buzzWordAds is read at the same positions, so it must be at
     * least as long.
     */
    private var words: List<String> = emptyList()
    private var buzzWordAds = emptyList<BuzzWordAd>()
    /**
     * Set by getStyleFromLayoutTest each time a row is inflated, and sent as the design type with
     * impressions and clicks.
     */
    var designType = NativeInterstitialLayoutType.DEFAULT

    inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val wordItemView: TextView
        val wordItemViewArrow: ImageView
        private var ctaText: TextView?
        override fun onClick(v: View) {
            // The position comes from the tag set in onBindViewHolder, so it reflects the last
            // bind of this row.
            val position = itemView.tag as Int
            handleBuzzWordClick(position)
        }

        init {
            wordItemView = itemView.findViewById(R.id.textView)
            ctaText = itemView.findViewById(R.id.cta_text)
            wordItemViewArrow = itemView.findViewById(R.id.arrowImage)
            itemView.setOnClickListener(this)
        }
    }

    private fun getBuzzWordEventLocation(): String {
        // There are no format arguments, so this returns the same fixed location string every
        // time.
        return String.format(Locale.US, "interstitial_ad")
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(getStyleFromLayoutTest(), parent, false)
        return WordViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_access_interstitial_style", "none")
        if (holder is WordViewHolder) {
            val current = words[position]
            holder.wordItemView.text = current
            // Arrow colours repeat every five rows: rows 0 and 5 share one colour, rows 1 and 6
            // the next, and so on; rows outside 0 to 9 are left as they are.
            if (position == 0 || position == 5) {
                holder.wordItemViewArrow.setBackgroundColor(Color.rgb(242, 93, 61))
            }
            if (position == 1 || position == 6) {
                holder.wordItemViewArrow.setBackgroundColor(Color.rgb(242, 159, 5))
            }
            if (position == 2 || position == 7) {
                holder.wordItemViewArrow.setBackgroundColor(Color.rgb(151, 207, 158))
            }
            if (position == 3 || position == 8) {
                holder.wordItemViewArrow.setBackgroundColor(Color.rgb(151, 208, 202))
            }
            if (position == 4 || position == 9) {
                holder.wordItemViewArrow.setBackgroundColor(Color.rgb(152, 177, 207))
            }
            holder.itemView.tag = position
        }
        // Runs on every bind, so each rebind of a position reports that ad's impression again.
        handleBuzzWordImpression(position)
    }

    fun setWords(buzzWordAds: List<BuzzWordAd>, words: List<String>) {

        // With four or more ads, entries 1 and 3 of both lists are swapped in place, so the
        // caller's lists change; a list that cannot be modified makes swap throw.
        if (buzzWordAds.size>=4){
            Collections.swap(buzzWordAds,1,3)
            Collections.swap(words,1,3)

            // The ad now at index 1 came from index 3, so its position=4 marker becomes
            // position=2, and the reverse happens at index 3; the reported position then matches
            // the shown row, counted from 1.
            buzzWordAds[1].clickUrl=buzzWordAds[1].clickUrl.replace("position=4","position=2")
            buzzWordAds[3].clickUrl=buzzWordAds[3].clickUrl.replace("position=2","position=4")

            buzzWordAds[1].impressionUrl=buzzWordAds[1].impressionUrl.replace("position=4","position=2")
            buzzWordAds[3].impressionUrl=buzzWordAds[3].impressionUrl.replace("position=2","position=4")
        }

        this.words = words
        this.buzzWordAds = buzzWordAds
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return words.size
    }

    private fun getStyleFromLayoutTest(): Int {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        // On first use a random 0 or 1 is stored and then reused, so the variant stays fixed until
        // preferences are cleared; both values currently give the same layout.
        if (!sharedPreferences.contains(APP_VIEW_LAYOUT_TYPE)) {
            val random = Random()
            val tutorialTextSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext)
            val editor = tutorialTextSharedPrefs.edit()
            editor.putInt(APP_VIEW_LAYOUT_TYPE, random.nextInt(2))
            editor.apply()
        }
        val layoutTypeValue = sharedPreferences.getInt(APP_VIEW_LAYOUT_TYPE, 0)
        if (layoutTypeValue == 0) {
            designType = NativeInterstitialLayoutType.DEFAULT
            return R.layout.native_interstitial_buzzword
        }

        //For now Running on False Condition only
            designType = NativeInterstitialLayoutType.DEFAULT
            return R.layout.native_interstitial_buzzword

    }

    private fun handleBuzzWordImpression(position: Int) {
        // Throws if buzzWordAds is shorter than words at this position.
        val ad = buzzWordAds[position]
        val eventLocation = getBuzzWordEventLocation()
        ad.callImpression(this.eventLocation.location, eventLocation, designType.toString())
    }

    private fun handleBuzzWordClick(position: Int) {
        val ad = buzzWordAds[position]
        // A row whose ad has a null or empty click URL does nothing on tap, not even tracking.
        if (!ad.clickUrl.isNullOrEmpty()) {
            val eventLocation = getBuzzWordEventLocation()

            val map: HashMap<String, String> = HashMap()
            map["event_location"] = eventLocation
            map["design_type"] = designType.toString()
            Utils.trackEvent(
                Event(
                    "appview_interstitial_keyword_click", EventType.Click,
                    EventImportance.Info, EventActivityLevel.Active, this.eventLocation.location, map
                )
            )
            FirebaseAnalytics.getInstance(mContext).logEvent("appview_interstitial_keyword_click", null)
            val logger = AppEventsLogger.newLogger(LauncherApp.application)
            logger.logEvent("buzz_word_click")
            PreferenceManager.getDefaultSharedPreferences(LauncherApp.application)

            // Adds the query parameters to the ad's own URL, e.g. ...&eventsource=<placement
            // location>&eventlocation=interstitial_ad&articleid=&designtype=default.
            val clickUrl: Uri = Uri.parse(ad.clickUrl)
                .buildUpon()
                .appendQueryParameter("eventsource", this.eventLocation.location)
                .appendQueryParameter("eventlocation", eventLocation)
                .appendQueryParameter("articleid", "")
                .appendQueryParameter("designtype", designType.toString())
                .build()
            Timber.d("click url --> $clickUrl")
            // The browser intent is nullable, so each setup step uses a safe call.
            val browserIntent =
                KeyboardUtils.getBrowserActivityForBigKeyboard(LauncherApp.application)
            browserIntent?.action = "com.zaldario.email.action.BROWSER"
            browserIntent?.data = clickUrl
            browserIntent?.putExtra("location", eventLocation)
            browserIntent?.putExtra("source", this.eventLocation)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            browserIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            LauncherApp.application.startActivity(browserIntent)
        }
    }

    companion object {
        /**
         * Preference key holding the randomly chosen layout variant.
         */
        private const val APP_VIEW_LAYOUT_TYPE = "app_view_layout_type"
    }

}
