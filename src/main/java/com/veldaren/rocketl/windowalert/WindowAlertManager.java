/*
 * Process-wide entry point that binds WindowAlertService, tracks the alerts it shows by id and
 * relays drag callbacks. Callers use beginTransaction to check the overlay permission and get the
 * service bound, then call addAlert once onReady fires. addAlert silently drops an alert when the
 * service is not bound, when optional alerts are disabled or when the id is already shown. The
 * service reports drag dismissals through onAlertDismissed, which frees the id, and timed alerts
 * are removed from a Timer thread under the same lock.
 */
package com.veldaren.rocketl.windowalert;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;

import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.LauncherApp;
import com.veldaren.rocketl.base.BaseBoundService;
import com.veldaren.rocketl.util.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class WindowAlertManager implements WindowAlertService.OnWindowAlertDragListener {

    /**
     * Created on the first getInstance call.
     */
    private static WindowAlertManager instance;
    private ServiceConnection connectionCallback;
    private WindowAlertService windowAlertService;
    /**
     * Alerts currently shown, keyed by id; addAlert, getAlert, onAlertDismissed and the timer task
     * all access it while holding this manager's monitor.
     */
    private HashMap<String, WindowAlert> windowAlertMap = new HashMap<>();
    /**
     * Set only by the binding callbacks below; addAlert tests this field, while beginTransaction
     * asks the system through isRunning().
     */
    private boolean isRunning = false;
    private Activity mActivity = null;

    private SharedPreferences sharedPreferences;

    private boolean permissionRequested;
    private WindowAlertManager() {
        sharedPreferences = LauncherApp.application.getSharedPreferences("com.zaldario.email.prefs", Context.MODE_PRIVATE);
    }

    public interface WindowAlertTransaction {
        void onReady();

        void onError(Throwable error);
    }

    public static WindowAlertManager getInstance() {
        if (instance == null)
            instance = new WindowAlertManager();
        return instance;
    }

    /**
     * Keeps the bound service reference and forwards connection events to the caller's callback
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves the state unchanged and the forwarded callback
            // uncalled.
            if (service instanceof BaseBoundService.NotificationServiceBinder) {
                isRunning = true;
                windowAlertService = (WindowAlertService) ((BaseBoundService.NotificationServiceBinder) service).getService();
                // Registers this manager so drag dismissals and edge choices from the service
                // reach onAlertDismissed and onAlertSticked.
                windowAlertService.setOnWindowAlertDragListener(WindowAlertManager.this);
                if (connectionCallback != null)
                    connectionCallback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the reference cleared, addAlert drops alerts until the service binds again.
            isRunning = false;
            windowAlertService = null;
            if (connectionCallback!= null)
                connectionCallback.onServiceDisconnected(name);
        }
    };

    /**
     * If the service is already running and bound, the callback fires at once with a null name and binder,
     * so callbacks must not use those arguments. The stored callback is not replaced in that case.
     * Bind failures are only logged, and the callback never fires.
     */
    public void startWindowAlertService(ServiceConnection connectionCallback) {
        if (isRunning() && windowAlertService != null) {
            connectionCallback.onServiceConnected(null, null);
            return;
        }
        // Stored before binding so mServiceConnection can forward the connection event to it.
        this.connectionCallback = connectionCallback;
        try {
            Intent intent = new Intent(LauncherApp.application, WindowAlertService.class);
            LauncherApp.servicesManager.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public boolean hasPermissions() {
        return Settings.canDrawOverlays(LauncherApp.application);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 235 is handled; when the overlay permission was granted, it logs the
        // grant, clears the requested flag and binds the service with a no-op callback.
        if (requestCode == 235) {
            if (hasPermissions()) {
                trackPermission();
                setPermissionRequested(false);
              startWindowAlertService(new ServiceConnection() {
                  @Override
                  public void onServiceConnected(ComponentName name, IBinder service) {

                  }

                  @Override
                  public void onServiceDisconnected(ComponentName name) {

                  }
              });
            }
        }
    }

    private void trackPermission() {
        // The grant event is tracked only when mActivity is set.
        if(mActivity!=null) {
            Timber.d("onActivityResult from trackPermission method permission was given for the layout");
            Event event = new Event("window_overlay_permission_given", EventType.System,
                    EventImportance.Info, EventActivityLevel.Active, null, new HashMap<String, String>());
            Utils.trackEvent(event);
        }
    }

    public boolean isRunning() {
        // Scans the running services for WindowAlertService's class name. This can be true while
        // this manager holds no binding, so callers also test windowAlertService.
        ActivityManager manager = (ActivityManager) LauncherApp.application.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (WindowAlertService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOptionalAlertsEnabled() {
        // Optional alerts stay enabled unless the preference has been stored as false.
        return sharedPreferences.getBoolean("pref_email_window_overlay", true);
    }

    public void beginTransaction(final WindowAlertTransaction alertTransaction) {
        // Without the overlay permission, onError receives a SecurityException and the service is
        // not started.
        if (!hasPermissions()) {
            if (alertTransaction != null)
                alertTransaction.onError(new SecurityException("Missing Permission to Draw over other apps"));
            return;
        }
        // When the service is already bound, onReady runs at once on the caller's thread;
        // otherwise it runs from the binding callback after the service connects.
        if (isRunning() && windowAlertService != null) {
            if (alertTransaction != null)
                alertTransaction.onReady();
        } else {
            startWindowAlertService(new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (alertTransaction != null)
                        alertTransaction.onReady();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            });
        }
    }

    public synchronized void addAlert(final WindowAlert windowAlert) {
        if (!isRunning || windowAlertService == null)
            return;
        if (windowAlert.isOptional() && !isOptionalAlertsEnabled())
            return;
        // A repeated id is ignored until the first alert with that id is removed.
        if (windowAlertMap.containsKey(windowAlert.id))
            return;
        windowAlertMap.put(windowAlert.id, windowAlert);
        windowAlertService.addOverlay(windowAlert);
        // For example, a duration of 5000 removes the alert about five seconds later on that
        // Timer's own thread; each timed alert creates its own Timer.
        if (windowAlert.duration > 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (WindowAlertManager.this) {
                        // If the alert was already dismissed by dragging, its id is gone and
                        // nothing is removed again.
                        if (windowAlertMap.containsKey(windowAlert.id)) {
                            WindowAlert removed = windowAlertMap.remove(windowAlert.id);
                            windowAlertService.removeAlert(removed);
                        }
                    }
                }
            }, windowAlert.duration);
        }
    }

    public synchronized WindowAlert getAlert(String alertId) {
        return windowAlertMap.get(alertId);
    }

    @Override
    public synchronized void onAlertDismissed(WindowAlert alert) {
        // Frees the id so an alert with the same id can be added again.
        windowAlertMap.remove(alert.getId());
    }


    @Override
    public void onAlertSticked(WindowAlert alert, int gravity) {
        // Passes the chosen edge, Gravity.START or Gravity.END, to the alert's view only when the
        // view itself implements the listener.
        if (alert.getView() instanceof WindowAlertService.OnWindowAlertDragListener) {
           ((WindowAlertService.OnWindowAlertDragListener) alert.getView()).onAlertSticked(alert,gravity);
        }
    }

    public void setPermissionRequested(boolean bool) {
        permissionRequested = bool;
    }
    public boolean isPermissionRequested() {
        return permissionRequested;
    }
}
