/*
 * Runs the launcher's home activity. On creation it installs the splash screen, injects
 * dependencies, starts the attribution and analytics SDKs and binds a default-launcher service,
 * then builds the launcher UI either at once or after a remote config fetch succeeds or fails.
 * Binding callbacks from the base class lay out the default workspace, then fade the home screen
 * in and replay any launch intent not yet handled. Each resume records an app-open event, may
 * restart the process under memory pressure, and decides whether to show the full-screen prompt to
 * become the default launcher, using flags set by onNewIntent and a five-minute cool-down timer.
 * Incoming intents route to the inbox, news pages, icon packs or URLs, and activity and permission
 * results go to the right-swipe content views before the base class.
 */
package com.veldaren.rocketl;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldario.email.R;
import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.ads.AdMobNativeManager;
import com.veldaren.rocketl.ads.Placement;
import com.veldaren.rocketl.base.BaseBoundService;
import com.veldaren.rocketl.customcontent.RightSwipeContentView;
import com.veldaren.rocketl.customcontent.firebase.RemoteConfigFetchListener;
import com.veldaren.rocketl.customcontent.firebase.RemoteConfigManager;
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView;
import com.veldaren.rocketl.customcontent.productivity.email.ui.widget.HomesScreenReminderUtils;
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxPollingService;
import com.veldaren.rocketl.customcontent.productivity.prompt.EmailDefaultPromptDialogFragment;
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher;
import com.veldaren.rocketl.defaultlauncher.DefaultLauncherService;
import com.veldaren.rocketl.di.MainLauncherComponent;
import com.veldaren.rocketl.di.MainLauncherComponentFactory;
import com.veldaren.rocketl.eventracking.LauncherTracker;
import com.veldaren.rocketl.experiments.ExperimentManager;
import com.veldaren.rocketl.homedefault.HomeDefaultWorkspace;
import com.veldaren.rocketl.iap.BillingRepository;
import com.veldaren.rocketl.settings.SettingsItemPresenter;
import com.veldaren.rocketl.themes.ThemeLauncherManager;
import com.veldaren.rocketl.themes.packs.IconPackManager;
import com.veldaren.rocketl.util.LauncherUtils;
import com.veldaren.rocketl.util.Utils;
import com.veldaren.rocketl.views.NotificationPanel;
import com.veldaren.rocketl.walkthrough.function_walkthrough.FunctionWalkthroughManager;
import com.veldaren.rocketl.windowalert.WindowAlertManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Receives EasyPermissions callbacks, which onRequestPermissionsResult forwards to
 * onPermissionsGranted and onPermissionsDenied.
 */
public class MainLauncher extends Launcher implements EasyPermissions.PermissionCallbacks {

    /**
     * Set when an intent should stop the next default-launcher prompt: an inbox opened from a
     * push, or an explicit set-default action. onResume reads it and clears it, but only when the
     * app is not default and the function walkthrough is complete.
     */
    private boolean preventDefaultOnNewIntentFlag = false;
    /**
     * Set at the end of onNewIntent for every non-null intent that does not return early. On the
     * next qualifying resume it forces the default prompt regardless of the cool-down, and
     * onResume then resets it.
     */
    private boolean mustShowDefaultOnNewIntentFlag = false;
    /**
     * The last intent passed to onNewIntent. finishBindingItems compares it by reference with
     * getIntent() so that an intent delivered before binding finished is replayed exactly once.
     */
    private Intent handledIntent = null;
    /**
     * Built from the application context when the activity is constructed; here it is used only to
     * prefetch the email native ad on resume.
     */
    private AdMobNativeManager adMobNativeManager = new AdMobNativeManager(LauncherApp.application, Placement.UNIQUE_CONTENT, null);


    public AppEventsLogger appEventsLogger;

    private InstallReferrerClient referrerClient;
    /**
     * True from onCreate until the end of the first onResume, so the app-open event's source is
     * "start" on creation and "resume" afterwards.
     */
    private boolean isFirstCreate = false;
    private boolean shownDefaultNag = false;
    /**
     * Default layout for default home screen
     */
    public HomeDefaultWorkspace homeDefaultWorkspace;

    /**
     * Passed to WindowAlertManager whenever the window alert service is started; both callbacks
     * only log.
     */
    private ServiceConnection windowAlertServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("Window Alert Service Connected");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("Window Alert Service Disconnected");
        }
    };

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True when the cool-down has elapsed and a plain resume may show the default prompt. It is
     * cleared when the prompt is shown that way, and restored by restTimerMakeDefault.
     */
    private boolean countDownShowMakeDefaultFlag = true;
    private ExperimentManager experimentManager = LauncherAppState.getInstance().getExperimentManager();
    /**
     * Cool-down of 300000 ms (five minutes) with 60000 ms ticks that do nothing. Only onFinish
     * matters: it re-enables the prompt for the next resume.
     */
    private CountDownTimer restTimerMakeDefault = new CountDownTimer(300000L, 60000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Timber.i("restTimerMakeDefault done!");
            countDownShowMakeDefaultFlag = true;
            cancel();
        }
    };

    /**
     * The splash screen has to be installed before super.onCreate, as the androidx splash screen
     * library requires. Injection runs next, before any UI is built.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //SplashScreen
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
        // In the email build, a walkthrough already shown through settings resets the function
        // walkthrough status preference to 0. Otherwise the function walkthrough resumes, unless
        // it is complete or a rate-us fragment is already attached.
        if (LauncherUtils.isEmailLauncher()) {
            Utils.setTestVariables();
            if (SettingsItemPresenter.getInstance(LauncherApp.application).hasShownWalkthrough()) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pref_function_walkthrough_status", 0).apply();
            } else {
                if (!FunctionWalkthroughManager.INSTANCE.hasCompletedWalkthrough(this) && getSupportFragmentManager().findFragmentByTag("function_rate_us") == null) {
                    FunctionWalkthroughManager.INSTANCE.continueWalkthrough(this);
                }
            }
        }
        // Runs on every activity creation; onDestroy unregisters the conversion listener and stops
        // the SDK again.
        initAppFlyer();

        ((LauncherApp) LauncherApp.application).initFaceBookSDK();

        LauncherTracker launcherTracker = ((LauncherApp) getApplicationContext())
                .getAppComponent()
                .getLauncherTracker();

        // The returned values are discarded, so these two calls matter only for what the tracker
        // does when they are invoked.
        launcherTracker.tracker.getUserClass();
        launcherTracker.tracker.getUuid();
        isFirstCreate = true;


        // Binds DefaultLauncherService only if it is not already among the running services.
        initDefaultService();

        // The launcher UI is not built directly in onCreate. It is built here at once, or later
        // from the remote config callback.
        handleRemoteConfigAndLaunchUi();

    }

    /**
     * Builds a fresh activity component from the application component on each call; onCreate uses
     * it once for injection.
     */
    MainLauncherComponent getComponent() {
        LauncherApp application = ((LauncherApp) LauncherApp.application);
        return MainLauncherComponentFactory.getInstance()
                .createActivityComponent(application.getAppComponent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds the inbox polling service on every start. BIND_AUTO_CREATE creates the service if
        // it does not exist yet.
        initPollingService();
    }

    /**
     * Hides the launcher root (alpha 0 and GONE) while items are bound;
     * animateHomescreenVisibility reverses this from finishBindingItems.
     */
    @Override
    public void startBinding() {
        super.startBinding();
        View launcher = findViewById(R.id.launcher);
        launcher.setAlpha(0);
        launcher.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("MainLauncher onResume()");
        // On the first launch onFirstOpen runs instead of app-open tracking, the memory check and
        // the config refresh. onFirstOpen clears the first-launch state, so later resumes take the
        // normal branch.
        boolean isFirstLaunch = LauncherAppState.getInstance().isFirstLaunch();
        if (!isFirstLaunch) {
            checkMemoryForRestart();
            String eventSourceExtra = isFirstCreate ? "start" : "resume";
            HashMap<String,String> params = new HashMap<>();
            // Records whether notifications are enabled for the app, as the string "true" or
            // "false".
            params.put("notification_enabled", String.valueOf(NotificationManagerCompat.from(LauncherApp.application).areNotificationsEnabled()));
            Event appOpenEvent = new Event("app_open", EventType.System, EventImportance.Info, EventActivityLevel.Active, eventSourceExtra, params);
            Utils.trackEvent(appOpenEvent);

            // Refresh only: passing false means the UI is not rebuilt when the fetch ends.
            fetchRemoteConfigData(false);
            DefaultLauncher.trackDefaultConversions(this);
            DefaultLauncher.showSystemDefaultDialog(this);
        } else {
            onFirstOpen();
        }
        if (LauncherUtils.isEmailLauncher()) {
            // Purchases are re-queried on every resume in the email build.
            BillingRepository.Companion.getInstance(LauncherApp.application).queryPurchasesAsync();
        }

        isFirstCreate = false;
        // Starts the window alert service from here only while permission has not yet been
        // requested, and only if it is already granted.
        if (!WindowAlertManager.getInstance().isPermissionRequested()) {
            initWindowAlert();
        }
        // Panel handling on resume. If no content is shown and no ad is showing, the drawer
        // closes. If content is shown but adShown is false, the ad is shown. If content and ad are
        // both shown, only the content flag is reset. If content is hidden but isShowingAd() is
        // true, nothing happens.
        if (notificationPanel != null && (!notificationPanel.contentShown && !notificationPanel.isShowingAd())) {
            notificationPanel.slidingDrawer.close();
        } else if (notificationPanel != null && (notificationPanel.contentShown && !notificationPanel.adShown)) {
            notificationPanel.showAd();
        } else if (notificationPanel != null && notificationPanel.contentShown) {
            notificationPanel.contentShown = false;
        }
        if (FunctionWalkthroughManager.INSTANCE.hasCompletedWalkthrough(this) && !isFirstLaunch) {
            prefetchEmailNativeAd();
        }
        // Example: after a push opens the inbox, onNewIntent sets the prevent flag and returns
        // early, so the next resume shows no prompt and clears it. After any other intent, the
        // must-show flag forces the prompt without starting the cool-down. On a plain resume the
        // prompt appears only if the cool-down has finished, and then the five-minute timer starts
        // again. While the walkthrough is incomplete, neither flag is touched.
        if (!DefaultLauncher.isDefaultLauncher(LauncherApp.application)) {
            if (FunctionWalkthroughManager.INSTANCE.hasCompletedWalkthrough(this)) {
                if (!preventDefaultOnNewIntentFlag) {
                    if (mustShowDefaultOnNewIntentFlag) {
                        showFullScreenDefaultNag();
                    } else {
                        if (countDownShowMakeDefaultFlag) {
                            showFullScreenDefaultNag();
                            restTimerMakeDefault.start();
                            countDownShowMakeDefaultFlag = false;
                        }
                    }
                    mustShowDefaultOnNewIntentFlag = false;
                }
                preventDefaultOnNewIntentFlag = false;
            }
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(LauncherApp.application);
            // Default notification when user is not default
            notificationManagerCompat.cancel(223);
        }
    }

    /**
     * Public so callers outside onResume can prefetch the email native ad too.
     */
    public void prefetchEmailNativeAd() {
        adMobNativeManager.preFetchEmailNativeAd();
    }

    /**
     * Any pending restart report is always sent first. The restart itself happens only when
     * memoryIsBad returns true and more than twelve hours have passed since the last check. The
     * short-circuit means shouldCheckMemoryByFcap, and its preference write, runs only when
     * memoryIsBad returned true.
     */
    private void checkMemoryForRestart() {
        checkRestartedEventForTracking();
        if (memoryIsBad() && shouldCheckMemoryByFcap()) {
            RestartApplication();
        }
    }

    /**
     * Reads the marker that trackMemoryRestart writes before a restart: -1 means nothing is
     * pending, and 1 or 0 is the low-memory flag. The marker is reset to -1 before the event is
     * sent, so each restart is reported once. Missing stored figures are reported as -1.
     */
    private void checkRestartedEventForTracking() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int isMemory = preferences.getInt("is_memory", -1);

        if (isMemory != -1) {
            preferences.edit().putInt("is_memory", -1).apply();
            HashMap<String, String> params = new HashMap<>();
            params.put("application_memory", String.valueOf(preferences.getLong("application_memory", -1)));
            params.put("is_low_memory", String.valueOf(isMemory == 1));
            params.put("available_memory", String.valueOf(preferences.getLong("available_memory", -1)));
            params.put("total_memory", String.valueOf(preferences.getLong("total_memory", -1)));

            // The event is filled through getParams() with the same four stored values: app,
            // available and total memory in megabytes, plus the low-memory flag.
            Event trackingEvent = new Event("memory_restart", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null, new HashMap<>());
            trackingEvent.getParams().put("application_memory", String.valueOf(preferences.getLong("application_memory", -1)));
            trackingEvent.getParams().put("is_low_memory", String.valueOf(isMemory == 1));
            trackingEvent.getParams().put("available_memory", String.valueOf(preferences.getLong("available_memory", -1)));
            trackingEvent.getParams().put("total_memory", String.valueOf(preferences.getLong("total_memory", -1)));
            Utils.trackEvent(trackingEvent);
        }

    }

    /**
     * Sizes are in megabytes: bytes divided by 1048576, and PSS kilobytes divided by 1024.
     * Example: an app PSS of 700 MB with 400 MB available returns true. 700 MB with the system
     * low-memory flag set and 30 MB available restarts the process at once, bypassing the
     * twelve-hour gate. With 600 MB or less, or when no process info comes back, the result is
     * false.
     */
    private boolean memoryIsBad() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMegs = memoryInfo.availMem / 1048576L;
        long totalMeg = memoryInfo.totalMem / 1048576L;

        Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memInfoArray.length > 0) {
            int applicationMegs = (memInfoArray[0].getTotalPss()) / 1024;
            // The severe case must be tested first, because it would also satisfy the two weaker
            // branches for more than 600 MB. Above 1000 MB the result is true whatever the system
            // memory state.
            if (applicationMegs > 600 && memoryInfo.lowMemory && availableMegs < 50) {
                RestartApplication();
                return false;
            } else if (applicationMegs > 600 && availableMegs < 500) {
                return true;
            } else if (applicationMegs > 600 && memoryInfo.lowMemory) {
                return true;
            } else if (applicationMegs > 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the memory figures and check time, then schedules this activity to relaunch 500 ms
     * later through an RTC alarm, and ends the process with System.exit. The relaunch depends
     * entirely on that alarm firing after the process has died.
     */
    private void RestartApplication() {
        trackMemoryRestart();
        Intent intent = new Intent(this, MainLauncher.class);

        // From Android 12 (API 31) a PendingIntent has to declare mutability, so FLAG_MUTABLE is
        // added there. Older versions use FLAG_CANCEL_CURRENT, which replaces any earlier pending
        // intent with the same request code.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        PendingIntent restartIntent = PendingIntent.getActivity(this, 123456, intent, flag);

        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        System.exit(0);

    }

    /**
     * Uses commit, which writes synchronously, so the values reach storage before System.exit ends
     * the process. Storing email_memory_check_time also restarts the twelve-hour window. is_memory
     * set to 1 or 0 marks a restart report for checkRestartedEventForTracking after relaunch.
     */
    private void trackMemoryRestart() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMegs = memoryInfo.availMem / 1048576L;
        long totalMeg = memoryInfo.totalMem / 1048576L;

        Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        int applicationMegs = 0;
        if (memInfoArray.length > 0) {
            applicationMegs = (memInfoArray[0].getTotalPss()) / 1024;
        }

        Date now = new Date();

        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("email_memory_check_time", now.getTime())
                .putInt("is_memory", memoryInfo.lowMemory ? 1 : 0)
                .putLong("total_memory", totalMeg)
                .putLong("application_memory", applicationMegs)
                .putLong("available_memory", availableMegs)
                .commit();
    }

    /**
     * Returns true only if the last stored check is more than twelve hours old. With no stored
     * time it stores the current time and returns false, so the first bad-memory reading never
     * restarts the process. Example: a last check at 08:00 and a current time of 21:00 is 13 hours
     * apart, so the result is true.
     */
    private boolean shouldCheckMemoryByFcap() {
        Date now = new Date();
        long memoryCheckThreshold = TimeUnit.HOURS.toMillis(12L);
        long lastMemoryCheckTime = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("email_memory_check_time", -1);
        if (lastMemoryCheckTime == -1) {
            lastMemoryCheckTime = now.getTime();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("email_memory_check_time", now.getTime()).apply();
        }
        return lastMemoryCheckTime < now.getTime() - memoryCheckThreshold;
    }


    /**
     * The tag lookup keeps at most one prompt dialog attached at a time. create may return null,
     * in which case nothing is shown, but shownDefaultNag is still set.
     */
    private void showFullScreenDefaultNag() {
        shownDefaultNag = true;
        if (getSupportFragmentManager().findFragmentByTag("default_dialog_fragment") == null) {
            @Nullable DialogFragment defaultPromptDialogFragment = EmailDefaultPromptDialogFragment.Companion.create("app_start");
            if (defaultPromptDialogFragment != null) {
                defaultPromptDialogFragment.show(getSupportFragmentManager(), "default_dialog_fragment");
            }
        }
    }

    @Override
    public void clearPendingBinds() {
        super.clearPendingBinds();
    }

    /**
     * After the base class binds the full app list, lays out the default workspace from it, then
     * asks the notification panel's feed to load apps.
     */
    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        super.bindAllApplications(apps);

        Timber.d("Apps Binded1");
        homeDefaultWorkspace.layoutDefaultWorkspace(this, apps);

        trackInstalledApps(apps);

        initQuickShortcuts(apps);

        updateCustomContent();
    }

    /**
     * When the application's app list exists, that full list is tracked, not only addedApps.
     */
    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens,
            ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated,
            ArrayList<AppInfo> addedApps) {

        super.bindAppsAdded(newScreens, addNotAnimated, addAnimated, addedApps);
        Timber.d("Apps Added");

        if (((LauncherApp) getApplication()).appInfoList != null) {
            trackInstalledApps(((LauncherApp) getApplication()).appInfoList);
        }

    }


    @Override
    public void bindAppsUpdated(ArrayList<AppInfo> apps) {
        super.bindAppsUpdated(apps);
        Timber.d("Apps Updated");

        trackInstalledApps(apps);
    }

    /**
     * Order: fade the home screen in, replay an unhandled launch intent, relayout the default
     * workspace if it needs updating, initialise the workspace, then refresh the custom content to
     * the left.
     */
    @Override
    public void finishBindingItems() {
        super.finishBindingItems();
        Timber.d("LauncherModel finished, callback call in MainLauncher");

        animateHomescreenVisibility();

        // A reference comparison. It is true when the current intent never passed through
        // onNewIntent, as with the launch intent after a cold start. Because onNewIntent records
        // handledIntent and sets the activity intent, a replayed intent is not replayed again.
        if (getIntent() != handledIntent) {
            onNewIntent(getIntent());
        }

        if (homeDefaultWorkspace != null && homeDefaultWorkspace.shouldUpdateHomeDefaultWorkspace(this)) {
            homeDefaultWorkspace.layoutDefaultWorkspace(this, ((LauncherApp) LauncherApp.application).appInfoList);
        }
        getWorkspace().initWorkspace();

        invalidateCustomContentToLeft();

    }

    @Override
    public void onLoaderTaskFinished() {
        super.onLoaderTaskFinished();
    }

    private void initQuickShortcuts(List<AppInfo> apps) {

    }

    private void trackInstalledApps(ArrayList<AppInfo> apps) {

    }

    /**
     * The action checks are independent ifs, so at most one action string matches, but the extras
     * are still examined afterwards. Only a VIEW_INBOX intent carrying notification_email_id
     * returns early, leaving the must-show flag unset. Every other non-null intent ends by
     * becoming the activity intent and requesting the default prompt on the next resume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Recorded before the null check, so finishBindingItems will not replay this intent even
        // when it is null.
        handledIntent = intent;

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if ("com.zaldario.email.action.VIEW_INBOX".equals(action)) {

            if (intent.hasExtra("extra_event_source")) {
                Event event = new Event(intent.getStringExtra("extra_event_source"), EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null, new HashMap<>());
                Utils.trackEvent(event);
            }

            // The workspace is shown without animation before jumping to the inbox page of the
            // productivity content view.
            showWorkspace(false);
            moveToInboxView(intent.getBooleanExtra("inbox_show_interstital", false),
                    false /* showProfilePicturePrompt */,
                    intent.getBooleanExtra(HomesScreenReminderUtils.INSTANCE.getSHOW_COLOR_PALETTE_PROMPT_EXTRA(), false),
                    intent.getBooleanExtra(HomesScreenReminderUtils.INSTANCE.getSETUP_EMAIL_ACCOUNT_EXTRA(), false),
                    intent.hasExtra("extra_event_source"),
                    intent.getStringExtra("notification_email_id"));

            //if view inbox action came by clicking on push notification preventing default prompt to launch
            if (intent.hasExtra("notification_email_id")) {
                preventDefaultOnNewIntentFlag = true;
                return;
            }
        }

        // Opens the news custom content page with animation.
        if ("com.zaldario.email.action.VIEW_NEWS".equals(action)) {
            showWorkspace(false);
            moveToCustomContentScreen(Workspace.CUSTOM_CONTENT_SCREEN_ID_NEWS, true);
        }

        if ("com.zaldario.email.action.DISABLE_NEWS".equals(action)) {

            if (intent.hasExtra("extra_event")) {
                Event event = new Event(intent.getStringExtra("extra_event"), EventType.System, EventImportance.Info, EventActivityLevel.Active, null, new HashMap<>());
                Utils.trackEvent(event);
            }

            // A failure to remove the page is printed and ignored, so the workspace is still
            // shown.
            try {
                mWorkspace.removeCustomContentPage(Workspace.CUSTOM_CONTENT_SCREEN_ID_NEWS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showWorkspace(false);
        }

        if ("com.zaldario.email.action.ENABLE_NEWS".equals(action)) {

            if (intent.hasExtra("extra_event")) {
                Event event = new Event(intent.getStringExtra("extra_event"), EventType.System, EventImportance.Info, EventActivityLevel.Active, null, new HashMap<>());
                Utils.trackEvent(event);
            }

            // The content view list is emptied before the container is recreated, so the container
            // is rebuilt from an empty list.
            rightSwipeContentViews.clear();
            mWorkspace.createCustomContentContainer();

            showWorkspace(false);

        }

        // Marks this launcher as preferred with the source "mainluncher". The prevent flag is
        // checked before the must-show flag set at the end of this method, so the next resume
        // skips the prompt.
        if ("action_set_default_launcher".equals(action)) {
            DefaultLauncher.makePrefered(this, "mainluncher");
            preventDefaultOnNewIntentFlag = true;
        }

        if ("com.zaldario.custom.action.APPLY_ICON_PACK".equals(action)) {
            String pkg = intent.getStringExtra("pkg");
            // A toast appears only when an icon pack matching pkg is found and applied; the pack's
            // name fills the confirmation format string.
            if (pkg != null) {
                IconPackManager.IconPack iconPack = ThemeLauncherManager.getInstance().applyIconPackIfFound(this, pkg);
                if (iconPack != null) {
                    ToastCompat.makeText(getApplicationContext(),
                            String.format(Locale.getDefault(),
                                    getString(R.string.icon_pack_general_confirmation_toast),
                                    iconPack.name), Toast.LENGTH_SHORT).show();

                }
            }
        }
        // For pushType "messenger_survey" or "email_survey", the url extra is opened in a viewer,
        // or this activity is relaunched when there is no url. Other pushType values do nothing.
        // Without pushType, a url extra on its own is opened. Any exception thrown here is logged
        // and ignored, for example when no activity can handle the URI or pushType holds null.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                if (bundle.containsKey("pushType")) {
                    final String pushType = bundle.getString("pushType");
                    if (pushType.equals("messenger_survey") || pushType.equals("email_survey")) {
                        String url = bundle.getString("url");
                        Intent launcherIntent;
                        if (url != null) {
                            launcherIntent = new Intent(Intent.ACTION_VIEW);
                            launcherIntent.setData(Uri.parse(url));
                        } else {
                            launcherIntent = new Intent(getApplicationContext(), MainLauncher.class);
                        }
                        startActivity(launcherIntent);

                    }
                } else if (bundle.containsKey("url")) {
                    Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
                    launcherIntent.setData(Uri.parse(bundle.getString("url")));
                    startActivity(launcherIntent);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // Makes getIntent() return this intent, so finishBindingItems finds it equal to
        // handledIntent and does not replay it.
        setIntent(intent);
        mustShowDefaultOnNewIntentFlag = true;

    }

    /**
     * Dispatch order: an open notification panel gets the result first. For request codes 1000,
     * 1001, 115 and 9001, the email content page takes the result when it exists. Otherwise each
     * content view is tried in turn until one returns true. Only a result nobody consumed reaches
     * the window alert handling and the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (notificationPanel != null && notificationPanel.isDrawerOpen()) {
            if (notificationPanel.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        if (requestCode == 1000
                || requestCode == 1001
                || requestCode == 115
                || requestCode == 9001) {

            for (int i = 0; i < rightSwipeContentViews.size(); i++) {
                RightSwipeContentView contentView = rightSwipeContentViews.get(i);
                if (contentView.getCustomScreenId() == Workspace.CUSTOM_CONTENT_SCREEN_ID_EMAIL) {
                    contentView.onActivityResult_2(requestCode, resultCode, data);
                    return;
                }
            }
        }
        for (int i = 0; i < rightSwipeContentViews.size(); i++) {
            RightSwipeContentView contentView = rightSwipeContentViews.get(i);
            if (contentView.onActivityResult_2(requestCode, resultCode, data)) {
                return;
            }
        }
        // Request code 235 starts the window alert service if the permission is now held.
        // WindowAlertManager still receives every result that reaches this point.
        if (requestCode == 235) {
            WindowAlertManager manager = WindowAlertManager.getInstance();
            if (manager.hasPermissions()) {
                manager.startWindowAlertService(windowAlertServiceConn);
            }
        }
        WindowAlertManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EasyPermissions inspects the grant results and calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * For request 1003, logs the grant event once if an email content page exists; nothing else is
     * done.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1003) {

            for (int i = 0; i < rightSwipeContentViews.size(); i++) {
                RightSwipeContentView contentView = rightSwipeContentViews.get(i);
                if (contentView.getCustomScreenId() == Workspace.CUSTOM_CONTENT_SCREEN_ID_EMAIL) {
                    Event event = new Event("email_grant_permission_get_account", EventType.System, EventImportance.Info, EventActivityLevel.Passive, Placement.INBOX_FRAGMENT.getLocation(), new HashMap<>());
                    Utils.trackEvent(event);
                    return;
                }
            }
        }
    }

    /**
     * Logs only in the email build, with no check for an email content page, unlike the grant
     * case.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1003 && LauncherUtils.isEmailLauncher()) {
            Event event = new Event("email_fail_permission_get_account", EventType.System, EventImportance.Error, EventActivityLevel.Passive, Placement.INBOX_FRAGMENT.getLocation(), new HashMap<>());
            Utils.trackEvent(event);
        }
    }

    /**
     * Moves only to the last content view in the list: the break ends the loop after one pass, and
     * an empty list does nothing.
     */
    public void onFunctionSwipePromptFollowed() {
        for (int i = rightSwipeContentViews.size() - 1; i >= 0; i--) {
            RightSwipeContentView contentView = rightSwipeContentViews.get(i);
            moveToCustomContentScreen(contentView.getCustomScreenId(), true);
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * SDK and client resources are released before the base class is destroyed. The referrer
     * client and notification panel are set to null so later code treats them as absent.
     */
    @Override
    public void onDestroy() {
        AppsFlyerLib.getInstance().unregisterConversionListener();
        AppsFlyerLib.getInstance().stop(true, this);
        if (referrerClient != null) {
            referrerClient.endConnection();
            referrerClient = null;
        }
        if (notificationPanel != null) {
            notificationPanel.onDestroy();
            notificationPanel = null;
        }
        super.onDestroy();
    }

    /**
     * Reverses startBinding by fading the launcher root from alpha 0 to 1 over the platform's
     * short animation duration.
     */
    private void animateHomescreenVisibility() {

        View launcher = findViewById(R.id.launcher);

        launcher.setAlpha(0f);
        launcher.setVisibility(View.VISIBLE);
        launcher.animate()
                .alpha(1.0f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();

    }

    /**
     * Only the drawer view's visibility changes. Nothing happens when the panel was never created
     * or was discarded.
     */
    public void enableNotifPanel(boolean visible) {
        if (notificationPanel != null) {
            if (visible) {
                notificationPanel.slidingDrawer.setVisibility(View.VISIBLE);
            } else {
                notificationPanel.slidingDrawer.setVisibility(View.GONE);
            }
        }
    }

    public void initNotifications() {

    }

    /**
     * Configures the SDK before init and start. IMEI collection is off. The Android ID is passed
     * when readable; otherwise Android ID collection is turned off. The tracker UUID becomes the
     * customer user ID only when no ID is stored under AppUserId.
     */
    public void initAppFlyer() {

        AppsFlyerLib.getInstance().setCollectIMEI(false);

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if(deviceId == null){
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
        } else {
            AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
        }


        LauncherTracker launcherTracker = ((LauncherApp) LauncherApp.application).getAppComponent()
                .getLauncherTracker();

        String appFlyerUid = AppsFlyerProperties.getInstance().getString("AppUserId");

        if(appFlyerUid == null) {
            AppsFlyerLib.getInstance().setCustomerUserId(launcherTracker.tracker.getUuid());
        }

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, MainLauncher.this);
        AppsFlyerLib.getInstance().start(getApplication(), "YOUR_APPSFLYER_DEV_KEY");


    }

    /**
     * The panel is created only once. If its drawer view is missing the panel is discarded, so
     * every other use must null-check notificationPanel.
     */
    private void initCustomNotifPanel() {
        //create new Notification
        if (notificationPanel == null) {
            notificationPanel = new NotificationPanel(this);
            if (notificationPanel.slidingDrawer == null) {
                notificationPanel = null;
            }
        }
    }

    /**
     * Collects running service class names and binds DefaultLauncherService through the shared
     * services manager, without a connection callback, only if it is not listed. It returns early
     * if the activity manager is unavailable.
     */
    private void initDefaultService() {
        Set<String> serviceClasses = new HashSet<>();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null)
            return;

        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : runningServices) {
            serviceClasses.add(service.service.getClassName());
        }
        Intent intent = new Intent(getApplicationContext(), DefaultLauncherService.class);

        if (!serviceClasses.contains(DefaultLauncherService.class.getName())) {
            LauncherApp.servicesManager.bindService(intent, null, BIND_AUTO_CREATE);
        }
    }

    /**
     * Order: load the launcher model, then notifications (which does nothing here), then the
     * notification panel.
     */
    private void initMaterialLauncherUI() {
        initLauncherModel();

        initNotifications();

        initCustomNotifPanel();

    }

    /**
     * Initialize launcher layout
     */
    private void handleLauncherUI() {
        initMaterialLauncherUI();
    }

    /**
     * Both callbacks take the same path. When isRequiredToCallLauncherUi is true, the UI is built
     * whether the fetch succeeds or fails, so a failed fetch does not leave the launcher without a
     * UI.
     */
    private void fetchRemoteConfigData(boolean isRequiredToCallLauncherUi) {
        RemoteConfigManager.INSTANCE.fetch(new RemoteConfigFetchListener() {
            @Override
            public void onFetchComplete() {
                Timber.d("Remote Config: Fetch Complete");
                if (isRequiredToCallLauncherUi) {
                    handleLauncherUI();
                }
            }

            @Override
            public void onFetchFailed(@Nullable Exception exception) {
                Timber.d("Remote Config Fetch Failed");
                if (exception != null) {
                    exception.printStackTrace();
                }

                if (isRequiredToCallLauncherUi) {
                    handleLauncherUI();
                }
            }
        });
    }

    /**
     * Without Google Play services the UI is built at once; otherwise it waits for the remote
     * config callback in fetchRemoteConfigData.
     */
    private void handleRemoteConfigAndLaunchUi() {
        if (!isGooglePlayServicesAvailable()) {
            handleLauncherUI();
        } else {
            fetchRemoteConfigData(true);
        }
    }

    private void initWindowAlert() {
        WindowAlertManager manager = WindowAlertManager.getInstance();
        if (manager.hasPermissions()) {
            manager.startWindowAlertService(windowAlertServiceConn);
        }
    }

    /**
     * Connects to the install referrer service. On OK it reports the referrer string and its click
     * and install-begin timestamps, in seconds, as one event. When the feature is unsupported or
     * the service is unavailable it reports an error event. Other response codes are ignored. The
     * client is closed in onDestroy.
     */
    private void initInstallReferrer() {

        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            Timber.d("initInstallReferrer(): OK: response.getInstallReferrer(): %s", response.getInstallReferrer());
                            Timber.d("initInstallReferrer(): OK: response.getReferrerClickTimestampSeconds(): %s", response.getReferrerClickTimestampSeconds());
                            Timber.d("initInstallReferrer(): OK: response.getInstallBeginTimestampSeconds() %s", response.getInstallBeginTimestampSeconds());

                            Event event = new Event("install_referrer_response", EventType.System, EventImportance.Info, EventActivityLevel.Passive, "install_referrer", new HashMap<>());
                            event.getParams().put("install_referrer", response.getInstallReferrer());
                            event.getParams().put("referrer_click_timestamp_sec", String.valueOf(response.getReferrerClickTimestampSeconds()));
                            event.getParams().put("referrer_install_begin_timestamp_sec", String.valueOf(response.getInstallBeginTimestampSeconds()));
                            Utils.trackEvent(event);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Event eventNotSupported = new Event("install_referrer_not_supported", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "install_referrer", new HashMap<>());
                        Utils.trackEvent(eventNotSupported);
                        Timber.d("initInstallReferrer(): onInstallReferrerSetupFinished(): Not Supported");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Event eventServiceUnavailable = new Event("install_referrer_unavailable", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "install_referrer", new HashMap<>());
                        Utils.trackEvent(eventServiceUnavailable);
                        Timber.d("initInstallReferrer(): onInstallReferrerSetupFinished(): Unavailable");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Timber.d("initInstallReferrer(): onInstallReferrerServiceDisconnected.");
            }
        });
    }

    /**
     * Acts on the first ProductivityCustomContentView in the list: switches to its page, then asks
     * it to show the inbox with the given options. If no such view exists, nothing happens.
     */
    private void moveToInboxView(@NonNull Boolean openInterstitial,
            @NonNull Boolean showProfilePicturePrompt,
            @NonNull Boolean openColorPaletteSuggestions,
            @NonNull Boolean setupEmailAccount,
            boolean hasEventSource,
            @Nullable String emailId) {

        for (int i = 0; i < rightSwipeContentViews.size(); i++) {
            RightSwipeContentView contentView = rightSwipeContentViews.get(i);
            if (contentView instanceof ProductivityCustomContentView) {
                moveToCustomContentScreen(contentView.getCustomScreenId(), true);
                ((ProductivityCustomContentView) contentView).showInbox(true, true, openInterstitial, showProfilePicturePrompt, openColorPaletteSuggestions, setupEmailAccount, hasEventSource, emailId);
                break;
            }
        }

    }

    /**
     * The first-launch state is cleared first, so later resumes take the normal onResume branch.
     * It then starts the install referrer lookup, and logs first-open events with the tracker UUID
     * as the user ID and the device model.
     */
    private void onFirstOpen() {
        Timber.e("LauncherModel: Triggering first open");
        LauncherAppState.getInstance().setFirstLaunch(false);

        initInstallReferrer();

        Timber.d("NO UUID");

        Event event = new Event("first_open", EventType.System, EventImportance.Info, EventActivityLevel.Active, null, new HashMap<>());
        Utils.trackEvent(event);

        LauncherTracker launcherTracker = ((LauncherApp) LauncherApp.application).getAppComponent()
                .getLauncherTracker();

        FirebaseAnalytics.getInstance(this).setUserId(launcherTracker.tracker.getUuid());
        String model = Build.MODEL;
        final Bundle params = new Bundle();
        params.putString("model", model);
        params.putString("app_version", "2.11.90");


        FirebaseAnalytics.getInstance(this).logEvent("first_open_data", params);

        // Only the listed device models also log a target_devices event naming the model.
        if (model.equals("A502DL")
                || model.equals("SM-J260T1")
                || model.equals("LM-X220")
                || model.equals("LML212VL")
                || model.equals("LG-Q710AL")
                || model.equals("5041C")
                || model.equals("SM-J727T1")) {
            Bundle bundle = new Bundle();
            bundle.putString("device", model);
            FirebaseAnalytics.getInstance(this).logEvent("target_devices", bundle);
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        Random random = new Random();

        // random layout variant for the in-app purchase screen
        if (LauncherUtils.isEmailLauncher()) {
            // The value is 0, 1 or 2, written only on first open, so an install keeps the same
            // variant afterwards.
            editor.putInt("email_iap_layout_type", random.nextInt(3));
            editor.apply();
        }
    }

    /**
     * A new connection object is created and bound on every start. Errors while binding are
     * logged, not thrown.
     */
    private void initPollingService() {
        try {
            Intent inboxPollingServiceIntent = InboxPollingService.getIntent();
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    if (iBinder instanceof BaseBoundService.NotificationServiceBinder) {
                        Timber.d("inboxPollingService(): onServiceConnected()");
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Timber.d("inboxPollingService(): onServiceDisconnected()");
                }
            };
            LauncherApp.servicesManager.bindService(inboxPollingServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Any failure while loading the panel feed is printed and ignored.
     */
    private void updateCustomContent() {
        try {
            if (notificationPanel != null) {
                notificationPanel.adFeedPresenter.loadApps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike moveToInboxView, this does not stop at the first match: it calls
     * moveToCustomContentScreen for every productivity view, in list order.
     */
    public void navigateToCustomContentScreen() {
        for (int i = 0; i < rightSwipeContentViews.size(); i++) {
            RightSwipeContentView contentView = rightSwipeContentViews.get(i);
            if (contentView instanceof ProductivityCustomContentView) {
                moveToCustomContentScreen(contentView.getCustomScreenId(), true);
            }
        }
    }
}
