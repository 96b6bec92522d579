/*
 * Loads sponsored app tiles, caches them and hands them to registered listeners. A load first
 * waits for Utils.getEventParams. It then fetches and parses the tiles on an IO thread and
 * switches to the main thread to stamp lastAppsRefresh, fill appInfos and notify listeners.
 * fetchApps serves the cached appInfos until they are 13 minutes old; after that, refreshApps
 * clears the cache and starts a new subscription, disposing any earlier one. reportImpressions
 * reads the same cache to fire each app's impression URL, and all callers share the single lazily
 * created instance.
 */
package com.veldaren.rocketl.ads.sponsoredapps

import android.os.Handler
import android.text.TextUtils
import com.google.common.base.Optional
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.loopj.android.http.SyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.util.Utils
import cz.msebera.android.httpclient.Header
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class SponsoredAppsPresenter private constructor() : CoroutineScope {
    private var disposable: Disposable? = null
    /**
     * Monotonic System.nanoTime of the last delivered load; it stays null until the first one,
     * which makes fetchApps refresh.
     */
    internal var lastAppsRefresh: Long? = null
    internal val appInfos = ArrayList<AppInfo>()
    internal val listeners: MutableSet<SponsoredAppsListener> = HashSet()
    private var mJob = Job()
    
    /**
     * Coroutines launched here default to the main thread and are children of mJob.
     */
    override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + mJob
    
    interface SponsoredAppsListener {
        fun onSponsoredAppsLoaded(apps: List<AppInfo>)
    }

    /**
     * Emits the query string once the getEventParams callback fires, then completes; only a
     * synchronous throw from that call becomes onError.
     */
    private val params: Observable<String>
        get() = Observable.create<String> { emitter ->
            try {
                Utils.getEventParams { params ->
                    emitter.onNext(params)
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                emitter.onError(exception)
            }
        }

    val appInfosOptionalObservableList: Observable<Optional<ArrayList<AppInfo>>>
        get() {
            return params
                    .subscribeOn(Schedulers.io())
                    .flatMap { params ->
                        Observable.fromCallable {
                            // The handler callbacks below fill this list, and the callable returns
                            // it.
                            val list = ArrayList<AppInfo>()
                            try {
                                val client: AsyncHttpClient = SyncHttpClient()
                                val requestParams = RequestParams()
                                val httpResponseHandler: AsyncHttpResponseHandler = object : TextHttpResponseHandler() {
                                    override fun onSuccess(i: Int, headers: Array<Header>, res: String) {
                                        try {
                                            // Clearing first means a repeated success callback
                                            // replaces entries instead of duplicating them.
                                            list.clear()
                                            // If parsing throws, the list stays empty and is still
                                            // emitted as a normal result.
                                            list.addAll(SponsoredAppsParser.parseAppInfoList(res))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    override fun onFailure(i: Int, headers: Array<Header>, res: String, e: Throwable?) {
                                        Timber.e("FAIL! With Response: $res")
                                        // The failure event is tracked on the main looper, not on
                                        // this IO thread.
                                        val handler = Handler(LauncherApp.application.mainLooper)
                                        handler.post {
                                            val attrs: HashMap<String, String> = HashMap()
                                            // Only non-empty values are added, so attrs may be
                                            // empty.
                                            if (e != null && !TextUtils.isEmpty(e.message)) attrs["error"] = e.message!!
                                            if (!TextUtils.isEmpty(res)) attrs["adpresponse"] = res
                                            Utils.trackEvent(Event("adp_content_failure",
                                                    EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, attrs))
                                        }
                                    }
                                }
                                // In synchronous mode the callbacks run on this thread before
                                // client.get returns, so the list is complete when
                                // Optional.of(list) runs.
                                httpResponseHandler.setUseSynchronousMode(true)
                                // The params string is appended unchanged directly after the path.
                                val url = Utils.adpDomainUrl() + "/marketplacetiles" + params
                                Timber.d("tiles appsrequest: $url")
                                client.get(url, requestParams, httpResponseHandler)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Network and parse errors are swallowed here, so a failed load emits
                            // an empty list rather than an error.
                            Optional.of(list)
                        }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).doOnNext { optional ->
                                    lastAppsRefresh = System.nanoTime()
                                    val list = optional.or(ArrayList())
                                    // This appends to the cache, so refreshApps clears it before
                                    // each load.
                                    appInfos.addAll(list)
                                    // reversed() iterates a copied list, so a listener that adds
                                    // or removes listeners does not disturb this loop.
                                    for (listener in listeners.reversed()) {
                                        listener.onSponsoredAppsLoaded(list)
                                    }
                                }
                    }
        }

    fun fetchApps() {
        // A null check runs first so isExpired never dereferences a null lastAppsRefresh.
        if (lastAppsRefresh == null || isExpired) refreshApps() else {
            for (listener in listeners) {
                // The cached path passes the live appInfos list, not a copy.
                listener.onSponsoredAppsLoaded(appInfos)
            }
        }
    }

    fun disposeApps() {
        // Disposing stops an in-flight load before doOnNext, so no listener is notified for it.
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    fun addCompletionListener(listener: SponsoredAppsListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun reportImpressions() {
        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one; the requests start 2000 ms later.
        Handler().postDelayed({
            launch(Dispatchers.IO) {
                // Iterating a snapshot keeps a refresh that clears appInfos on the main thread
                // from breaking this loop.
                for (appInfo in ArrayList(appInfos)) {
                    // Each request is caught on its own, so one failing impression URL does not
                    // stop the rest.
                    try {
                        SponsoredNetworkApi.getInstance().sponsoredClient.sendGetRequest(appInfo.impressionUrl)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        }, 2000)
    }

    private fun refreshApps() {
        Timber.d("Refreshing expired SponsoredApps....")
        appInfos.clear()
        try {
            if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
            // Subscribing starts the chain, and results reach listeners only through doOnNext.
            disposable = appInfosOptionalObservableList.subscribe()
        } catch (exception: RejectedExecutionException) {
            Timber.e(exception)
        } catch (exception: IllegalStateException) {
            Timber.e(exception)
        }
    }

    // Cached apps are considered stale 13 minutes after the last refresh
    private val isExpired: Boolean
        get() = System.nanoTime() - lastAppsRefresh!! >= TimeUnit.NANOSECONDS.convert(13, TimeUnit.MINUTES)

    fun onDetach() {
        // After this, later loads notify nobody until listeners are added again.
        listeners.clear()
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    companion object {
        /**
         * lazy creates the instance once, on first access, with synchronized initialization.
         */
        val instance: SponsoredAppsPresenter by lazy { SponsoredAppsPresenter() }
    }
}
