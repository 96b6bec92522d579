package com.veldaren.rocketl.views.adfeed.presenters;

import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages items into a feed. items holds every item loaded so far and itemIdHashSet their ids, so a
 * subclass can skip what it already has; a new feed starts empty.
 */
public abstract class PaginationFeedController<T extends FeedItem> {

    protected List<T> items = new ArrayList<>();
    protected Set<String> itemIdHashSet = new HashSet<>();

    public interface OnPaginationListener<T> {
        void onMoreLoaded(List<T> added);
    }

    public void startFeed(OnPaginationListener<T> onPaginationListener, String topic) {
        items.clear();
        itemIdHashSet.clear();
        onMore(onPaginationListener, topic);
    }

    public void loadMore(OnPaginationListener<T> onPaginationListener, String topic) {
        onMore(onPaginationListener, topic);
    }

    public abstract void onMore(OnPaginationListener<T> onPaginationListener, String topic);
}
