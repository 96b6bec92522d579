/*
 * Supplies rows for a search-suggestion list: setItems fills a shared list of SearchFeedItem
 * objects, and getView inflates or recycles a two-line row and dispatches on the item's runtime
 * type to a bind method that sets title, subtitle and icon. The Filter it exposes does no matching
 * of its own; it hands back the list as setItems left it and empties it only when the query is
 * blank. The Context is kept behind a WeakReference, and the bind methods check it for null before
 * using it. Construction also starts a background thread that deletes day-old .sgg files from the
 * cache directory.
 */
package com.veldaren.rocketl.search

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldario.email.R
import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.localsearch.base.SearchFeedItem
import com.veldaren.rocketl.localsearch.model.HistorySuggestionItem
import com.veldaren.rocketl.localsearch.model.SuggestionItem
import java.io.File
import java.io.FilenameFilter
import java.lang.ref.WeakReference

class SearchAdapter(context: Context) : BaseAdapter(), Filterable {
    companion object {
        /**
         * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used as the age limit in
         * deleteOldCacheFiles.
         */
        private const val INTERVAL_DAY = 24 * 60 * 60 * 1000L
        private const val ENCODING = "ISO-8859-1"
        private const val TYPE_APP = 1
        /**
         * SDK level read once when the class loads; the bind methods compare it with 21 to choose
         * how a drawable is loaded.
         */
        private val API = Build.VERSION.SDK_INT
    }

    /**
     * get() may return null once the Context is collected; init still dereferences it with !!,
     * which holds because the constructor argument keeps the Context reachable during
     * construction.
     */
    private val mContext: WeakReference<Context> = WeakReference(context)
    private val mTheme: Resources.Theme
    /**
     * Backing list for every adapter read; setItems and DummyFilter.publishResults change it in
     * place instead of replacing it, and performFiltering hands out this same instance.
     */
    private var mSearchItems: MutableList<SearchFeedItem> = ArrayList()

    private var mDatabaseHandler: HistoryDatabase

    private var mUseGoogle = true
    private var mFilter: Filter = DummyFilter()

    private var showApps = true
    private var showADPSuggestions = true
    private var shouldCallBuzzImpressions = true

    private var openSource: String? = null

    init {
        mDatabaseHandler = HistoryDatabase.getInstance(mContext.get())
        mTheme = mContext.get()!!.theme
        mUseGoogle = PreferenceManager.getInstance(mContext.get()!!.applicationContext as Application).googleSearchSuggestionsEnabled

        val applicationContext = mContext.get()
        if (applicationContext != null) {
            // Pruning runs on a plain thread so the file work stays off the thread that creates
            // the adapter; nothing waits for it or reports its outcome.
            Thread(Runnable { deleteOldCacheFiles(applicationContext) }).start()
        }
    }


    // Removes cached suggestion files older than one day
    private fun deleteOldCacheFiles(context: Context) {
        val cachePath = context.cacheDir.toString()

        val cacheDir = File(cachePath)
        val files = cacheDir.list(NameFilter())!!
        val oldestValidTime = System.currentTimeMillis() - INTERVAL_DAY

        for (file in files) {
            val cacheFile = File(cacheDir, file)
            // Example: with the current time T, a file last modified 25 hours before T has
            // lastModified below T − 86,400,000 and is deleted, while one modified 23 hours before
            // T is kept.
            if (oldestValidTime > cacheFile.lastModified()) {
                cacheFile.delete()
            }
        }
    }

    private class NameFilter : FilenameFilter {
        override fun accept(dir: File, filename: String): Boolean {
            return filename.endsWith(".sgg")
        }
    }

    fun setShowADPSuggestions(showADPSuggestions: Boolean) {
        this.showADPSuggestions = showADPSuggestions
    }

    override public fun getFilter(): Filter {
        return mFilter
    }

    override fun getCount(): Int {
        return mSearchItems?.size ?: 0
    }

    override fun getItem(i: Int): Any? {
        return mSearchItems[i]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart; BaseAdapter's hasStableIds stays
     * false.
     */
    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * Uses the holder pattern: a new row is inflated without attaching it to parent and its three
     * views are cached in the tag, while a recycled convertView reuses that tag, so any
     * convertView must come from this adapter's own layout.
     */
    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View? {

        val searchItem = mSearchItems[i]

        val holder: SuggestionHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(mContext.get()).inflate(R.layout.two_line_autocomplete, parent, false)

            holder = SuggestionHolder()
            holder.mTitle = view.findViewById(R.id.title)
            holder.mUrl = view.findViewById(R.id.url)
            holder.mImage = view.findViewById(R.id.suggestionIcon)

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as SuggestionHolder
        }

        // Dispatch is by runtime type; an item of any type not listed gets no bind call.
        when (searchItem) {
            is HistoryItem -> bindHistory(holder, searchItem)
            is SuggestionItem -> bindSuggestion(holder, searchItem)
            is AppInfo -> bindApp(holder, searchItem)
            is BuzzWordAd -> bindBuzz(holder, searchItem)
            is HistorySuggestionItem -> bindHistorySuggestedItem(holder, searchItem)
            else -> {
            }
        }

        return view
    }


    private fun bindBuzz(holder: SuggestionHolder, searchItem: BuzzWordAd) {

        holder.mTitle!!.text = searchItem.keyword
        holder.mUrl!!.text = mContext.get()?.getString(R.string.sponsored_search)
        holder.mImage!!.setImageResource(R.drawable.ic_trending_up_black_24dp)

    }

    /**
     * Non-sponsored apps show the installed label; sponsored ones show the search_for string, a
     * space and the quoted title, so a title X gives search_for + " \"X\"". The icon is the
     * generic search drawable in both cases.
     */
    private fun bindApp(holder: SuggestionHolder, searchItem: AppInfo) {
        holder.mTitle!!.text = searchItem.title
        try {
            if (!searchItem.sponsored) {
                holder.mUrl!!.text = mContext.get()?.getString(R.string.installed)

            } else {
                val uri = mContext.get()?.getString(R.string.search_for) + " \"" + searchItem.title + "\""
                holder.mUrl!!.text = uri
            }
            mContext.get()?.let { holder.mImage?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_search)) }

        } catch (ignored: PackageManager.NameNotFoundException) {
        }

    }

    private fun bindSuggestion(holder: SuggestionHolder, searchItem: SuggestionItem) {
        holder.mTitle!!.text = searchItem.text
        holder.mUrl!!.text = searchItem.url

        mContext.get()?.let {
            // Below API 21 ContextCompat loads the drawable; from 21 on, the Resources.getDrawable
            // overload that takes mTheme is used so theme attributes resolve.
            when (API < 21) {
                true -> holder.mImage!!.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_search))
                false -> {

                    holder.mImage!!.setImageDrawable(mContext.get()?.resources?.getDrawable(R.drawable.ic_search, mTheme))
                }
            }

        }

        holder.mUrl!!.visibility = View.VISIBLE

    }

    private fun bindHistory(holder: SuggestionHolder, searchItem: HistoryItem) {
        holder.mTitle!!.text = searchItem.getTitle()
        holder.mUrl!!.text = searchItem.getUrl()

        // Only the three listed ids pass through unchanged; any other value from getImageId falls
        // back to ic_bookmark_border.
        var resId = R.drawable.ic_bookmark_border
        when (searchItem.getImageId()) {
            R.drawable.ic_bookmark_border -> resId = R.drawable.ic_bookmark_border
            R.drawable.ic_history -> resId = R.drawable.ic_history
            R.drawable.ic_search -> resId = R.drawable.ic_search
        }

        mContext.get()?.let {
            when (API < 21) {
                true -> holder.mImage!!.setImageDrawable(ContextCompat.getDrawable(it, resId))
                false -> {

                    holder.mImage!!.setImageDrawable(mContext.get()?.resources?.getDrawable(resId, mTheme))
                }
            }

        }

        holder.mUrl!!.visibility = View.VISIBLE

    }

    private fun bindHistorySuggestedItem(holder: SuggestionHolder, searchItem: HistorySuggestionItem) {
        holder.mTitle!!.text = searchItem.historyKeyword
        holder.mUrl!!.text = searchItem.historyUrl

        mContext.get()?.let {
            when (API < 21) {
                true -> holder.mImage!!.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_history))
                false -> {
                    holder.mImage!!.setImageDrawable(mContext.get()?.resources?.getDrawable(R.drawable.ic_history, mTheme))
                }
            }

        }

        holder.mUrl!!.visibility = View.VISIBLE

    }


    inner class DummyFilter : Filter() {

        /**
         * Runs on the Filter's worker thread and returns the live mSearchItems reference with its
         * current size, whatever the query.
         */
        override fun performFiltering(sequence: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            filterResults.values = mSearchItems
            filterResults.count = mSearchItems.size
            return filterResults
        }

        /**
         * Publishing clears mSearchItems for a null or empty query on the UI thread, then
         * refreshes the views.
         */
        override fun publishResults(sequence: CharSequence?, results: FilterResults) {
            if (sequence == null || sequence.length == 0) {
                mSearchItems.clear()
            }
            notifyDataSetChanged()
        }

        /**
         * The string a filter client takes for a chosen item: the URL for history entries, and the
         * keyword, text or title for the other types; an unknown type yields no_matches_found, or
         * null if the Context is gone.
         */
        override fun convertResultToString(resultValue: Any): CharSequence? {
            return when {
                resultValue is BuzzWordAd -> resultValue.keyword
                resultValue is HistoryItem -> resultValue.getUrl()
                resultValue is HistorySuggestionItem -> resultValue.historyUrl
                resultValue is SuggestionItem -> resultValue.text
                resultValue is AppInfo -> resultValue.title
                else -> mContext.get()?.getString(R.string.no_matches_found)
            }
        }

    }

    private class SuggestionHolder {
        internal var mTitle: TextView? = null
        internal var mUrl: TextView? = null
        internal var mImage: ImageView? = null
    }

    /**
     * Clears and notifies before refilling, then notifies again; a null list leaves the adapter
     * empty. The elements are copied into mSearchItems, so later changes to the caller's list do
     * not reach the adapter.
     */
    fun setItems(searchItemList: List<SearchFeedItem>?) {
        mSearchItems.clear()
        notifyDataSetChanged()
        searchItemList?.let { mSearchItems.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOpenSource(openSource: String) {
        this.openSource = openSource
    }


    fun setShowApps(showApps: Boolean) {
        this.showApps = showApps
    }

    fun setShouldCallBuzzImpressions(shouldCallBuzzImpressions: Boolean) {
        this.shouldCallBuzzImpressions = shouldCallBuzzImpressions
    }
}
