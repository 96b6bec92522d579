/*
 * Hosts a news feed as right-swipe custom content. Both constructors run init, which measures the
 * display, builds a single "Trending" category list, inflates the layout and adds an AdFeedView
 * for the news-tab placement into its container. Showing the content logs an impression and tells
 * the feed it is visible. Activity results with request code 122 are passed on to the feed. Touch
 * interception never consumes events itself; it only toggles whether the parent may intercept, so
 * the feed keeps gestures until a leftward drag on its first tab hands them back.
 */
package com.veldaren.rocketl.customcontent.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaldario.email.R;
import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.Workspace;
import com.veldaren.rocketl.ads.Placement;
import com.veldaren.rocketl.base.RxRightSwipeContentView;
import com.veldaren.rocketl.util.DisplayCutoutSupport;
import com.veldaren.rocketl.util.Utils;
import com.veldaren.rocketl.views.adfeed.AdFeedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsView extends RxRightSwipeContentView {
    private Context context;
    /**
     * Display size filled once in init. If no WindowManager is available it stays an empty rect,
     * which contains no point, so ACTION_DOWN then lets the parent intercept.
     */
    private Rect screenSize;

    public AdFeedView adFeedView;
    private float originX;
    /**
     * Captured at each ACTION_DOWN, so the whole gesture is judged by the tab state at its start.
     */
    private boolean isFirstTab;

    public NewsView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        this.init();

    }

    public NewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    @Override
    public long getCustomScreenId() {
        return Workspace.CUSTOM_CONTENT_SCREEN_ID_NEWS;
    }

    @Override
    public boolean onContentShown(boolean animation) {
        Utils.trackEvent(new Event("adp_impression", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "news_tab", new HashMap<String, String>()));
        adFeedView.onAdFeedShown();
        return super.onContentShown(animation);
    }

    @Override
    public boolean onContentHidden() {
        return super.onContentHidden();
    }

    @Override
    public void invalidate() {

    }

    @Override
    public boolean shouldHideNavBar() {
        return false;
    }

    @Override
    public String getType() {
        return "news";
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Only request code 122 is forwarded. Any other code, or a result the feed does not
        // consume, returns false so another handler can take it.
        if (requestCode == 122) {
            if (adFeedView.onActivityResult_2(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // A touch that starts inside the display bounds blocks parent interception, claiming
            // the gesture for the feed. The start X is remembered for the move check.
            case MotionEvent.ACTION_DOWN:
                originX = x;
                if (adFeedView != null) {
                    isFirstTab = adFeedView.isFirstTab();
                }
                if (screenSize.contains((int) x, (int) y)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                float deltaX = x - originX;

                // A leftward drag on the first tab, such as down at 300 and now at 220 giving
                // deltaX -80, lets the parent intercept again and makes the feed release focus.
                if (deltaX < 0 && isFirstTab) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    adFeedView.releaseFocus();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release restores parent interception so the next gesture starts unblocked.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }


        // Returning false means children still receive every event; this view only changes the
        // parent's permission.
        return false;
    }

    void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        screenSize = new Rect();
        if (wm != null) {
            wm.getDefaultDisplay().getRectSize(screenSize);
        }
        List<String> categories = loadCategories();

        initViews(categories);
    }

    private void initViews(List<String> categories) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_newsview, this, true);

        View toolbar = findViewById(R.id.view_top_bar_ad_feed);
        DisplayCutoutSupport.INSTANCE.notchSupport(root, toolbar);

        adFeedView = new AdFeedView(context, Placement.NEWS_TAB, categories, null);

        ((FrameLayout) root.findViewById(R.id.frameLayout_newsView_container)).addView(adFeedView);
    }


    private List<String> loadCategories() {
        List<String> trendingCategory = new ArrayList<>();
        trendingCategory.add("Trending");
        return trendingCategory;
    }
}
