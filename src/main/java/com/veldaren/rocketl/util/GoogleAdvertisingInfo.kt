/*
 * Exposes the device advertising ID as an Observable that looks it up only on subscription, on the
 * IO scheduler, because the Play services lookup blocks.
 */
package com.veldaren.rocketl.util

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.veldaren.rocketl.LauncherApp
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object GoogleAdvertisingInfo {

    fun getAdIdObservable(): Observable<String> = Observable.defer {
        Timber.tag(GoogleAdvertisingInfo::class.java.simpleName)
        // An exception thrown here reaches the subscriber as onError, because defer wraps this
        // block.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(LauncherApp.application)
        Observable.just(adInfo.id)
    }.subscribeOn(Schedulers.io())

}
