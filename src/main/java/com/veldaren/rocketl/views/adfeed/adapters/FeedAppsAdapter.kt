/*
 * Shows app entries in a RecyclerView and launches the tapped app's intent, tracking sponsored
 * taps and browser opens. The rows come from searchApps, which setFeedApps installs and update
 * later edits in place by title, sending fine-grained insert and remove notifications. setFeedApps
 * must run before the adapter is asked for its item count, because searchApps is lateinit. The
 * filter runs the installed app filter over searchApps and publishes the apps that pass into
 * filteredApps. The Context is held weakly, so once it is gone, icon loading for sponsored apps
 * and app launches are skipped.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.util.LauncherUtils
import com.veldaren.rocketl.util.Utils
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.HashMap

class FeedAppsAdapter(context: Context) : RecyclerView.Adapter<FeedAppsAdapter.ViewHolder>(), Filterable {
    private val mContext = WeakReference<Context>(context)

    private val appFilter = object : Filter() {
        // The query text is ignored; an app is kept when no app filter is installed or the filter
        // says it should be shown.
        override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
            val appFilter = LauncherAppState.getInstance().mAppFilter
            val keepItems: MutableList<AppInfo> = mutableListOf()
            for (info in searchApps) {
                if (appFilter == null || appFilter.shouldShowApp(info.componentName)) {
                    keepItems.add(info)
                }
            }
            val filterResult = FilterResults()
            filterResult.count = keepItems.size
            filterResult.values = keepItems
            return filterResult
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            filteredApps = filterResults?.values as List<AppInfo>
            notifyDataSetChanged()
        }
    }

    private var filteredApps: List<AppInfo> = ArrayList()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    lateinit var searchApps: ArrayList<AppInfo>

    override fun getFilter(): Filter = this.appFilter

    fun setFeedApps(searchApps: List<AppInfo>) {
        // The list must be an ArrayList or the cast throws; it is stored by reference, so update
        // later changes the caller's list too.
        this.searchApps = searchApps as ArrayList<AppInfo>
        this.filter.filter("")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val v = mLayoutInflater.inflate(R.layout.search_apps_icon, viewGroup, false)
        val holder = ViewHolder(v)
        // The position is read at tap time, not bind time, so moved rows still open the right app,
        // and rows that are being removed (NO_POSITION) are ignored.
        holder.itemView.setOnClickListener { view ->
            val position: Int = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val app = searchApps[position]
                // Sponsored status is read from the badge visibility set in onBindViewHolder, not
                // from the app itself.
                val isAd = holder.adTv.visibility == View.VISIBLE
                if (isAd) {
                    val properties: HashMap<String, String> = HashMap()
                    properties["suggested_app"] = app.title.toString()
                    Utils.trackEvent(Event("app_sponsored_tapped", EventType.Click, EventImportance.Info, EventActivityLevel.Active, "app_list", properties))
                }
                view.tag = app
                startAppShortcutOrInfoActivity(view)
            }

        }
        return holder
    }

    override fun getItemCount(): Int {
        return searchApps.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = searchApps[position]

        // Sponsored apps load a remote icon, center-cropped with 16-pixel rounded corners; any
        // exception from Glide is swallowed, and no image is loaded when the context has been
        // collected.
        if(app.sponsored) {
            try {
                mContext.get()?.also {
                    Glide.with(it)
                            .load(app.iconUrl)
                            .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(16)))
                            .into(holder.iv)
                }
            } catch (ignore: Exception) {

            }
        } else {
            holder.iv.setImageBitmap(app.iconBitmap)
        }

        holder.tv.text = app.title
        holder.adTv.visibility = if(!app.sponsored) View.GONE else View.VISIBLE
    }

    fun update(appInfos: List<AppInfo>) {
        if (appInfos.isEmpty()) {
            // An empty list replaces the data wholesale with a full refresh.
            this.searchApps = appInfos as ArrayList<AppInfo>
            notifyDataSetChanged()
            return
        }

        // A cheap equality check: the same size and the same first and last titles count as
        // unchanged. For example, old [A,B,C] and new [A,X,C] return here with nothing updated.
        if (appInfos.size == this.searchApps.size && appInfos[0].title == this.searchApps[0].title && appInfos[appInfos.size - 1].title == this.searchApps[this.searchApps.size - 1].title) {
            return
        }

        // The snapshot lets searchApps be changed while iterating, and later checks for new apps
        // compare against the list as it was before removals.
        val currAppInfos = ArrayList(this.searchApps)
        for (currInfo in currAppInfos) {
            // Check if searchApps contains app not present in newly loaded list & remove if so
            var deleted = true
            for (info in appInfos) {
                if (info.title == currInfo.title) {
                    deleted = false
                    break
                }
            }

            if (deleted) {
                // Only the first entry with a matching title is removed, and the removal is
                // notified at its current index.
                for (i in 0 until this.searchApps.size) {
                    if (this.searchApps[i].title == currInfo.title) {
                        this.searchApps.removeAt(i)
                        this.notifyItemRemoved(i)
                        break
                    }
                }
            }
        }

        // Check for apps not present in searchApps & add them
        for (info in appInfos) {
            var added = true
            for (currInfo in currAppInfos) {
                if (info.title == currInfo.title) {
                    added = false
                    break
                }
            }

            if (added) {
                // New apps are always appended at the end, so order is not kept. For example, old
                // [A,B] and new [C,B] remove A at index 0 and then append C, giving [B,C].
                this.searchApps.add(info)
                notifyItemInserted(itemCount - 1)
            }
        }
    }

    private fun startAppShortcutOrInfoActivity(v: View) {
        val info = v.tag as AppInfo
        val intent: Intent = info.intent
                ?: throw IllegalArgumentException("Input must have a valid intent")

        val calledByPackage: String = LauncherApp.application.packageName
        // The data URI is re-parsed from its own string before launch.
        intent.dataString?.let { intent.data = Uri.parse(it) }
        Timber.d("Opening Shortcut or InfoActivity: ${intent.dataString}")

        // The check is on this app's own package name, not on the target app's package.
        if (LauncherUtils.isPackageABrowser(calledByPackage)) {
            var properties: HashMap<String, String> = HashMap<String, String>()
            var browser: String = LauncherUtils.getBrowserName(calledByPackage)
            properties["browser"] = browser
            Utils.trackEvent(Event("browser_opened", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, LauncherUtils.getClickSource(info), properties))
        }

        if (calledByPackage == "com.zaldario.email" && "com.zaldario.email.action.BROWSER" == intent.action) {
            Utils.trackEvent(Event("generic_browser_opened", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "globe_homepage"))
        }

        try {
            mContext.get()?.also {
                it.startActivity(intent)
            }
        } catch (e: Exception) {
            // Launch failures, including a missing activity, are logged rather than thrown.
            Timber.e(object : Exception(e) {})
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val iv: ImageView = v.findViewById(R.id.search_app_iv)
        val tv: TextView = v.findViewById(R.id.search_app_tv)
        val adTv: TextView = v.findViewById(R.id.search_app_ad_tv)
    }
}
