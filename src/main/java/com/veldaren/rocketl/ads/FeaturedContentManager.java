/*
 * Loads paged featured content from a content API and hands each new page to a pagination
 * listener. onMore cancels any running load, waits for event parameters from Utils, then
 * subscribes to createObservable. That stream makes a blocking HTTP request on an I/O thread and
 * parses the JSON into FeaturedContent objects. Back on the main thread, entries whose content id
 * is already in the inherited itemIdHashSet are dropped, the rest are appended to the inherited
 * items list, and only those new entries reach the listener. callImpression separately fires
 * impression pings for shown items.
 */
package com.veldaren.rocketl.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.veldaren.rocketl.util.Hosts;
import com.veldaren.rocketl.util.Utils;
import com.veldaren.rocketl.views.adfeed.presenters.PaginationFeedController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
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

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FeaturedContentManager extends PaginationFeedController<FeaturedContent> {

    /**
     * Page size. The inherited items list size is sent as the skip offset, so after two full pages
     * the next request uses count=4 and skip=8.
     */
    private static int ITEMS_COUNT = 4;
    private final boolean LOGD = false;

    private Disposable featuresDisposable;

    /**
     * Shared asynchronous client used only for impression pings; the handler below ignores both
     * success and failure, so a ping's outcome is never reported.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {

        }

        @Override
        public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    public void startFeed(OnPaginationListener<FeaturedContent> onPaginationListener, String topic) {
        super.startFeed(onPaginationListener, topic);
    }

    /**
     * Disposing the previous subscription first drops a page still in flight, so overlapping calls
     * deliver only the latest result. The subscription is created inside the callback because the
     * request URL needs the event parameter string, which arrives asynchronously.
     */
    public void onMore(final OnPaginationListener<FeaturedContent> onPaginationListener, String topic) {

        try {
            if ((featuresDisposable != null && !featuresDisposable.isDisposed())) {
                featuresDisposable.dispose();
            }

            Utils.getEventParams(true, new Utils.ParamsCallback() {
                @Override
                public void onReady(String params) {
                    featuresDisposable = createObservable(params, onPaginationListener, topic).subscribe();
                }
            });
        } catch (RejectedExecutionException | IllegalStateException e) {
            // Scheduling failures are only logged; the listener gets no callback for this call.
            e.printStackTrace();
        }
    }

    /**
     * URLs that are null, empty or the literal text "null" in any case are skipped, so no request
     * is sent for them.
     */
    public void callImpression(FeaturedContent content) {
        String url = content.getImpressionUrl();
        if (url == null || url.equalsIgnoreCase("null") || url.isEmpty()) {
            return;
        }
        Timber.d("Calling Featured Content Impression For %s: %s", content.getContentId(), url);
        client.get(LauncherApp.application, url, responseHandler);
    }

    /**
     * Builds a cold stream for one page; nothing runs until onMore subscribes. The callable
     * returns a present Optional even when the request or parsing fails, so the listener is then
     * still called, with an empty list.
     */
    private Observable<Optional<List<FeaturedContent>>> createObservable(final String params, final OnPaginationListener<FeaturedContent> onPaginationListener, final String topic) {
        return Observable.fromCallable(new Callable<Optional<List<FeaturedContent>>>() {

            @Override
            public Optional<List<FeaturedContent>> call() throws Exception {
                // Filled by the response handler, which in synchronous mode has finished by the
                // time client.get returns.
                final List<FeaturedContent> featured = new ArrayList<>();
                // Stamps each entry in UTC, with a literal 000 after the milliseconds to give six
                // fractional digits.
                final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS'000'", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    SyncHttpClient client = new SyncHttpClient();
                    RequestParams requestParams = new RequestParams();

                    AsyncHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String s) {
                            try {
                                JSONObject response = new JSONObject(s);
                                JSONArray adArray = response.optJSONArray("Content");
                                if (adArray != null) {
                                    for (int j = 0; j < adArray.length(); j++) {
                                        JSONObject ad = adArray.getJSONObject(j);
                                        FeaturedContent featuredContent = new FeaturedContent(ad);
                                        featuredContent.setClientRequestTime(formatter.format(new Date()));
                                        featured.add(featuredContent);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse error stops the loop, but entries already added stay in
                                // the list and are still delivered.
                                Timber.e(e, "onSuccess(): EXCEPTION -> %s", e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, final String responseString, final Throwable throwable) {

                            // The failure event is posted to the main looper, so tracking runs on
                            // the main thread instead of the I/O thread this callback runs on.
                            Looper mainLooper = LauncherApp.application.getMainLooper();
                            Handler handler = new Handler(mainLooper);
                            handler.post(() -> {
                                HashMap<String, String> params = new HashMap<>();

                                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage()))
                                    params.put("error", throwable.getMessage());
                                if (!TextUtils.isEmpty(responseString))
                                    params.put("adpresponse", responseString);
                                Event event = new Event("adp_content_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null, params);
                                Utils.trackEvent(event);
                            });
                        }
                    };

                    // Synchronous mode runs the callbacks inside client.get on this I/O thread,
                    // which is what lets the callable return the filled list.
                    responseHandler.setUseSynchronousMode(true);

                    String contentDomainUrl = Hosts.resolve("https://content-api.example");

                    String type = topic;
                    String lang = Locale.getDefault().getLanguage();
                    // Portuguese devices get the Brazilian news feed
                    int languageType = 0;
                    // Any device whose default language is pt gets the news_brazil tag whatever
                    // topic was requested; other languages keep topic.
                    switch (lang) {
                        case "pt":
                            languageType = 1;
                            break;
                    }

                    switch (languageType) {
                        case 1:
                            type = "news_brazil";
                            break;
                        default:
                            break;
                    }

                    String url;
                    // A real topic queries the tag endpoint; null or "default" falls back to the
                    // general featured endpoint. params is appended with no separator, so it has
                    // to bring its own leading &.
                    if (type != null && !type.equals("default")) {
                        url = contentDomainUrl + "/articletag?tags=" + type + "&count=" + ITEMS_COUNT + "&skip=" + items.size() + "&eventsource=com.zaldario.email&productid=10040" + params;
                    } else {
                        url = contentDomainUrl + "/content/featured?count=" + ITEMS_COUNT + "&skip=" + items.size() + "&productid=10040" + params;
                    }
                    Timber.d("Featured Content URL: %s", url);
                    client.get(url, requestParams, responseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return Optional.of(featured);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnNext(featuredContentOptional -> {
                    // Runs on the main thread. Deduplicating by content id against earlier pages
                    // means an overlapping page reports only its unseen entries; null entries are
                    // dropped.
                    List<FeaturedContent> features = featuredContentOptional.or(new ArrayList<>());
                    List<FeaturedContent> contents = new ArrayList<>();
                    for (FeaturedContent featureContent : features) {
                        if (featureContent != null && !itemIdHashSet.contains(featureContent.getContentId())) {
                            contents.add(featureContent);
                            items.add(featureContent);
                            itemIdHashSet.add(featureContent.getContentId());
                        }
                    }
                    if (onPaginationListener != null)
                        onPaginationListener.onMoreLoaded(contents);
                })
                .onErrorReturn(throwable -> Optional.<List<FeaturedContent>>absent());
    }
}
