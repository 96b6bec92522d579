package com.veldaren.rocketl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldaren.rocketl.animations.LauncherAnimator;
import com.veldaren.rocketl.customcontent.RightSwipeContentView;
import com.veldaren.rocketl.customcontent.news.NewsView;
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView;

import java.util.ArrayList;

/**
 * The home screen pages, swiped sideways: the side pages on the left (news -304, then email -301),
 * then the app pages (screen ids 0, 1, ...). The first app page is the default page.
 */
public class Workspace extends ViewPager {
    public static final long CUSTOM_CONTENT_SCREEN_ID_EMAIL = -301L;
    public static final long CUSTOM_CONTENT_SCREEN_ID_NEWS = -304L;

    private final ArrayList<Long> mScreenOrder = new ArrayList<>();
    private final ArrayList<View> mPages = new ArrayList<>();
    private final LongArrayMap<CellLayout> mWorkspaceScreens = new LongArrayMap<>();
    private final WorkspaceAdapter mAdapter = new WorkspaceAdapter();
    private Launcher mLauncher;
    private LauncherAnimator mAnimator;
    private boolean mInitialized;
    private View mCurrentPageView;
    private int mScrollState = SCROLL_STATE_IDLE;
    private NewsView mNewsView;
    private ProductivityCustomContentView mProductivityView;

    /** Moves a page animation on between frames, so that it also ends where nothing is drawn. */
    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_IDLE) {
                computeScroll();
                postDelayed(this, 16);
            }
        }
    };

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        // Every page stays attached: the side pages hold fragments and feeds.
        setOffscreenPageLimit(10);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == SCROLL_STATE_SETTLING) {
                    removeCallbacks(mSettleRunnable);
                    postDelayed(mSettleRunnable, 16);
                }
            }
        });
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    /** The app pages by screen id. */
    public LongArrayMap<CellLayout> getScreens() {
        return mWorkspaceScreens;
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < mScreenOrder.size() ? mScreenOrder.get(index) : -1;
    }

    /** The default page: the first app page. */
    public int getDefaultPage() {
        for (int i = 0; i < mScreenOrder.size(); i++) {
            if (mScreenOrder.get(i) >= 0) {
                return i;
            }
        }
        return 0;
    }

    /** The app page with this id, made (at the right) if there is none yet. */
    public CellLayout getOrCreateScreen(long screenId) {
        CellLayout screen = mWorkspaceScreens.get(screenId);
        if (screen == null) {
            screen = new CellLayout(getContext());
            mWorkspaceScreens.put(screenId, screen);
            mScreenOrder.add(screenId);
            mPages.add(screen);
            mAdapter.notifyDataSetChanged();
        }
        return screen;
    }

    /** Empties every app page (the pages and the side pages stay, so the shown page does not change). */
    public void removeAllWorkspaceScreens() {
        for (CellLayout screen : mWorkspaceScreens) {
            screen.removeAllViews();
        }
    }

    /** Removes the empty app pages after the first one. */
    public void removeExtraEmptyScreens() {
        for (int i = mScreenOrder.size() - 1; i >= 0; i--) {
            long screenId = mScreenOrder.get(i);
            if (screenId > 0 && mWorkspaceScreens.get(screenId).getChildCount() == 0) {
                mScreenOrder.remove(i);
                mPages.remove(i);
                mWorkspaceScreens.remove(screenId);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Adds the view at the cell of the given app page. */
    public void addInScreen(View child, long screenId, int x, int y, int spanX, int spanY) {
        CellLayout screen = getOrCreateScreen(screenId);
        screen.addViewToCellLayout(child, -1, View.generateViewId(), new CellLayout.LayoutParams(x, y, spanX, spanY));
    }

    /** Adds the view at the first free cell of the app pages, on a new page if all are full. */
    public void addToFirstFreeCell(View child, ItemInfo info) {
        int[] cell = new int[2];
        long screenId = 0;
        while (true) {
            CellLayout screen = getOrCreateScreen(screenId);
            if (screen.findFirstVacantCell(cell)) {
                info.container = ItemInfo.CONTAINER_DESKTOP;
                info.screenId = screenId;
                info.cellX = cell[0];
                info.cellY = cell[1];
                addInScreen(child, screenId, cell[0], cell[1], 1, 1);
                return;
            }
            screenId++;
        }
    }

    /**
     * Puts the side pages (news, then email) at the left and registers them with the launcher; the
     * pages are made once and the same ones are put back after the news page was taken out.
     */
    public void createCustomContentContainer() {
        for (int i = mScreenOrder.size() - 1; i >= 0; i--) {
            if (mScreenOrder.get(i) < 0) {
                mScreenOrder.remove(i);
                mPages.remove(i);
            }
        }
        mLauncher.rightSwipeContentViews.clear();
        if (mNewsView == null) {
            mNewsView = new NewsView(getContext(), null);
            mProductivityView = new ProductivityCustomContentView(getContext());
        }
        addCustomContentPage(mNewsView, 0);
        addCustomContentPage(mProductivityView, 1);
        resetPages();
    }

    /**
     * Lays the pages out again from the first one after pages were put in or taken out at the
     * left, keeping the shown page (or the default page if it is gone), so that the scroll
     * position is the page index times the page width.
     */
    private void resetPages() {
        int index = mCurrentPageView != null ? mPages.indexOf(mCurrentPageView) : -1;
        setAdapter(null);
        setAdapter(mAdapter);
        setCurrentItem(index >= 0 ? index : getDefaultPage(), false);
    }

    private void addCustomContentPage(RightSwipeContentView view, int index) {
        mScreenOrder.add(index, view.getCustomScreenId());
        mPages.add(index, view);
        mLauncher.rightSwipeContentViews.add(index, view);
    }

    public boolean hasCustomContent() {
        for (long id : mScreenOrder) {
            if (id < 0) {
                return true;
            }
        }
        return false;
    }

    /** Removes the side page with this id. */
    public void removeCustomContentPage(long screenId) {
        int index = mScreenOrder.indexOf(screenId);
        if (index < 0) {
            throw new IllegalArgumentException("No custom content page " + screenId);
        }
        View page = mPages.get(index);
        mScreenOrder.remove(index);
        mPages.remove(index);
        mLauncher.rightSwipeContentViews.remove(page);
        resetPages();
    }

    public void moveToScreen(long screenId, boolean animate) {
        int index = mScreenOrder.indexOf(screenId);
        if (index >= 0) {
            setCurrentItem(index, animate);
        }
    }

    public void moveToDefaultScreen(boolean animate) {
        setCurrentItem(getDefaultPage(), animate);
    }

    /** The side page shown now, or null on an app page. */
    public RightSwipeContentView getCurrentCustomContent() {
        int index = getCurrentItem();
        if (index >= 0 && index < mPages.size() && mPages.get(index) instanceof RightSwipeContentView) {
            return (RightSwipeContentView) mPages.get(index);
        }
        return null;
    }

    /** Starts page tracking once the pages are bound: side pages are told when shown or hidden. */
    public void initWorkspace() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mAnimator = new LauncherAnimator(getContext());
        int current = getCurrentItem();
        mCurrentPageView = current < mPages.size() ? mPages.get(current) : null;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mAnimator.onScroll(mLauncher, position);
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    mAnimator.onPageBeganMoving(mLauncher);
                } else if (state == SCROLL_STATE_IDLE) {
                    mAnimator.onPageFinishedMoving(mLauncher);
                }
            }
        });
        onPageChanged(getCurrentItem());
    }

    private void onPageChanged(int position) {
        if (!mInitialized || position < 0 || position >= mPages.size()) {
            return;
        }
        View page = mPages.get(position);
        if (page == mCurrentPageView) {
            return;
        }
        View previous = mCurrentPageView;
        mCurrentPageView = page;
        if (previous instanceof RightSwipeContentView) {
            ((RightSwipeContentView) previous).onContentHidden();
        }
        if (page instanceof RightSwipeContentView) {
            ((RightSwipeContentView) page).onContentShown(true);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        if (!smoothScroll) {
            onPageChanged(getCurrentItem());
        }
    }

    private class WorkspaceAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = mPages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = mPages.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
