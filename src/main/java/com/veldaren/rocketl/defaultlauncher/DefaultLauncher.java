/*
 * Decides when to ask the user to make this app the home launcher, opens the system screens for
 * choosing one, and logs analytics once the app has become default. Default status comes from
 * resolving an ACTION_MAIN/CATEGORY_HOME intent with MATCH_DEFAULT_ONLY and comparing the resolved
 * package with "com.zaldario.email". makePrefered is the main entry: it toggles
 * FakeLauncherActivity around starting a home intent, then openDefault shows either the home
 * settings screen or a guideline toast picked by an experiment. Two preference flags persist
 * across sessions: the last stored default status and whether the conversion was already logged.
 */
package com.veldaren.rocketl.defaultlauncher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.zaldario.email.R;
import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.FakeLauncherActivity;
import com.veldaren.rocketl.LauncherAppState;
import com.veldaren.rocketl.MainLauncher;
import com.veldaren.rocketl.settings.SettingsItemPresenter;
import com.veldaren.rocketl.util.LauncherUtils;
import com.veldaren.rocketl.util.Utils;
import com.veldaren.rocketl.windowalert.WindowAlert;
import com.veldaren.rocketl.windowalert.WindowAlertManager;

import java.util.HashMap;

import timber.log.Timber;

public class DefaultLauncher {

    /**
     * DEBUG is a constant true, so every Timber.d call guarded by it always runs.
     */
    private static final Boolean DEBUG= true;
    private static String defaultPackageName = "";

    public static boolean shouldPromptDefaultDialog(Activity activity) {

        if (DEBUG) {
            Timber.d("Check if app is Default");
        }

        // The check event is sent before any early return, so it is logged even when the activity
        // is null or the app is already default.
        Utils.trackEvent(new Event(
                "default_check",
                EventType.System,
                EventImportance.Info,
                EventActivityLevel.Passive,
                null,
                new HashMap()
        ),true);
        // Returns false when the activity is null or the app is already default. Otherwise it
        // returns true unless the activity was launched with "action_set_default_launcher", which
        // is the case showSystemDefaultDialog acts on.
        if (activity == null || isDefaultLauncher(activity.getApplication())) {
            return false;
        }

        Intent intent = activity.getIntent();
        // A missing intent is treated as a non-matching action, so the result is true.
        return !"action_set_default_launcher".equals(intent != null ? intent.getAction() : null);
    }

    /**
     * Unlike shouldPromptDefaultDialog, this calls activity.getApplication() without a null check,
     * so activity must be non-null.
     */
    public static boolean showSystemDefaultDialog(Activity activity) {

        if (!isDefaultLauncher(activity.getApplication())) {
            Intent intent = activity.getIntent();
            if ("action_set_default_launcher".equals(intent != null ? intent.getAction() : null)) {
                Utils.trackEvent(new Event(
                        "set_default_notification_clicked",
                        EventType.Click, EventImportance.Info,
                        EventActivityLevel.Active,
                        null,
                        new HashMap()));
                // Returns true only after logging the click and starting makePrefered with source
                // "notification". Any other path returns false.
                DefaultLauncher.makePrefered(activity, "notification");
                return true;
            }
        }

        return false;
    }

    public static void trackDefaultConversions(MainLauncher launcher) {

        if (isDefaultLauncher(launcher.getApplication())) {

            // The framework events are sent at most once per install, because trackWithFramework
            // sets the tracked flag. The Firebase user property is still set on every call while
            // the app is default.
            if (!conversionTracked(launcher.getApplicationContext())) {
                trackWithFramework(launcher);
            }
            launcher.mFirebaseAnalytics.setUserProperty("default_launcher", String.valueOf(true));
        }
    }

    /**
     * The same "launcher_set_default" name goes to Firebase, the app events logger and AppsFlyer.
     * Email-launcher builds also log an achievement event. The tracked flag is written last, so if
     * an earlier call throws, the flag stays false and the next trackDefaultConversions retries
     * every event.
     */
    private static void trackWithFramework(MainLauncher launcher) {

        launcher.mFirebaseAnalytics.logEvent("launcher_set_default", new Bundle());
        launcher.appEventsLogger.logEvent("launcher_set_default");
        if (LauncherUtils.isEmailLauncher()) {
            Bundle facebookParams = new Bundle();
            facebookParams.putString("fb_description", "launcher_set_default");
            launcher.appEventsLogger.logEvent("fb_mobile_achievement_unlocked", facebookParams);
        }
        AppsFlyerLib.getInstance().logEvent(launcher.getApplicationContext(), "launcher_set_default", null);

        setConversionTracked(launcher.getApplicationContext());
    }

    /**
     * Check if it is default launcher
     *
     * @param app
     * @return true if it is default launcher
     */
    public static boolean isDefaultLauncher(Application app) {
        // A null ResolveInfo and any exception during resolution both count as not default.
        try {
            ResolveInfo resolveInfo = getDefaultResolveInfo(app);
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (DEBUG) {
                    Timber.d("Default is package: %s", packageName);
                }

                return "com.zaldario.email".equals(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same resolution as isDefaultLauncher but returns the raw package name, or null when nothing
     * resolves or resolution throws.
     */
    public static String getDefaultLauncherPackageName(Application app) {
        try {
            ResolveInfo resolveInfo = getDefaultResolveInfo(app);
            if (resolveInfo != null) {
                return resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Check if the default changed
     *
     * @param app
     * @return true if the default launcher changed since previous session
     */
    public static boolean hasDefaultChanged(Application app) {
        // Compares live status with the stored "default_launcher" preference, which reads false
        // until written. On a fresh install it reports a change only if the app is already
        // default. It keeps reporting true until setCurrentDefault stores the new value.
        boolean currentDefault = isDefaultLauncher(app);
        if (getCurrentDefault(app) != currentDefault) {
            return true;
        }
        return false;
    }

    /**
     * In this class the call sits inside try blocks except in openDefault's false branch, where an
     * exception propagates to the caller.
     */
    public static ResolveInfo getDefaultResolveInfo(Application app) throws RuntimeException {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Order matters here. clearDefaultsForNewAppChooser already starts a home intent, then the
     * resolved default picks the path. Both paths reach openDefault with openSystemDefaultChooser
     * true. The prompt-shown flag is set only if every earlier step completes, because any
     * exception jumps to the catch.
     */
    public static void makePrefered(Activity activity, String source) {
        try {
            clearDefaultsForNewAppChooser(activity);

            ResolveInfo resolveInfo = getDefaultResolveInfo(activity.getApplication());
            boolean hasDefault = resolveInfo != null;

            if (hasDefault) {
                showClearDefaultsDialog(activity, source);
            } else {
                openDefault(activity, true, source);
            }

            SettingsItemPresenter.getInstance(activity).setDefaultLauncherPromptShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will set the system for a new app chooser, or in other words does not default to any particular launcher
     *
     * @param context
     */
    public static void clearDefaultsForNewAppChooser(Context context) {
        // FakeLauncherActivity is enabled only around startActivity and then returned to
        // COMPONENT_ENABLED_STATE_DEFAULT, its manifest state. DONT_KILL_APP keeps this process
        // alive through each state change.
        PackageManager packageManager = context.getPackageManager();
        ComponentName fakeLauncherActivity = new ComponentName(context, FakeLauncherActivity.class);
        packageManager.setComponentEnabledSetting(fakeLauncherActivity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the context here may not be an Activity.
        selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(selector);

        packageManager.setComponentEnabledSetting(fakeLauncherActivity, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    /**
     * Written with apply, so the value is stored asynchronously. It is read back by
     * hasDefaultChanged through getCurrentDefault.
     */
    public static void setCurrentDefault(Context context, boolean currentDefault) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("default_launcher", currentDefault)
                .apply();
    }

    public static boolean getCurrentDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("default_launcher", false);
    }

    /**
     * Clear the default launcher and show default dialog
     *
     * @param app
     */
    private static void showClearDefaultsDialog(Activity app, String sourse) {
        setDefLauncher(app, sourse);
    }

    /**
     * Same toggle as clearDefaultsForNewAppChooser, but it calls openDefault while the component
     * is enabled and then forces it to DISABLED rather than back to its manifest state.
     */
    private static void setDefLauncher(Activity activity, String sourse) {
        if (DEBUG) {
            Timber.d("setDefLauncher");
        }
        PackageManager packageManager = activity.getPackageManager();
        ComponentName fakeLauncherActivity = new ComponentName(activity, FakeLauncherActivity.class);
        packageManager.setComponentEnabledSetting(fakeLauncherActivity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        openDefault(activity, true, sourse);
        packageManager.setComponentEnabledSetting(fakeLauncherActivity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Open app default dialog
     *
     * @param activity
     * @param openSystemDefaultChooser
     */
    public static void openDefault(Activity activity, boolean openSystemDefaultChooser, final String source) {

        // The source is stored before branching, so it is recorded even on the early-return path.
        SettingsItemPresenter.getInstance(activity).setDefaultSource(source);

        // With true, the home intent starts and control falls through to the guidance below. With
        // false and a resolvable default, showClearDefaultsDialog re-enters openDefault with true,
        // so the recursion stops after one level. With false and no default, no intent is started
        // and only the guidance runs.
        if (openSystemDefaultChooser) {

            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(selector);

        } else {
            boolean hasDefault = getDefaultResolveInfo(activity.getApplication()) != null;

            if (hasDefault) {
                showClearDefaultsDialog(activity, source);
                return;
            }
        }

        if (LauncherUtils.isEmailLauncher()) {
            // source must be non-null because equals is called on it. Example: an email build on
            // API 29 with source "notification" opens the home settings screen instead of a toast,
            // while source "home" falls to the experiment switch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !source.equals("home")) {

                openHomeSettingsForDefault(activity);


            } else {

                // Experiment value "a" shows the email-styled guideline and logs
                // "show_default_overlay_b". "default" shows the white guideline and logs
                // "show_default_overlay_a". Any other value matches no case, so nothing is shown
                // or logged.
                switch (LauncherAppState.getInstance().getExperimentManager().showDefaultOverlayEmail()) {
                    case "a":
                        Utils.trackEvent(new Event(
                                "show_default_overlay_b",
                                EventType.Impression,
                                EventImportance.Info,
                                EventActivityLevel.Active,
                                null,
                                new HashMap()
                        ));
                        showDefaultOverlayToast(R.layout.activity_default_launcher_guideline_email, activity);
                        break;
                    case "default":
                        Utils.trackEvent(new com.zaldario.tracking.Event(
                                "show_default_overlay_a",
                                EventType.Impression,
                                EventImportance.Info,
                                EventActivityLevel.Active,
                                null,
                                new HashMap()
                        ));
                        showDefaultOverlayToast(R.layout.activity_default_launcher_guideline_white, activity);

                }
            }
        } else {
            // Non-email builds always get the white guideline and the "show_default_overlay_a"
            // event.
            Utils.trackEvent(new com.zaldario.tracking.Event(
                    "show_default_overlay_a",
                    EventType.Impression,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null,
                    new HashMap()
            ));
            showDefaultOverlayToast(R.layout.activity_default_launcher_guideline_white, activity);
        }
    }

    public static void openHomeSettingsForDefault(Activity activity) {
        Intent i = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
        activity.startActivity(i);
    }

    private static void showDefaultOverlayToast(int layoutId, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        // The empty text is replaced by setView with the inflated layout. The toast is placed at
        // the top centre, 10dp down from the edge.
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Utils.convertDpToPixels(10));
        toast.show();
    }

    public static boolean conversionTracked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("default_conversion_tracked", false);
    }

    /**
     * The flag is only ever set to true in this class, so once the conversion has been logged it
     * is not logged again by trackDefaultConversions.
     */
    public static void setConversionTracked(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("default_conversion_tracked", true)
                .apply();
    }

    public static void showDefaultSteps(final Context context) {
        final WindowAlertManager manager = WindowAlertManager.getInstance();
        manager.beginTransaction(new WindowAlertManager.WindowAlertTransaction() {
            @Override
            public void onReady() {
                // The alert is added only when none with the "default_window_view_overlay" key
                // exists, so repeated calls do not stack overlays.
                WindowAlert alert = manager.getAlert("default_window_view_overlay");
                if (alert == null) {
                    WindowAlert windowAlert = new WindowAlert.Builder(context, "default_window_view_overlay")
                            .setDismissable(true)
                            .setDraggable(true)
                            .setOptional(false)
                            .setDismissable(false)
                            .setDraggable(false)
                            .setDuration(5000)
                            .setPosition(0, 0)
                            .setView(new DefaultWindowView(context))
                            .build();

                    manager.addAlert(windowAlert);
                }
            }

            // Errors from the transaction are ignored, so a failed transaction shows nothing and
            // reports nothing.
            @Override public void onError(Throwable e) {
            }
        });
    }

    /**
     * A plain prefix match with null giving false. Example: "com.veldaren.app" matches, but
     * "com.zaldariox.app" does not, because "com.zaldario." includes the dot. Prefixes without a
     * trailing dot, such as "com.applock.launcher", also match longer names like
     * "com.applock.launcherpro".
     */
    public static boolean isAcceptedDefaultLauncher(String defaultPackageName) {

        if (defaultPackageName == null) {
            return  false;
        }

        return defaultPackageName.startsWith("com.zaldario.") ||
                defaultPackageName.startsWith("mobi.deallauncher.") ||
                defaultPackageName.startsWith("com.veldaren.") ||
                defaultPackageName.startsWith("com.applock.launcher") ||
                defaultPackageName.startsWith("com.mobi.sportshub") ||
                defaultPackageName.startsWith("finance.trading.cryptocurrency.stocks.forex");
    }
}
