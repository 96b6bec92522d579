/*
 * Keeps one lazily created shared manager, returned by every getInstance call, through which ad
 * clicks are reported either by ad object or by id.
 */
package com.veldaren.rocketl.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendingKeywordsManager {

    private static TrendingKeywordsManager instance;


    private TrendingKeywordsManager() {
        Map<String, Integer> sentencesToSkip = new HashMap<>();
        List<BuzzWordAd> buzzCache = new ArrayList<>();
        List<BuzzWordAd> forcedOrder = new ArrayList<>();
    }

    public static TrendingKeywordsManager getInstance() {
        if (instance == null) {
            instance = new TrendingKeywordsManager();
        }
        return instance;
    }

    public void reportClick(BuzzWordAd ad) {
        // Reads adId from the object, so a null ad throws NullPointerException here instead of
        // reaching the id overload.
        reportClick(ad.adId);
    }

    public void reportClick(Integer adId) {
    }

}
