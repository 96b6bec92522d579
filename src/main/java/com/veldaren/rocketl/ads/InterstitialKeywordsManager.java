/*
 * Keeps one process-wide cache of keyword ads for an interstitial placement and shares it with
 * registered listeners. fetchKeywords records the placement, then either replays the cached list
 * at once or, when nothing has loaded yet or five minutes have passed, calls loadADP. loadADP
 * waits for event parameters and subscribes to getBuzzObservable. That stream makes a blocking
 * HTTP request on an I/O thread, applies any SearchBuzz settings in the response to this manager's
 * fields, colours and tags each ad, then on the main thread swaps the results into the shared list
 * and notifies listeners. Removing the last listener cancels a load in flight.
 */
package com.veldaren.rocketl.ads;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.common.base.Optional;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.LauncherApp;
import com.veldaren.rocketl.ads.placements.AdPlacementFormats;
import com.veldaren.rocketl.ads.placements.AdsPlacements;
import com.veldaren.rocketl.util.Utils;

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

public class InterstitialKeywordsManager {

    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static InterstitialKeywordsManager instance;

    /**
     * The cached list handed to listeners. It is refilled in place rather than replaced, so a
     * listener that kept the reference sees each refresh.
     */
    private ArrayList<BuzzWordAd> buzzWordAds = new ArrayList<>();
    private List<OnKeywordsLoadedListener> listeners = new ArrayList<>();
    /**
     * Settings a response's SearchBuzz object can overwrite; a key missing from a response keeps
     * the current value, so settings carry over between refreshes.
     */
    private String yahooTrendingCategory = "default";
    private int yahooTermsToRequest = 8;
    private boolean shouldShowYahooTerms = false;
    private boolean shouldSortYahooTerms = true;
    private boolean shouldColorTerms = true;
    private String genericImpressionUrlFormat = null;
    private String genericClickUrlFormat = null;
    /**
     * System.nanoTime of the last delivered result, or null before the first one; used only for
     * the five-minute expiry.
     */
    private Long lastKeywordsRefresh;
    private Disposable buzzDisposable;
    /**
     * Both are set by each fetchKeywords call and read when the request URL is built; a non-null
     * placementIdOverride wins over the configured placement id.
     */
    private Placement placement = null;
    private String placementIdOverride = null;


    public static InterstitialKeywordsManager getInstance() {
        if (instance == null)
            instance = new InterstitialKeywordsManager();

        return instance;
    }

    private InterstitialKeywordsManager() { }

    public void fetchKeywords(Placement placement, String placementId){
        this.placement = placement;
        this.placementIdOverride = placementId;

        // The null check comes first so isBuzzExpired never unboxes a null timestamp. On the
        // refresh path listeners are notified later, on the main thread, once the request
        // finishes.
        if (lastKeywordsRefresh == null || isBuzzExpired()) {
            loadADP();
            return;
        }

        // On the cached path, listeners are called synchronously and always receive the same list
        // instance. Walking backwards lets a listener remove itself without skipping another.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnKeywordsLoadedListener listener = listeners.get(i);
            if (listener != null)
                listener.onKeywordsLoaded(buzzWordAds);
        }
    }


    /**
     * Cancels any load still running, so only the latest request updates the cache. The stream is
     * subscribed inside the callback because the URL needs the event parameter string, which
     * arrives asynchronously.
     */
    private void loadADP() {
        Timber.d("Buzz Feed has expired, refreshing...");

        try {
            if ((buzzDisposable != null && !buzzDisposable.isDisposed())) {
                buzzDisposable.dispose();
            }

            Utils.getEventParams(false, new Utils.ParamsCallback() {
                @Override
                public void onReady(String params) {
                    buzzDisposable = getBuzzObservable(params).subscribe();
                }
            });

        } catch (RejectedExecutionException | IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * White text on a dark background, dark grey #222222 otherwise. Callers assign bgColor just
     * before this, so it is not null here.
     */
    private int getTextColor(BuzzWordAd buzzWordAd) {
        return isColorDark(buzzWordAd.bgColor) ? Color.WHITE : Color.parseColor("#222222");
    }

    private boolean isBuzzExpired() {
        // Five minutes is 300,000,000,000 ns. nanoTime is monotonic, so wall-clock changes don't
        // move the expiry.
        return (System.nanoTime() - lastKeywordsRefresh) >= TimeUnit.NANOSECONDS.convert(5L, TimeUnit.MINUTES);
    }

    /**
     * Darkness is one minus the weighted luma on a 0 to 1 scale, and a colour counts as dark at
     * 0.40 or above. Grey 128,128,128 gives 1 - 128/255 ≈ 0.50, so dark; grey 160,160,160 gives ≈
     * 0.37, so light; pure blue gives 1 - 0.114 = 0.886, so dark.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.40)
            return false;
        else
            return true;
    }

    /**
     * Palettes from the last response that had a non-empty array, null until then; an empty or
     * missing array keeps the previous palette.
     */
    private String[] sponsoredColors = null;
    private String[] organicColors = null;

    private Observable<Optional<List<BuzzWordAd>>> getBuzzObservable(final String params) {
        return Observable.fromCallable(new Callable<Optional<List<BuzzWordAd>>>() {
            @Override
            public Optional<List<BuzzWordAd>> call() throws Exception {
                // Shadows the cached field. This local list is filled by the handler and copied
                // into the cache only on the main thread, in doOnNext.
                final List<BuzzWordAd> buzzWordAds = new ArrayList<>();
                final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS'000'", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    SyncHttpClient client = new SyncHttpClient();
                    RequestParams requestParams = new RequestParams();

                    AsyncHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String s) {
                            try {
                                JSONObject response = new JSONObject(s);
                                JSONObject searchBuzz = response.optJSONObject("SearchBuzz");
                                if (searchBuzz != null) {

                                    //API for parameters to enable/disable yahoo
                                    yahooTrendingCategory = searchBuzz.optString("TrendingCategory", yahooTrendingCategory);
                                    shouldColorTerms = searchBuzz.optBoolean("Colorize", shouldColorTerms);
                                    shouldSortYahooTerms = searchBuzz.optBoolean("Reorder", shouldSortYahooTerms);
                                    yahooTermsToRequest = searchBuzz.optInt("TermCount", yahooTermsToRequest);
                                    genericClickUrlFormat = searchBuzz.optString("ClickUrl", genericClickUrlFormat);
                                    // optString renders a JSON null as the text "null", so that
                                    // text is mapped back to null here and for the impression
                                    // format below.
                                    if ("null".equals(genericClickUrlFormat))
                                        genericClickUrlFormat = null;
                                    genericImpressionUrlFormat = searchBuzz.optString("ImpressionUrl", genericImpressionUrlFormat);
                                    if ("null".equals(genericImpressionUrlFormat))
                                        genericImpressionUrlFormat = null;
                                    JSONArray organics = searchBuzz.optJSONArray("OrganicColors");
                                    if (organics != null && organics.length() != 0) {
                                        organicColors = new String[organics.length()];
                                        for (int j = 0; j < organics.length(); j++) {
                                            organicColors[j] = organics.getString(j);
                                        }
                                    }
                                    JSONArray colors = searchBuzz.optJSONArray("SponsoredColors");
                                    if (colors != null && colors.length() != 0) {
                                        sponsoredColors = new String[colors.length()];
                                        for (int j = 0; j < colors.length(); j++) {
                                            sponsoredColors[j] = colors.getString(j);
                                        }
                                    }
                                }

                                // Ads are parsed only while the term-display flag is off;
                                // otherwise the returned list stays empty.
                                if (!shouldShowYahooTerms) {
                                    JSONArray adArray = response.optJSONArray("Ads");
                                    if (adArray != null) {
                                        for (int i = 0; i < adArray.length(); i++) {
                                            JSONObject ad = adArray.getJSONObject(i);
                                            BuzzWordAd buzzWordAd = new BuzzWordAd(ad);
                                            // Colours follow the ad's position in the whole array,
                                            // cycling through the palette: with three sponsored
                                            // colours, sponsored ads at positions 1 and 4 both get
                                            // sponsoredColors[1]. A sponsored ad with no sponsored
                                            // palette falls through to the organic palette.
                                            if (shouldColorTerms) {
                                                if (buzzWordAd.isSponsored && sponsoredColors != null && sponsoredColors.length != 0) {
                                                    int sponsoredPosition = i % sponsoredColors.length;
                                                    try {
                                                        buzzWordAd.bgColor = Color.parseColor(sponsoredColors[sponsoredPosition]);
                                                        buzzWordAd.textColor = getTextColor(buzzWordAd);
                                                    } catch (Exception e) {
                                                        // an unparseable colour leaves the ad's own colours
                                                    }
                                                } else if (organicColors != null && organicColors.length != 0) {
                                                    int organicPosition = i % organicColors.length;
                                                    try {
                                                        buzzWordAd.bgColor = Color.parseColor(organicColors[organicPosition]);
                                                        buzzWordAd.textColor = getTextColor(buzzWordAd);
                                                    } catch (Exception e) {
                                                        // an unparseable colour leaves the ad's own colours
                                                    }
                                                }
                                            }
                                            // The final background goes to both tracking URLs as a
                                            // color parameter in lowercase hex ARGB, so 0xFF2196F3
                                            // becomes ff2196f3, or the text "null" when no colour
                                            // is set.
                                            String colorStr = buzzWordAd.bgColor != null ? Integer.toHexString(buzzWordAd.bgColor)  : "null";
                                            buzzWordAd.impressionUrl = Uri.parse(buzzWordAd.impressionUrl).buildUpon().appendQueryParameter("color", colorStr).toString();
                                            buzzWordAd.clickUrl = Uri.parse(buzzWordAd.clickUrl).buildUpon().appendQueryParameter("color", colorStr).toString();
                                            buzzWordAd.clientRequestTime = formatter.format(new Date());
                                            buzzWordAds.add(buzzWordAd);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception stops the loop, keeps the ads already added and
                                // reports a failure event from this I/O thread.
                                e.printStackTrace();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("error", e.getMessage());
                                Event event = new Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, params);
                                Utils.trackEvent(event);
                            }
                        }

                        @Override
                        public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, final String s, final Throwable throwable) {

                            Timber.d("FAIL! With Response: " + s);

                            // Failure tracking is posted to the main looper, unlike the
                            // parse-error path above, which tracks on the I/O thread.
                            Looper mainLooper = LauncherApp.application.getMainLooper();
                            Handler handler = new Handler(mainLooper);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> params = new HashMap<>();

                                    if (throwable != null && !TextUtils.isEmpty(throwable.getMessage()))
                                        params.put("error", throwable.getMessage());
                                    if (!TextUtils.isEmpty(s))
                                        params.put("adpresponse", s);
                                    Event event = new Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, params);
                                    Utils.trackEvent(event);
                                }
                            });
                        }
                    };

                    // Synchronous mode runs the callbacks inside client.get on this I/O thread, so
                    // buzzWordAds is complete before the callable returns it.
                    responseHandler.setUseSynchronousMode(true);

                    // placement is set by fetchKeywords, the only route into this request. params
                    // goes straight after the path, so it has to bring its own query separator;
                    // ClientTest carries the stored wt_ad_test preference, or -1 when it is unset.
                    String placementId = getAdpAdPlacementId(placement.getLocation());
                    String adRequestUrl = Utils.adpDomainUrl() + "/ad/appviewinterstitial" + params + "&ClientTest=" + PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.getApplicationContext()).getInt("wt_ad_test", -1) + placementId;

                    Timber.d("adRequest is " + adRequestUrl);
                    client.get(adRequestUrl, requestParams, responseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while building or sending the request is reported as the same
                    // failure event, and the callable still returns the list, empty in that case.
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("error", e.getMessage());
                    Event event = new Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, paramsMap);
                    Utils.trackEvent(event);
                }

                return Optional.of(buzzWordAds);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnNext(new Consumer<Optional<List<BuzzWordAd>>>() {
                    @Override
                    public void accept(Optional<List<BuzzWordAd>> buzzWordAds) throws Exception {
                        // Stamped on every emission, including an empty list after a failed
                        // request, so a failed load is also served from cache until five minutes
                        // pass.
                        lastKeywordsRefresh = System.nanoTime();

                        // ADP keywords are only published while Yahoo terms are off
                        if (!shouldShowYahooTerms) {
                            List<BuzzWordAd> buzzWordsList = buzzWordAds.or(new ArrayList<BuzzWordAd>());
                            // clear plus addAll keeps the list object that listeners already hold.
                            // Iterating backwards lets a listener unregister itself during its
                            // callback.
                            InterstitialKeywordsManager.this.buzzWordAds.clear();
                            InterstitialKeywordsManager.this.buzzWordAds.addAll(buzzWordsList);
                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                listeners.get(i).onKeywordsLoaded(InterstitialKeywordsManager.this.buzzWordAds);
                            }
                        }
                    }
                }).onErrorReturn(new Function<Throwable, Optional<List<BuzzWordAd>>>() {
                    @Override
                    public Optional<List<BuzzWordAd>> apply(Throwable throwable) throws Exception {
                        // Turns any error into an absent value, so the bare subscribe in loadADP
                        // never receives an error.
                        return Optional.<List<BuzzWordAd>>absent();
                    }
                });
    }

    public void addCompletionListener(OnKeywordsLoadedListener listener) {
        // A listener already registered is ignored, so each one is notified once per load.
        if (instance.listeners.contains(listener))
            return;

        instance.listeners.add(listener);
    }

    public void removeCompletionListener(OnKeywordsLoadedListener listener) {
        instance.listeners.remove(listener);

        // Removing the last listener disposes a load in flight. Its result is never delivered and
        // lastKeywordsRefresh is not updated, so the next fetchKeywords requests again.
        if (instance.listeners.isEmpty() && buzzDisposable != null && !buzzDisposable.isDisposed())
            buzzDisposable.dispose();
    }

    public interface OnKeywordsLoadedListener {
        void onKeywordsLoaded(List<BuzzWordAd> buzzWordAds);
    }

    /**
     * Returns the PlacementId query fragment: "&PlacementId=" followed by the override, or, when
     * none is set, the id configured for the interstitial format at location type.
     */
    private String getAdpAdPlacementId(String type) {
        AdsPlacements adsPlacements = new AdsPlacements(LauncherApp.application);
        String placement = placementIdOverride == null ? adsPlacements.getPlacementId(AdPlacementFormats.INTERSTITIAL, type) : placementIdOverride;

        return "&PlacementId=" + placement;
    }

    private Map<Integer, Integer> adIdClickMap = new HashMap<>();
}
