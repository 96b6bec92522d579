package com.veldaren.rocketl.search;

import com.veldaren.rocketl.localsearch.base.SearchFeedItem;

/**
 * One visited page of the search history: its URL, its title and the icon shown beside it in the
 * suggestions (a drawable id).
 */
public class HistoryItem implements SearchFeedItem {
    private final String url;
    private final String title;
    private final int imageId;

    public HistoryItem(String url, String title, int imageId) {
        this.url = url;
        this.title = title;
        this.imageId = imageId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }
}
