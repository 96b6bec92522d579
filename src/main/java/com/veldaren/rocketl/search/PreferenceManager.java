package com.veldaren.rocketl.search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The search settings: the URL prefix of the chosen search engine (the query is appended to it)
 * and whether search suggestions are fetched.
 */
public class PreferenceManager {
    private static final String PREFERENCES = "search_settings";
    private static final String SEARCH_ENGINE = "search_engine";
    private static final String GOOGLE_SEARCH_SUGGESTIONS = "google_search_suggestions";
    /** The same default engine as SettingsItemPresenter.getEnabledSearchEngine. */
    private static final String DEFAULT_SEARCH_ENGINE = "https://search.searchportal.example/search?q=";

    private static volatile PreferenceManager instance;

    private final SharedPreferences mPrefs;

    public static PreferenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PreferenceManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getSearchEngine() {
        return mPrefs.getString(SEARCH_ENGINE, DEFAULT_SEARCH_ENGINE);
    }

    public void setSearchEngine(String searchEngine) {
        mPrefs.edit().putString(SEARCH_ENGINE, searchEngine).apply();
    }

    public boolean getGoogleSearchSuggestionsEnabled() {
        return mPrefs.getBoolean(GOOGLE_SEARCH_SUGGESTIONS, true);
    }
}
