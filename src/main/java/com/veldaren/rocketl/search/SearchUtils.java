package com.veldaren.rocketl.search;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the address of a search with the search engine chosen in the launcher settings.
 */
public final class SearchUtils {

    public interface SearchUrlCallback {
        void onSearchUrl(String searchUrl);
    }

    private SearchUtils() {
    }

    /**
     * Hands the callback the engine's URL prefix followed by the encoded query, e.g.
     * "https://www.bing.com/search?q=" + "red+shoes". The location is where the search was made.
     */
    public static void getSearchUrl(Context context, String query, String location, SearchUrlCallback callback) {
        String engine = PreferenceManager.getInstance(context).getSearchEngine();
        String encodedQuery;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedQuery = query;
        }
        callback.onSearchUrl(engine + encodedQuery);
    }
}
