/*
 * Loads a short list of keyword ads for the walkthrough placement from the ad server, caches them
 * for five minutes, and hands them to registered listeners. fetchKeywords either replays the
 * cached list or calls loadADP, which waits for event parameters from Utils and then subscribes to
 * getBuzzObservable. That observable runs a blocking HTTP GET on an io thread, copies server
 * options into this object's fields and builds colored ads. It then switches to the main thread to
 * replace the cache, stamp the refresh time and notify listeners. Removing the last listener
 * disposes any request still in flight.
 */
package com.veldaren.rocketl.ads;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.common.base.Optional;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.LauncherApp;
import com.veldaren.rocketl.util.Utils;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Singleton created on the first getInstance call; all state lives in its fields.
 */
public class WTInterstitialNativeManager {
    private static WTInterstitialNativeManager instance;
    /**
     * Listeners receive this same list object, which is cleared and refilled in place on each
     * refresh, so a reference they keep shows the newest ads.
     */
    private ArrayList<BuzzWordAd> buzzWordAds = new ArrayList<>();
    private List<OnSingleKeyWordLoadedListener> listeners =
            new ArrayList<>();
    /**
     * System.nanoTime of the last completed load, or null before the first one; null forces a
     * network load.
     */
    private Long lastKeywordsRefresh;
    private String yahooTrendingCategory = "default";
    private int yahooTermsToRequest = 8;
    /**
     * While false, each response's Ads array is parsed and listeners are notified; when true, both
     * steps are skipped.
     */
    private boolean shouldShowYahooTerms = false;
    private boolean shouldSortYahooTerms = true;
    private boolean shouldColorTerms = true;
    /**
     * Server-supplied URL formats; a JSON null from the server is stored as Java null.
     */
    private String genericImpressionUrlFormat = null;
    private String genericClickUrlFormat = null;

    /**
     * Subscription of the current request, disposed before a new request starts and when the last
     * listener is removed.
     */
    private Disposable buzzDisposable;
    /**
     * Palettes from the server; a later response without them keeps the earlier palette.
     */
    private String[] sponsoredColors = null;
    private String[] organicColors = null;


    private WTInterstitialNativeManager() {
    }

    public static WTInterstitialNativeManager getInstance() {
        if (instance == null) {
            instance = new WTInterstitialNativeManager();
        }
        return instance;
    }


    public void fetchKeywords() {
        // The null check must come first, because isBuzzExpired unboxes lastKeywordsRefresh.
        if (lastKeywordsRefresh == null || isBuzzExpired()) {
            loadADP();
        } else {
            // Cached keywords are still fresh, hand them to the listeners
            for (int i = listeners.size() - 1; i >= 0; i--) {
                OnSingleKeyWordLoadedListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onKeywordLoaded(buzzWordAds);
                }
            }
        }
    }

    private void loadADP() {

        Timber.d("Buzz Feed has expired, refreshing...");
        try {

            // Only one request runs at a time, so an older response can't overwrite the cache
            // after a newer one.
            if(buzzDisposable != null && !buzzDisposable.isDisposed()){
                buzzDisposable.dispose();
            }

            // Parameters arrive asynchronously, so the subscription is made inside the callback.
            Utils.getEventParams(false, new Utils.ParamsCallback() {
                @Override
                public void onReady(final String params) {
                    buzzDisposable = getBuzzObservable(params).subscribe();
                }
            });
        } catch (RejectedExecutionException | IllegalStateException reex) {
            // Scheduling failures are logged and dropped; the cache stays as it was and no
            // listener is called.
            reex.printStackTrace();
        }
    }

    /**
     * For example, a red background (255,0,0) is dark and gets white text, while yellow
     * (255,255,0) is light and gets #222222.
     */
    private int getTextColor(BuzzWordAd ad) {
        // Backgrounds judged dark get white text, and all others get #222222.
        int textColor = Color.WHITE;
        boolean isDarkColor = isColorDark(ad.bgColor);
        if (!isDarkColor) {
            textColor = Color.parseColor("#222222");
        }
        return textColor;
    }

    private boolean isBuzzExpired() {
        // Five minutes is 300,000,000,000 ns; nanoTime is monotonic, so changes to the wall clock
        // don't shorten or extend the cache.
        return System.nanoTime() - lastKeywordsRefresh >= TimeUnit.NANOSECONDS.convert(5, TimeUnit.MINUTES);
    }

    public boolean isColorDark(int color) {
        // Darkness is one minus the weighted luma over 255. Red gives luma 76.2 and darkness 0.70,
        // which is dark; yellow gives 225.9 and 0.11, which is light. A luma above 153 counts as
        // light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.40) {
            return false; // It's light
        } else {
            return true; // It's dark
        }
    }

    private Observable<Optional<List<BuzzWordAd>>> getBuzzObservable(final String params) {
        Observable<Optional<List<BuzzWordAd>>> serviceCallObservable = Observable.fromCallable(new Callable<Optional<List<BuzzWordAd>>>() {
                    @Override
                    public Optional<List<BuzzWordAd>> call() throws Exception {
                        // Filled by the response handler; because the client is synchronous, the
                        // list is complete by the time call returns.
                        final List<BuzzWordAd> allBuzzAds = new ArrayList<>();
                        // Built per call, so the formatter is not shared between threads. The
                        // milliseconds are followed by three zeros to give six digits, so 45 ms
                        // becomes 045000.
                        final SimpleDateFormat timeReq = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS'000'", Locale.US);
                        timeReq.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // SyncHttpClient blocks this io thread until the handler has finished.
                            AsyncHttpClient client = new SyncHttpClient();
                            RequestParams requestParams = new RequestParams();
                            AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try{
                                        // If parsing fails partway, the ads added so far stay in
                                        // allBuzzAds and are still returned, and an
                                        // adp_buzz_failure event is tracked.
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        JSONObject buzzOptions = jsonObject.optJSONObject("SearchBuzz");
                                        if(buzzOptions != null) {
                                            // Each opt call falls back to the current value, so
                                            // keys missing from the response leave earlier
                                            // settings in place.
                                            yahooTrendingCategory = buzzOptions.optString("TrendingCategory", yahooTrendingCategory);
                                            shouldColorTerms = buzzOptions.optBoolean("Colorize", shouldColorTerms);
                                            shouldSortYahooTerms = buzzOptions.optBoolean("Reorder", shouldSortYahooTerms);
                                            yahooTermsToRequest = buzzOptions.optInt("TermCount",yahooTermsToRequest);
                                            genericClickUrlFormat = buzzOptions.optString("ClickUrl", genericClickUrlFormat);
                                            // optString returns a JSON null as the text "null", so
                                            // that text is mapped back to Java null here.
                                            if("null".equals(genericClickUrlFormat)){
                                                genericClickUrlFormat = null;
                                            }
                                            genericImpressionUrlFormat = buzzOptions.optString("ImpressionUrl", genericImpressionUrlFormat);
                                            if("null".equals(genericImpressionUrlFormat)){
                                                genericImpressionUrlFormat = null;
                                            }

                                            JSONArray oco = buzzOptions.optJSONArray("OrganicColors");
                                            // A missing or empty array leaves the previous palette
                                            // unchanged.
                                            if(oco != null && oco.length() != 0) {
                                                organicColors = new String[oco.length()];
                                                for (int i = 0; i < oco.length(); i++) {
                                                    organicColors[i] = oco.getString(i);
                                                }
                                            }
                                            JSONArray sco = buzzOptions.optJSONArray("SponsoredColors");
                                            if(sco != null && sco.length() != 0){
                                                sponsoredColors = new String[sco.length()];
                                                for(int i = 0; i < sco.length(); i++) {
                                                    sponsoredColors[i] = sco.getString(i);
                                                }
                                            }
                                        }
                                        if(!shouldShowYahooTerms) {
                                            JSONArray jsonArray = jsonObject.optJSONArray("Ads");
                                            if (jsonArray != null) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject obj = jsonArray.getJSONObject(i);
                                                    BuzzWordAd buzzWordAd = new BuzzWordAd(obj);
                                                    if (shouldColorTerms) {
                                                        // A sponsored ad with no sponsored palette falls
                                                        // through to the organic palette. The index uses the
                                                        // ad's position among all ads, so with three colors
                                                        // the fifth ad (i = 4) takes color 1.
                                                        if ((buzzWordAd.isSponsored)
                                                                && sponsoredColors != null && sponsoredColors.length != 0) {
                                                            int index = i % sponsoredColors.length;
                                                            try {
                                                                buzzWordAd.bgColor = Color.parseColor(sponsoredColors[index]);
                                                                // Text color is recomputed only after a background
                                                                // color has been set.
                                                                buzzWordAd.textColor = getTextColor(buzzWordAd);
                                                            } catch (Exception e) {
                                                                // Unparsable colors are ignored
                                                            }
                                                        } else if (organicColors != null && organicColors.length != 0) {
                                                            int index = i % organicColors.length;
                                                            try {
                                                                buzzWordAd.bgColor = Color.parseColor(organicColors[index]);
                                                                buzzWordAd.textColor = getTextColor(buzzWordAd);
                                                            } catch (Exception e) {
                                                                // Unparsable colors are ignored
                                                            }
                                                        }
                                                    }

                                                    String bgColorHex;
                                                    // bgColor is boxed and may be null. An opaque red,
                                                    // 0xFFFF0000, becomes "ffff0000", and an ad with no
                                                    // color sends the text "null".
                                                    if(buzzWordAd.bgColor != null) {
                                                        bgColorHex = Integer.toHexString(buzzWordAd.bgColor);
                                                    } else {
                                                        bgColorHex = "null";
                                                    }
                                                    // buildUpon keeps the existing query and adds color
                                                    // to it, so both tracking URLs report the shown
                                                    // background.
                                                    buzzWordAd.impressionUrl = Uri.parse(buzzWordAd.impressionUrl).buildUpon().appendQueryParameter("color", bgColorHex).toString();
                                                    buzzWordAd.clickUrl = Uri.parse(buzzWordAd.clickUrl).buildUpon().appendQueryParameter("color", bgColorHex).toString();
                                                    // Each ad is stamped at parse time in UTC, using the
                                                    // six-digit fraction format above.
                                                    buzzWordAd.clientRequestTime = timeReq.format(new Date());
                                                    allBuzzAds.add(buzzWordAd);
                                                }
                                            }
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                        HashMap<String, String> payload = new HashMap<>();
                                        payload.put("error", e.getMessage());
                                        Utils.trackEvent(new Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, payload));
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // The response body is logged, and the failure event is posted
                                    // to the main looper rather than tracked on this io thread.
                                    Timber.d("FAIL! With Response: " + responseString);
                                    Handler mainHandler = new Handler(LauncherApp.application.getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            HashMap<String, String> payload = new HashMap<>();
                                            // Only a non-empty throwable message and a non-empty
                                            // response body are added to the payload.
                                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())){
                                                payload.put("error", throwable.getMessage());
                                            }

                                            if (!TextUtils.isEmpty(responseString)){
                                                payload.put("adpresponse", responseString);
                                            }

                                            Utils.trackEvent(new Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, payload));
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            };
                            // With synchronous mode on, callbacks run directly on this io thread
                            // instead of being posted to a looper, which is what lets them fill
                            // allBuzzAds before call returns.
                            handler.setUseSynchronousMode(true);
                            // params is placed directly after the path and is followed by
                            // &count=1, so it must begin the query string itself. ClientTest is -1
                            // when the wt_ad_test preference is unset.
                            String adRequest = Utils.adpDomainUrl() + "/ad/appviewinterstitial" + params + "&count=1&EventSource=" + Placement.WALKTHROUGH.getLocation() + "&ClientTest=" + PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.getApplicationContext()).getInt("wt_ad_test", -1);
                            Timber.d("adRequest is " + adRequest);
                            client.get(adRequest, requestParams, handler);
                        } catch (Exception ex) {
                            // Errors while building or sending the request are tracked, and the
                            // list is still returned, possibly empty.
                            ex.printStackTrace();
                            final HashMap<String, String> payload = new HashMap<>();
                            payload.put("error", ex.getMessage());
                            Utils.trackEvent(new Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, payload));
                        }

                        // Failures inside call still produce a present Optional, often of an empty
                        // list; an absent value comes only from onErrorReturn.
                        return Optional.of(allBuzzAds);
                    }

                }


        );

        // The request runs on io. Results are delivered on the main thread without delaying
        // errors, with a buffer of 100.
        return serviceCallObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnNext(new Consumer<Optional<List<BuzzWordAd>>>() {
                    @Override
                    public void accept(Optional<List<BuzzWordAd>> optionalList) throws Exception {
                        // The time is stamped even when the list is empty, so a failed load is
                        // also cached for five minutes.
                        lastKeywordsRefresh = System.nanoTime();
                        if(!shouldShowYahooTerms) {
                            List<BuzzWordAd> buzzWordAdList = optionalList.or(new ArrayList<BuzzWordAd>());
                            // Clearing and refilling keeps the list object that listeners already
                            // hold.
                            buzzWordAds.clear();
                            buzzWordAds.addAll(buzzWordAdList);
                            int length = listeners.size();
                            for (int i = length - 1; i >= 0; i--) {
                                listeners.get(i).onKeywordLoaded(buzzWordAds);
                            }
                        }
                    }
                }).onErrorReturn(new Function<Throwable, Optional<List<BuzzWordAd>>>() {
                    @Override
                    public Optional<List<BuzzWordAd>> apply(Throwable throwable) throws Exception {
                        // Any upstream error, including one thrown by a listener in doOnNext,
                        // becomes an absent value instead of reaching subscribe, which has no
                        // error handler.
                        return Optional.absent();
                    }
                }
        );
    }

    public void addCompletionListener(OnSingleKeyWordLoadedListener listener) {
        // Goes through the static instance, which is this object once getInstance has run; a
        // listener already present by equals is not added again.
        if (instance.listeners.contains(listener)) {
            return;
        }
        instance.listeners.add(listener);
    }

    public void removeCompletionListener(OnSingleKeyWordLoadedListener listener) {
        instance.listeners.remove(listener);
        // When no listeners are left, a pending request is disposed, so its result is neither
        // cached nor delivered.
        if (instance.listeners.isEmpty()) {
            if(buzzDisposable != null && !buzzDisposable.isDisposed()){
                buzzDisposable.dispose();
            }
        }
    }


    /**
     * Called on the main thread with the shared cached list, either after a refresh or straight
     * from fetchKeywords when the cache is fresh.
     */
    public interface OnSingleKeyWordLoadedListener {
        void onKeywordLoaded(List<BuzzWordAd> buzzWordAds);
    }


}
