package com.veldaren.rocketl

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.rm.coreconfig.Core
import com.rm.coreconfig.CoreConfig
import com.rm.remoteconfig.appupdates.UpdatesUtil
import com.veldaren.rocketl.customcontent.firebase.RemoteConfigManager
import com.veldaren.rocketl.di.AppComponent
import com.veldaren.rocketl.di.AppModule
import com.veldaren.rocketl.di.DaggerAppComponent
import com.veldaren.rocketl.eventracking.LauncherTracker
import com.veldaren.rocketl.services.BoundServicesManager
import com.veldaren.rocketl.util.GoogleAdvertisingInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * The application. Its start, before any activity: logging, the injection component, the bound
 * services, remote config with the app's defaults, the app-update config checks and the
 * advertising id. Code everywhere reaches it through the static [application].
 */
class LauncherApp : Application() {

    lateinit var appComponent: AppComponent
        private set

    /** The installed apps the launcher shows, as last loaded by the LauncherModel. */
    @JvmField
    var appInfoList: ArrayList<AppInfo> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        application = this
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        servicesManager = BoundServicesManager(this)
        okHttpClient = OkHttpClient()
        RemoteConfigManager.init()
        LauncherAppState.getInstance()
        Core.init { getCoreConfig(this) }
        UpdatesUtil(this).startChecker(CoroutineScope(Dispatchers.IO + SupervisorJob()))
        GoogleAdvertisingInfo.getAdIdObservable()
            .subscribe({ googleAdvertisingId = it }, { Timber.w("No advertising id: %s", it.message) })
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener())
    }

    /** Starts the Facebook SDK and its app events (app activation). */
    fun initFaceBookSDK() {
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)
    }

    /** True when the app's version differs from the one seen at the previous call (or on the first call). */
    fun appVersionChanged(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val current = packageManager.getPackageInfo(packageName, 0).longVersionCode
        val changed = prefs.getLong(KEY_VERSION_CODE, -1L) != current
        if (changed) {
            prefs.edit().putLong(KEY_VERSION_CODE, current).apply()
        }
        return changed
    }

    companion object {
        private const val KEY_VERSION_CODE = "app_version_code"

        lateinit var application: Application

        lateinit var servicesManager: BoundServicesManager

        lateinit var okHttpClient: OkHttpClient

        /** Google's advertising id, once known. */
        @JvmField
        var googleAdvertisingId: String? = null

        /** The app as the rm libraries see it: its version, product, install ids and device. */
        @JvmStatic
        fun getCoreConfig(context: Context): CoreConfig {
            val app = context.applicationContext as LauncherApp
            val tracker = app.appComponent.launcherTracker.tracker
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            return CoreConfig(
                CoreConfig.App(
                    versionCode = info.longVersionCode,
                    versionName = info.versionName,
                    productId = LauncherTracker.PRODUCT.productId,
                    pubId = LauncherTracker.PRODUCT.publisherId,
                    uuid = tracker.uuid,
                    userClass = tracker.userClass,
                    applicationId = app.packageName,
                    device = Build.MODEL,
                    apiLevel = Build.VERSION.SDK_INT
                )
            )
        }
    }
}
