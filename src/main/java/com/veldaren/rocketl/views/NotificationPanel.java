/*
 * Runs a pull-down panel over the launcher: a sliding drawer holding a search bar with history
 * suggestions and voice input, above a refreshable, endlessly paged feed of featured content and
 * buzz words. The constructor looks up the drawer views, wires the search bar, then builds the
 * feed adapter and presenter on one shared item list; the presenter reports list changes back
 * through the notify callbacks, which forward them to the adapter. The drawer's open and close
 * listeners swap the hotseat and handle for the panel, change the status bar colour, send
 * analytics events and reload the feed on every open. Typed or spoken text either opens a browser
 * at the URL or is turned into a search URL off the main thread, stored in history on a separate
 * thread, and launched. onDestroy detaches the presenter and drops the launcher reference, so it
 * has to be the last call on an instance.
 */
package com.veldaren.rocketl.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldario.email.R;
import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.Hotseat;
import com.veldaren.rocketl.LauncherApp;
import com.veldaren.rocketl.MainLauncher;
import com.veldaren.rocketl.ads.BuzzWordAd;
import com.veldaren.rocketl.ads.FeaturedContent;
import com.veldaren.rocketl.ads.Placement;
import com.veldaren.rocketl.keyboard.KeyboardUtils;
import com.veldaren.rocketl.search.HistoryDatabase;
import com.veldaren.rocketl.search.HistoryItem;
import com.veldaren.rocketl.search.SearchAdapter;
import com.veldaren.rocketl.search.SearchUtils;
import com.veldaren.rocketl.util.SearchSTT;
import com.veldaren.rocketl.util.Utils;
import com.veldaren.rocketl.util.ViewUtilsKt;
import com.veldaren.rocketl.views.adfeed.adapters.FeedAdapter;
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem;
import com.veldaren.rocketl.views.adfeed.models.AppItem;
import com.veldaren.rocketl.views.adfeed.presenters.AdFeedPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import timber.log.Timber;

/**
 * Serves as the pull-to-refresh listener, the presenter's event sink and the adapter's
 * featured-content listener; initNewsFeed registers this same instance in all three roles.
 */
public class NotificationPanel implements SwipeRefreshLayout.OnRefreshListener, AdFeedPresenter.AdFeedPresenterEvent, FeedAdapter.OnFeaturedContentListener {

    private MainLauncher mainLauncher;
    public RMSlidingDrawer slidingDrawer;
    private ImageView imageViewHandle;
    private Hotseat hotseat;

    private RecyclerView recyclerView;

    public AdFeedPresenter adFeedPresenter;
    /**
     * Read by the drawer-open listener to choose between the swipe and click impression events,
     * and cleared on close, so an open counts as a click unless this is set to true beforehand.
     */
    public boolean swipedOpen = false;
    /**
     * Set when featured content is clicked and cleared whenever the drawer closes.
     */
    public boolean contentShown = false;
    public boolean adShown = false;

    private FeedAdapter newsFeedAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The same list instance goes to both FeedAdapter and AdFeedPresenter in initNewsFeed; the
     * notify callbacks replace only this field, not the adapter's or presenter's reference.
     */
    private List<FeedItem> items = new ArrayList<>();

    /**
     * 0 until the drawer first opens, then 1 for a swipe open or 2 for a click open; logged when
     * featured content is clicked.
     */
    private int openFromTag = 0;

    private Window window;

    private SearchSTT searchSTT;
    private SearchAdapter mSearchAdapter;
    private HistoryDatabase mHistoryDatabase;
    private InputMethodManager imm;

    private AutoCompleteTextView et;
    private Button button;
    private ImageButton imageButton;

    /**
     * onListener and offListener are swapped on the mic button so that one tap starts speech
     * recognition and the next stops it.
     */
    private View.OnClickListener onListener;
    private View.OnClickListener offListener;
    /**
     * Kept in a field so the drawer-open listener can remove the previous instance before adding a
     * new one, leaving a single impression listener however often the panel opens.
     */
    private RecyclerView.OnScrollListener panelScrollListener;

    /**
     * The context is cast to MainLauncher, so any other context throws ClassCastException; init()
     * then looks views up through the launcher at once, so its layout must already be set.
     */
    public NotificationPanel(Context context) {
        mainLauncher = (MainLauncher) context;
        init();
    }

    /**
     * Only the one row at position is rebound; the list passed in becomes the stored reference.
     */
    @Override
    public void notifyAdapterOfChange(int position, List<FeedItem> items) {
        this.items = items;
        newsFeedAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemNoChange() {

    }

    @Override
    public void notifyAdapterOfNewItem(int position, List<FeedItem> items) {
        this.items = items;
        newsFeedAdapter.notifyItemInserted(position);
    }

    @Override
    public void notifyAdapterOfRangeInserted(int startPosition, int endPosition, List<FeedItem> items) {
        this.items = items;
        newsFeedAdapter.notifyItemRangeInserted(startPosition, endPosition - startPosition);
    }

    @Override
    public void notifyAdapterOfRemovedItem(int position, List<FeedItem> items) {
        newsFeedAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onFirstBuzzInsert() {
        // The listener removes itself on its first call, so the scroll to the top happens once,
        // after the next layout, when the inserted row has real bounds.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                recyclerView.removeOnLayoutChangeListener(this);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The adapter is told where the buzz feed will go before the featured content is cleared
        // and both sources are requested again.
        newsFeedAdapter.onRefreshingBuzz(adFeedPresenter.getBuzzFeedPositionToAdd());
        adFeedPresenter.clearFeaturedContent();
        adFeedPresenter.setOnPanelSlide(true);
        adFeedPresenter.loadFeaturedContent();
        adFeedPresenter.loadBuzzWords(true);
        // Resetting the endless listener lets paging start again from the first page on the fresh
        // list.
        endlessRecyclerOnScrollListener.reset();

        // The spinner is hidden as soon as the reloads are requested, not when they finish.
        swipeRefreshLayout.setRefreshing(false);
    }

    public boolean isDrawerOpen() {
        return slidingDrawer.isOpened();
    }

    /**
     * Returns true when it handled the result: only while the drawer is open and the request code
     * is 122; otherwise false so the caller can pass the result on.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (slidingDrawer.isOpened() && (requestCode == 122)) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra(RecognizerIntent.EXTRA_RESULTS)) {
                ArrayList<String> voiceResults = data.getStringArrayListExtra (RecognizerIntent.EXTRA_RESULTS);

                // An empty result list returns true here, before the mic button is reset below.
                if (voiceResults.isEmpty()) {
                    return true;
                } else {
                    et.setText(voiceResults.get(0));
                    processQuery("voice");
                    searchSTT.stop();
                }
            }
            // Any handled result, including a cancelled one, puts the mic button back to its idle
            // state: start-listening listener, full alpha and primary tint.
            imageButton.setOnClickListener(offListener);
            imageButton.setAlpha(1f);
            Drawable d = imageButton.getDrawable();
            d.setTint(ContextCompat.getColor(mainLauncher, R.color.primary));
            return true;
        }
        return false;
    }

    private void addItemToHistory(final String title, final String url) {

        // The database work runs on its own thread; a missing instance is fetched lazily through
        // the launcher, and the listed exceptions are only logged, so a history failure never
        // reaches the caller.
        Runnable runnable = () -> {
            try {
                if (mHistoryDatabase == null) {

                    //Needs to call the instance method from the context of the activity,
                    //since the database is not initialized
                    mHistoryDatabase = HistoryDatabase.getInstance(mainLauncher);
                }
                mHistoryDatabase.visitHistoryItem(url, title);
            } catch (IllegalStateException e) {
                Timber.e("IllegalStateException in updateHistory");
            } catch (NullPointerException e) {
                Timber.e("NullPointerException in updateHistory");
            } catch (android.database.sqlite.SQLiteException e) {
                Timber.e("SQLiteException in updateHistory");
            }
        };

        // With a null URL no thread starts and nothing is recorded.
        if (url != null) {
            Thread mThread = new Thread(runnable);
            mThread.start();
        }
    }

    private void init() {
        Timber.d("init");

        // The window and keyboard service are needed by the drawer listeners that initViews
        // installs.
        window = mainLauncher.getWindow();
        imm = (InputMethodManager) mainLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);

        // init views
        initViews();
        // initViews must run first: initSearchBar and initNewsFeed use the views it looks up and
        // each returns early if they are null.
        initSearchBar();
        initNewsFeed();
    }

    private void initViews() {
        slidingDrawer = mainLauncher.findViewById(R.id.slidingDrawer_notif_panel);
        imageViewHandle = mainLauncher.findViewById(R.id.imageView_handle);

        // Without the drawer or its handle none of the panel listeners are installed; the other
        // init steps still run on the views they need.
        if (slidingDrawer == null || imageViewHandle == null) {
            return;
        }

        View imageViewBack = mainLauncher.findViewById(R.id.imageView_notif_panel_back);
        View up = mainLauncher.findViewById(R.id.frameLayout_notif_panel_up);
        ImageView imageViewUp = mainLauncher.findViewById(R.id.imageView_notif_panel_up);


        recyclerView = mainLauncher.findViewById(R.id.recyclerView_notif_panel);
        swipeRefreshLayout = mainLauncher.findViewById(R.id.swipeRefreshLayout_notif_panel);

        et = mainLauncher.findViewById(R.id.editText_notif_panel);
        button = mainLauncher.findViewById(R.id.button_notif_panel_search);
        imageButton = mainLauncher.findViewById(R.id.button_mic_notif_panel);

        hotseat = mainLauncher.findViewById(R.id.hotseat);

        // Runs on every open, after the drawer has finished opening: hides the hotseat and handle,
        // sets the opaque status bar, tells the presenter the feed is visible and sends one
        // impression event.
        slidingDrawer.setOnDrawerOpenListener(() -> {
            imageViewHandle.setVisibility(View.GONE);
            hotseat.setVisibility(View.GONE);

            // opaque status bar while the panel is open
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mainLauncher, R.color.primaryDark));

            if (adFeedPresenter != null) {
                adFeedPresenter.onAdFeedViewShown();
            }

            // swipedOpen true sends the swipe event and sets openFromTag to 1; otherwise the click
            // event and 2.
            if (swipedOpen) {
                Timber.i("CUSTOM NOTIFICATION PANEL SWIPED OPEN");
                openFromTag = 1;
                Utils.trackEvent(
                        new Event("custom_notification_panel_swipe", EventType.Impression, EventImportance.Info,
                                EventActivityLevel.Active, null, new HashMap<>())
                );
            } else {
                // "click open"
                Timber.i("CUSTOM NOTIFICATION PANEL CLICKED OPEN");
                openFromTag = 2;
                Utils.trackEvent(
                        new Event("custom_notification_panel_click", EventType.Impression, EventImportance.Info,
                                EventActivityLevel.Active, null, new HashMap<>())
                );
            }

            // Each open starts from a cleared featured list, reloads buzz words and featured
            // content, refreshes all rows, resets paging and scrolls to the top.
            adFeedPresenter.clearFeaturedContent();
            adFeedPresenter.loadBuzzWords(false);
            adFeedPresenter.setOnPanelSlide(true);
            adFeedPresenter.loadFeaturedContent();
            newsFeedAdapter.notifyDataSetChanged();
            endlessRecyclerOnScrollListener.reset();
            recyclerView.smoothScrollToPosition(0);

            // The old impression listener is removed first so listeners do not pile up across
            // opens; the new one sends an event each time scrolling stops with the list at offset
            // 0.
            recyclerView.removeOnScrollListener(panelScrollListener);
            panelScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.computeVerticalScrollOffset() == 0) {
                            Utils.trackEvent(
                                    new Event("custom_notification_panel_click",
                                            EventType.Impression, EventImportance.Info, EventActivityLevel.Active,
                                            Placement.NOTIFICATION_PANEL.getLocation(), new HashMap<>())
                            );
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(panelScrollListener);

            // handle back, drawer options
            slidingDrawer.setFocusableInTouchMode(true);
            // The drawer must hold focus for the key listener to receive the back key; the handler
            // then closes it only on the key-up of BACK and consumes that event.
            slidingDrawer.requestFocus();
            slidingDrawer.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    slidingDrawer.animateClose();

                    hotseat.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            });
        });
        // Runs whenever the drawer finishes closing, whatever closed it: drops focus and the
        // keyboard from the search field, restores the hotseat and handle and makes the status bar
        // transparent.
        slidingDrawer.setOnDrawerCloseListener(() -> {
            et.clearFocus();
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

            hotseat.setVisibility(View.VISIBLE);
            imageViewHandle.setVisibility(View.VISIBLE);

            window.setStatusBarColor(ContextCompat.getColor(mainLauncher, android.R.color.transparent));

            if (adFeedPresenter != null) {
                adFeedPresenter.onAdFeedViewHidden();
            }

            // Both flags are cleared so the next open starts as a click open with no content
            // shown.
            swipedOpen = false;
            contentShown = false;

            Timber.i("CUSTOM NOTIFICATION PANEL CLOSED");
        });

        // The back arrow and the up area both close the drawer with animation and show the hotseat
        // straight away, without waiting for the close listener.
        imageViewBack.setOnClickListener((view) -> {
            slidingDrawer.animateClose();
            hotseat.setVisibility(View.VISIBLE);
            Timber.i("CUSTOM NOTIFICATION PANEL CLOSED");
        });
        up.setOnClickListener((view) -> {
            slidingDrawer.animateClose();
            hotseat.setVisibility(View.VISIBLE);
            Timber.i("CUSTOM NOTIFICATION PANEL CLOSED");
        });

    }

    // FEATURED CONTENT
    @Override
    public void onFeaturedContentShown(FeaturedContent featuredContent) {
        adFeedPresenter.onFeaturedContentShown(featuredContent);
    }

    @Override
    public void onFeaturedContentClick() {
        // Marks content as shown and clears adShown; openFromTag is logged to record how the panel
        // was opened.
        loadAdmobInterstitialAd();
        contentShown = true;
        adShown = false;
        Timber.i("onFeaturedContentClick() %s", openFromTag);
    }

    private void loadAdmobInterstitialAd() {
    }

    /**
     * Always reports false.
     */
    public boolean isShowingAd() {
        return false;
    }

    public void showAd() {
    }

    private void initNewsFeed() {
        if (swipeRefreshLayout == null || recyclerView == null) {
            return;
        }

        // This instance receives the pull-to-refresh gesture through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        // SlowerRecyclerLayoutManager is a LinearLayoutManager, so the endless listener below can
        // read its positions.
        linearLayoutManager = new SlowerRecyclerLayoutManager(mainLauncher, RecyclerView.VERTICAL, false);

        newsFeedAdapter = new FeedAdapter(mainLauncher, items, com.veldaren.rocketl.ads.Placement.NOTIFICATION_PANEL, this);
        recyclerView.setAdapter(newsFeedAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // When the endless listener asks for another page, the presenter loads more items; the
        // page number it passes is not used.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                adFeedPresenter.onLoadMore();
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // A pool size of 0 for view type 1 means views of that type are never kept for reuse and
        // are created anew each time.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1,0);
        // Built last, on the same items list as the adapter, so presenter changes are announced
        // through the notify callbacks on this instance.
        adFeedPresenter = new AdFeedPresenter(com.veldaren.rocketl.ads.Placement.NOTIFICATION_PANEL, items, this, "");
    }

    private void initSearchBar() {
        if (button == null || et == null || imageButton == null) {
            return;
        }

        // Sizes are set in dp rather than sp.
        ViewUtilsKt.setTextSizeInDp(button, 16f);
        ViewUtilsKt.setTextSizeInDp(et, 20f);

        // The recognizer gets its listener further down in this method.
        searchSTT = new SearchSTT(mainLauncher);

        button.setOnClickListener(view -> processQuery());

        // The search action only acts on non-empty text, yet true is returned for every action, so
        // the editor never falls back to its default handling.
        et.setOnEditorActionListener((v, actionId, event) -> {
            if (!TextUtils.isEmpty(et.getText().toString()) && actionId == EditorInfo.IME_ACTION_SEARCH) {
                imageButton.setVisibility(View.VISIBLE);
                processQuery();
            }
            return true;
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The search button and mic button are mutually exclusive: any text shows the
                // button and hides the mic, empty text does the reverse. The label reads Go only
                // when the whole text parses as a URL.
                int btnVisibility = View.GONE;
                String str = et.getText().toString();

                if (str.length() > 0) {
                    btnVisibility = View.VISIBLE;
                }

                button.setText(isUrl(str)?R.string.action_go: R.string.abandoned_search);
                button.setVisibility(btnVisibility);

                btnVisibility = View.VISIBLE;

                if (str.length() > 0) {
                    btnVisibility = View.GONE;
                }

                imageButton.setVisibility(btnVisibility);
            }
        });

        initializeSearchSuggestions(et);

        // offListener starts listening; onListener stops it and restores the idle look, the same
        // reset that onSuccess, onFailure and onActivityResult apply.
        offListener = view -> startSearch(imageButton);

        onListener = view -> {
            searchSTT.stop();
            imageButton.setOnClickListener(offListener);
            imageButton.setAlpha(1f);
            Drawable d = imageButton.getDrawable();
            d.setTint(ContextCompat.getColor(mainLauncher, R.color.primary));
        };

        imageButton.setOnClickListener(offListener);

        // A recognized phrase is placed in the field and sent through processQuery with location
        // "voice"; a failure only stops the recognizer and resets the button.
        searchSTT.setResultListener(new SearchSTT.OnSSTResultListener() {
            @Override
            public void onSuccess(String text) {
                imageButton.setOnClickListener(offListener);
                imageButton.setAlpha(1f);
                Drawable d = imageButton.getDrawable();
                d.setTint(ContextCompat.getColor(mainLauncher, R.color.primary));
                et.setText(text);
                processQuery("voice");
                searchSTT.stop();
            }

            @Override
            public void onFailure() {
                searchSTT.stop();
                imageButton.setAlpha(1f);
                imageButton.setOnClickListener(offListener);
                Drawable d = imageButton.getDrawable();
                d.setTint(ContextCompat.getColor(mainLauncher, R.color.primary));
            }

            @Override
            public void onVolumeChanged(double vol) {
                // The volume is scaled by 100 to give the mic button's alpha, so 25 gives 0.25 and
                // 100 gives full opacity.
                double scaledVol = vol / 100f;
                imageButton.setAlpha((float) scaledVol);
            }
        });
    }

    private void initializeSearchSuggestions(final AutoCompleteTextView autoCompleteTextView) {
        // Suggestions appear after the first character, in a drop-down anchored to the search bar
        // rather than the field.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setDropDownAnchor(R.id.quickSearchbar_notif_panel);

        setTextChangeListener(autoCompleteTextView);
        setDropDownItemClickListener(autoCompleteTextView);

        // Selecting all on focus lets new typing replace the previous query.
        autoCompleteTextView.setSelectAllOnFocus(true);
        mSearchAdapter = new SearchAdapter(mainLauncher);
        mSearchAdapter.setOpenSource("qsb_suggestion");
        autoCompleteTextView.setAdapter(mSearchAdapter);
    }

    private boolean isUrl(String str) {
        Matcher m = Patterns.WEB_URL.matcher(str);

        // matches() takes the whole query, so a phrase that only mentions an address is searched.
        return m.matches();
    }

    private void processQuery() {
        processQuery("quick_search_bar");
    }

    private void processQuery(final String location) {
        // The whole field is checked as a URL: "example.com/a" goes to the browser, while a
        // sentence containing it is searched.
        String query = et.getText().toString();
        boolean isUrl = isUrl(query);

        if (isUrl) {
            et.setText("");
            Intent intent = KeyboardUtils.INSTANCE.getBrowserActivityForBigKeyboard(mainLauncher.getApplicationContext());
            intent.setAction("com.zaldario.email.action.BROWSER");
            Uri data = Uri.parse((!query.startsWith("http://") && !query.startsWith("https://")) ? "https://" + query : query);
            intent.setData(data);
            intent.putExtra("location", location);
            intent.putExtra("source", "custom_notification_panel");
            mainLauncher.startActivity(intent);
        } else {
            // Non-URL text is resolved to a search URL asynchronously in searchQuery.
            searchQuery(query, "custom_notification_panel", location);
        }
    }

    /**
     * Launches a resolved URI and then empties and unfocuses the search field.
     */
    private void search(final Uri queryUri, final String openSource, final String location) {
        Timber.i("SEARCH TRIGGERED");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(queryUri);

        // The intent built just above has only an action and data, so getPackage() is null and the
        // browser intent from KeyboardUtils is used, started in a new task that clears the old
        // one, with source and location extras.
        if (intent.getPackage() == null) {
            intent = KeyboardUtils.INSTANCE.getBrowserActivityForBigKeyboard(mainLauncher);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (openSource != null) {
                intent.putExtra("source", openSource);
            }
            intent.putExtra("location", location);
            intent.setData(queryUri);
        }

        mainLauncher.startActivity(intent);
        et.setText("");
        et.clearFocus();
    }

    /**
     * Sets the action for suggestion item selection.
     */
    private void setDropDownItemClickListener(final AutoCompleteTextView autoCompleteTextView) {

        // Each suggestion is handled by its type: history entry, buzz-word ad or app; any other
        // type does nothing.
        autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = mSearchAdapter.getItem(position);
            if (item instanceof HistoryItem) {
                HistoryItem historyItem = (HistoryItem) item;

                try {
                    String url = historyItem.getUrl();
                    // History entries whose URL begins with "Search for" are searched again by
                    // their title; any other entry opens its stored URL. A NullPointerException
                    // from the entry is logged and the keyboard stays up.
                    if (url.startsWith("Search for")) {
                        searchQuery(historyItem.getTitle(), "history_item_" + historyItem.getTitle(), "notif_panel_qsb_suggestion");
                    } else {
                        search(Uri.parse(url), "history_item_url", "notif_panel_qsb_suggestion");
                    }

                    ((android.view.inputmethod.InputMethodManager) mainLauncher
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
                } catch (NullPointerException e) {
                    Timber.e("NullPointerException on item click");
                }

            } else if (item instanceof BuzzWordAd) {
                BuzzWordAd ad = (BuzzWordAd)item;
                // An ad without a click URL does nothing; otherwise the field is cleared, a click
                // event sent and the URL opened with an eventsource parameter naming this
                // placement.
                if (!TextUtils.isEmpty(ad.clickUrl)) {
                    autoCompleteTextView.setText("");
                    Utils.trackEvent(
                            new Event("buzz_word_click", EventType.Click, EventImportance.Info,
                                    EventActivityLevel.Active, "notif_panel_qsb_suggestion", new HashMap<>())
                    );
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ad.clickUrl).buildUpon().appendQueryParameter("eventsource", "notif_panel_qsb_suggestion").build());

                    mainLauncher.startActivity(intent);
                }
            } else if (item instanceof AppItem) {
                AppItem appItem = (AppItem) item;

                HashMap<String, String> params = new HashMap<>();
                params.put("suggested_app", appItem.getAppName());
                Utils.trackEvent(
                        new Event("app_suggested_opened", EventType.Click, EventImportance.Info,
                                EventActivityLevel.Active, "notif_panel_qsb", params));

                Intent launchIntent = appItem.getIntent();
                // Sponsored apps get a second event, and when the launch intent has data, a copy
                // of it receives a fresh click id, the advertising id and this app's package as
                // query parameters, so the item's own intent is left as it was.
                if (appItem.getSponsored()) {
                    Utils.trackEvent(
                            new Event("app_sponsored_tapped", EventType.Click, EventImportance.Info,
                                    EventActivityLevel.Active, "notif_panel_qsb", params));
                    String googleId = LauncherApp.googleAdvertisingId;
                    final String clickId = UUID.randomUUID().toString();
                    final String bundle = LauncherApp.application.getPackageName();

                    if (launchIntent != null && launchIntent.getData() != null) {
                        launchIntent = new Intent(launchIntent);
                        launchIntent.setData(launchIntent.getData().buildUpon()
                                .appendQueryParameter("clickid", clickId)
                                .appendQueryParameter("androidid", googleId)
                                .appendQueryParameter("bundle", bundle).build());
                    }

                }

                if (launchIntent != null) {

                    mainLauncher.startActivity(launchIntent);
                }
                // The field is cleared even when the app has no launch intent.
                et.setText("");
            }
        });
    }

    private void setTextChangeListener(final AutoCompleteTextView autoCompleteTextView) {
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Emptying the field makes the adapter count buzz-word impressions again.
                if (autoCompleteTextView.getText().toString().isEmpty()) {
                    mSearchAdapter.setShouldCallBuzzImpressions(true);
                }
            }
        });
    }

    // Observables

    private void searchQuery(final String query, final String openSource, final String location) {
        // SearchUtils hands back the search URL; parsing it, and tracking the search when the URL
        // contains that host, run on the IO scheduler, and history storage and launch run on the
        // main thread.
        SearchUtils.getSearchUrl(mainLauncher, query, location, (searchUrl) ->
                Observable.fromCallable(() -> {
                    if (searchUrl.contains("google.com")) {
                        Utils.trackSearch(query, location, openSource);
                    }

                    return Uri.parse(searchUrl);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            addItemToHistory(query, uri.toString());
                            search(uri, openSource, location);
                        }, e -> {
                        })
        );
    }

    /**
     * Starts recognition, swaps the button to its stop listener and tints the icon red while
     * listening.
     */
    private void startSearch(ImageButton imageButton) {
        searchSTT.start();
        imageButton.setOnClickListener(onListener);
        Drawable d = imageButton.getDrawable();
        d.setTint(Color.RED);
    }

    // STATES

    public void onDestroy() {
        // The presenter is detached and dropped before the adapter is released; the launcher and
        // recognizer references are nulled so this panel no longer holds them.
        adFeedPresenter.onDetach();
        adFeedPresenter = null;

        if (newsFeedAdapter != null) {
            newsFeedAdapter.onDestroy();
        }

        // Misc.
        mainLauncher = null;
        searchSTT = null;
    }

}
