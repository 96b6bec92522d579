/*
 * Stores and reads launcher settings in one private SharedPreferences file, and builds the rows
 * shown on the settings screen. A single instance is created lazily and holds the application
 * context's preferences. Each setter writes one key with apply(). Each getter reads that key back
 * with a fixed default. The search-engine and GDPR rows are derived from stored values and from
 * flags the caller passes in. Each search-engine row carries its query URL prefix as data, and the
 * stored prefix is turned back into a display label.
 */
package com.veldaren.rocketl.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zaldario.email.R;
import com.veldaren.rocketl.LauncherApp;
import com.veldaren.rocketl.search.PreferenceManager;
import com.veldaren.rocketl.util.GdprCategories;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class SettingsItemPresenter {
    /**
     * volatile so a thread that sees a non-null instance also sees its preferences fully set up;
     * double-checked locking in getInstance relies on this.
     */
    private static volatile SettingsItemPresenter instance;
    private SharedPreferences mPrefs;

    /**
     * Only the first caller's context is used, and only its application context is kept; later
     * calls ignore their argument and return the same object.
     */
    public static SettingsItemPresenter getInstance(Context c) {
        if (instance == null) {
            synchronized (SettingsItemPresenter.class) {
                if (instance == null) {
                    instance = new SettingsItemPresenter(c);
                }
            }
        }
        return instance;
    }

    public void setDefaultLauncherPromptShown(boolean PromptShownStatus) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("pref_default_launcher_prompt_shown", PromptShownStatus);
        editor.apply();
    }

    public void setEmailTimeFormateIs12(Boolean formate) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("pref_email_time_is12", formate);
        editor.apply();
    }

    public Boolean getEmailTimeFormateIs12() {
        return mPrefs.getBoolean("pref_email_time_is12", true);
    }

    public void setYahooAdClicks(int clicks) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("pref_yahoo_ad_clicks", clicks);
        editor.apply();
    }

    public int getYahooAdClicks() {
        return mPrefs.getInt("pref_yahoo_ad_clicks", 0);
    }

    public void setYahooAdDayPeriod(Long date) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong("pref_yahoo_first_click_date", date);
        editor.apply();
    }

    /**
     * With no stored value, the default is the current time, so each call before the first save
     * returns a new "now" rather than a fixed date.
     */
    public Long getYahooAdDayPeriod() {
        return mPrefs.getLong("pref_yahoo_first_click_date", new Date().getTime());
    }

    public void setInterstitialLastShownTime(Long lastTime, String placement) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong("pref_yahoo_interstitial_last_shown_" + placement, lastTime);
        editor.apply();
    }

    /**
     * Each placement has its own key made by appending the placement name, so placement "home"
     * reads the key ending in "_home"; a placement never recorded yields 0.
     */
    public Long getInterstitialLastShownTime(String placement) {
        return mPrefs.getLong("pref_yahoo_interstitial_last_shown_" + placement, 0L);
    }

    public void setCategorySelectionUpdate(GdprCategories gdprCategories) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("category_selected", new Gson().toJson(gdprCategories));
        editor.apply();
    }

    /**
     * An empty stored string means nothing was saved yet. A default GdprCategories is then
     * persisted, so later calls take the else branch, and a fresh object round-tripped through
     * Gson is returned.
     */
    public GdprCategories getCategorySelectionUpdate() {
        GdprCategories gdprCategories;
        Gson gson = new Gson();
        String json = mPrefs.getString("category_selected", "");
        if (Objects.equals(json, "")) {
            setCategorySelectionUpdate(new GdprCategories());

            GdprCategories DefaultGdprCategories = new GdprCategories();
            String defaultJson = gson.toJson(DefaultGdprCategories);
            gdprCategories = gson.fromJson(defaultJson, GdprCategories.class);
        } else {
            gdprCategories = gson.fromJson(json, GdprCategories.class);
        }

        return gdprCategories;
    }

    private SettingsItemPresenter(Context c) {
        init(c.getApplicationContext());
    }

    /**
     * Always returns the search-engine row first, so the list holds one row outside the EEA and
     * two inside it.
     */
    public List<SettingsItemModel> getItemModelList(Context c, boolean isInsideEea, boolean isGdprConsentGranted) {
        List<SettingsItemModel> itemList = new ArrayList<>();
        itemList.add(getSearchEngineSelectionModel(c));
        // Only include the GDPR consent option if the user is in the European Economic Area (GDPR
        // applicability location).
        if (isInsideEea) {
            itemList.add(getGdprModel(c, isGdprConsentGranted));
        }
        return itemList;
    }

    /**
     * Builds one row per entry of the search-engine string array, in array order. Labels matching
     * one of three known names get that engine's query prefix. Any other label gets the same
     * prefix that getEnabledSearchEngine falls back to when nothing is stored.
     */
    public List<SettingsItemModel> getSearchEngineSelections(Context c) {
        List<SettingsItemModel> SearchEngineList = new ArrayList<>();

        // Get the search engines from string array
        String[] searchEnginesArray = LauncherApp.application.getResources().getStringArray(R.array.array_search_engines);
        for (String searchEngine : searchEnginesArray) {
            SettingsItemModel item = new SettingsItemModel();
            item.setText(searchEngine);
            if ("Google".equals(searchEngine)) {
                item.setDataString("https://www.google.com/search?client=EmailLauncher&ie=UTF-8&oe=UTF-8&q=");
            } else if ("Bing".equals(searchEngine)) {
                item.setDataString("https://www.bing.com/search?q=");
            } else if ("DuckDuckGo".equals(searchEngine)) {
                item.setDataString("https://duckduckgo.com/?t=EmailLauncher&q=");
            } else {
                item.setDataString("https://search.searchportal.example/search?q=");
            }
            SearchEngineList.add(item);
        }
        return SearchEngineList;
    }

    public String getDefaultSource() {
        return mPrefs.getString("pref_default_source", "");
    }

    public String getEnabledSearchEngine() {
        return mPrefs.getString("pref_search_engine", "https://search.searchportal.example/search?q=");
    }

    public void setDefaultSource(String feedSource) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("pref_default_source", feedSource);

        editor.apply();
    }

    /**
     * Besides its own key, the prefix is pushed to PreferenceManager, so both stores hold the same
     * engine after a change.
     */
    public void setEnabledSearchEngine(String searchEngine) {
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString("pref_search_engine", searchEngine);
        edit.apply();
        PreferenceManager.getInstance(LauncherApp.application).setSearchEngine(searchEngine);
    }

    public boolean hasShownWalkthrough() {
        return mPrefs.getBoolean("pref_walkthrough_shown", false);
    }

    public boolean isLockscreenEnabled() {
        return mPrefs.getBoolean("pref_lockscreen", false);
    }

    public boolean isNewsContentEnabled() {
        return mPrefs.getBoolean("pref_news_service", true);
    }

    public boolean isEmailOverlayEnabled() {
        return mPrefs.getBoolean("pref_email_window_overlay", true);
    }

    public boolean isQuickShortcutOverlayEnabled() {
        return mPrefs.getBoolean("pref_quick_shortcut_window_overlay", true);
    }


    public boolean isIapPurchased() {
        return mPrefs.getBoolean("pref_enable_iap", false);
    }

    public void setIapIsPurchased(boolean purchased) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("pref_enable_iap", purchased);
        editor.apply();
    }

    public int getFreeReminder() {
        return mPrefs.getInt("pref_free_reminder_count", 0);
    }

    public void setFreeReminder(int count) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("pref_free_reminder_count", count);
        editor.apply();
    }

    public int getEmailOverLaynumber() {
        return mPrefs.getInt("pref_email_overlay_email_number", 0);
    }

    public void setEmailOverLaynumber(int number) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("pref_email_overlay_email_number", number);
        editor.apply();
    }

    /**
     * Returns null, not an empty string, when no reminder date has been stored.
     */
    public String getDateOfLastReminder() {
        return mPrefs.getString("pref_last_reminder_date", null);
    }

    public void setDateOfLastReminder(String date) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("pref_last_reminder_date", date);
        editor.apply();
    }

    /**
     * The tag cloud theme name (RMTagTheme.Companion.Theme); "N/A" until one is stored.
     */
    public String getMessengerBuzzWordsTheme() {
        return mPrefs.getString("pref_messenger_buzz_words_theme", "N/A");
    }

    public void setMessengerBuzzWordsTheme(String theme) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("pref_messenger_buzz_words_theme", theme);
        editor.apply();
    }

    /**
     * The row text decides what a click does in the fragment. Granted consent shows the revoke
     * text with a black-tinted check icon. Otherwise it shows the grant text with a policy icon
     * and no tint, which the row view treats as clearing any filter.
     */
    private SettingsItemModel getGdprModel(Context c, boolean isGdprConsentGranted) {
        SettingsItemModel gdprConsentOption = new SettingsItemModel();
        if (isGdprConsentGranted) {
            gdprConsentOption.setText(c.getString(R.string.settings_pref_gdpr_consent_revoke));
            gdprConsentOption.setDrawable(R.drawable.ic_check);
            gdprConsentOption.setDrawableTint(ContextCompat.getColor(c, R.color.black));
        } else {
            gdprConsentOption.setText(c.getString(R.string.settings_pref_gdpr_consent_grant));
            gdprConsentOption.setDrawable(R.drawable.ic_policy);
        }
        return gdprConsentOption;
    }

    /**
     * Reverses the label-to-prefix mapping of getSearchEngineSelections by exact string match; any
     * unmatched prefix, including the stored default, is shown with the fallback label.
     */
    private SettingsItemModel getSearchEngineSelectionModel(Context c) {
        SettingsItemModel item = new SettingsItemModel();
        String searchEngineListSelected = getEnabledSearchEngine();

        String defaultSearch;
        if ("https://www.google.com/search?client=EmailLauncher&ie=UTF-8&oe=UTF-8&q=".equals(searchEngineListSelected)) {
            defaultSearch = "Google";
        } else if ("https://www.bing.com/search?q=".equals(searchEngineListSelected)) {
            defaultSearch = "Bing";
        } else if ("https://duckduckgo.com/?t=EmailLauncher&q=".equals(searchEngineListSelected)) {
            defaultSearch = "DuckDuckGo";
        } else {
            defaultSearch = "Yahoo";
        }
        // The text has the form "<title>: <label>". The fragment splits it on ": " and compares
        // the first part to the same title string to recognise this row, so the separator must
        // stay in step.
        item.setText(c.getString(R.string.settings_pref_search_engine) + ": " + defaultSearch);
        item.setDrawable(R.drawable.ic_setting_search);
        // Keeps the raw stored prefix as data, so the row still identifies the engine even when
        // the label is the fallback.
        item.setDataString(searchEngineListSelected);
        return item;
    }


    /**
     * MODE_PRIVATE keeps the file readable only by this app; every getter and setter above depends
     * on mPrefs being set here during construction.
     */
    private void init(Context c) {
        String prefname = "com.zaldario.email.prefs";
        mPrefs = c.getSharedPreferences(prefname, Context.MODE_PRIVATE);
    }
}
