/*
 * Drives a quick-settings screen whose toggles mirror the airplane, brightness, Bluetooth, mobile
 * data, flashlight, location, ringer and Wi-Fi state. Each toggle either changes the state
 * directly (Bluetooth, flashlight, ringer, pre-Android-10 Wi-Fi) or opens the matching system
 * settings screen for a result. Five broadcast receivers registered in onCreate, a torch callback,
 * onResume and onActivityResult all feed back into the same init methods, which re-read the system
 * and set the buttons. Several buttons use checked-change listeners, so a programmatic setChecked
 * can re-enter a toggle method; the toggle methods compare against the current state so the echo
 * does nothing.
 */
package com.veldaren.rocketl.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.EmailFAQDialogFragment;
import com.veldaren.rocketl.util.LauncherUtils;

import java.lang.reflect.Method;

import timber.log.Timber;

public class SettingsMainActivity extends Activity {

    // Request Codes
    private static final int AIRPLANE_MODE_START_SETTINGS = 387;
    /**
     * Each request code is distinct so onActivityResult and onRequestPermissionsResult can tell
     * the returning screen or permission apart; codes with no case there, such as
     * SYSTEM_START_SETTINGS, fall to the default branch and rely on onResume to refresh.
     */
    private static final int AL_BRIGHTNESS_START_SETTINGS = 384;
    private static final int LAUNCHER_BRIGHTNESS_START_SETTINGS = 390;
    private static final int LOCATION_START_SETTINGS = 383;
    private static final int NETWORK_SETTING_RESULT = 385;
    private static final int RINGER_REQUEST_CODE = 386;
    private static final int SYSTEM_START_SETTINGS = 382;
    private static final int REQUEST_BLUETOOTH_CONNECT = 389;

    //Buttons
    ToggleButton buttonAirplane, buttonAutoBright, buttonBluetooth, buttonCellular, buttonFlashlight,
            buttonLocation, buttonRinger, buttonVibrate, buttonWifi;

    //Receivers
    private AirplaneModeBroadcastReceiver airplaneModeBroadcastReceiver;
    /**
     * Receiver fields stay null until initReceivers runs, and onDestroy unregisters only the
     * non-null ones.
     */
    private BluetoothStatusBroadcastReceiver bluetoothStatusBroadcastReceiver;
    private ConnectivityBroadcastReceiver connectivityBroadcastReceiver;
    private GPSBroadcastReceiver gpsBroadcastReceiver;
    private RingerModeBroadcastReceiver ringerModeBroadcastReceiver;
    /**
     * Written only by the torch callback, so it follows the real torch state rather than the
     * button.
     */
    private boolean isTorchOn;
    /**
     * Set by initTorch to the first id in the camera list; it stays null when the device reports
     * no flash or no cameras, and toggleFlashlight then shows the no-flash alert.
     */
    private String cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Views must be bound first: the receivers and torch callback registered next call
        // setChecked on these buttons as soon as they fire.
        initViews();
        initReceivers();
        initTorch();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Updating the state, cause the phone one may have changed while
        //we were in the launcher settings.
        initAirplane();
        // The flashlight is not refreshed here; its button is driven by the torch callback
        // instead.
        initAutoBrightness();
        initBluetooth();
        initCellular();
        initLocation();
        initRinger();
        initWiFi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings screens that change a shown state re-read it here; onResume runs as
        // well when the activity returns.
        switch (requestCode) {
            case LOCATION_START_SETTINGS:
                initLocation();
                break;
            case AIRPLANE_MODE_START_SETTINGS:
                initAirplane();
                break;
            case AL_BRIGHTNESS_START_SETTINGS:
                initAutoBrightness();
                break;
            case NETWORK_SETTING_RESULT:
                initCellular();
                break;
            case LAUNCHER_BRIGHTNESS_START_SETTINGS:
                // Leaving the launcher settings screen also closes this one, and the finish
                // override adds the slide-down animation.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RINGER_REQUEST_CODE:
                initRinger();
                break;
            case REQUEST_BLUETOOTH_CONNECT:
                // The retry uses the button's current checked state, so a grant after tapping on
                // enables and a grant after tapping off disables; a denial does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleBluetooth(buttonBluetooth.isChecked());
                }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one triggered from onActivityResult, so each exit
        // uses the same slide animation.
        overridePendingTransition(R.anim.activity_no_slide, R.anim.activity_slide_down);

    }

    @Override
    protected void onDestroy() {
        if (airplaneModeBroadcastReceiver != null) {
            unregisterReceiver(airplaneModeBroadcastReceiver);
        }

        if (bluetoothStatusBroadcastReceiver != null) {
            unregisterReceiver(bluetoothStatusBroadcastReceiver);
        }

        if (connectivityBroadcastReceiver != null) {
            unregisterReceiver(connectivityBroadcastReceiver);
        }

        if (gpsBroadcastReceiver != null) {
            unregisterReceiver(gpsBroadcastReceiver);
        }

        if (ringerModeBroadcastReceiver != null) {
            unregisterReceiver(ringerModeBroadcastReceiver);
        }
        // The torch callback exists only if initTorch found a flash and a camera id; unregistering
        // is wrapped because the camera service rejects a callback it does not know with
        // IllegalArgumentException.
        if (settingsTorchCallback != null) {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                try {
                    cameraManager.unregisterTorchCallback(settingsTorchCallback);
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }
            }
        }
        super.onDestroy();
    }

    //-------------------------------------------------------------------------------------
    // Init
    //-------------------------------------------------------------------------------------
    private void initAirplane() {
        // A missing value defaults to 0, which shows airplane mode as off.
        boolean isAirplaneMode = Settings.System.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        buttonAirplane.setChecked(isAirplaneMode);
    }

    private void initAutoBrightness() {
        try {
            // The toggle is checked only for SCREEN_BRIGHTNESS_MODE_AUTOMATIC; if the setting is
            // absent the exception is logged and the button keeps its previous state.
            buttonAutoBright.setChecked(Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Either the manager or the adapter can be null on devices without Bluetooth; the button
        // is then left as it is.
        if (bluetoothManager != null) {
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                buttonBluetooth.setChecked(mBluetoothAdapter.isEnabled());
            }
        }
    }

    private void initCellular() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class conmanClass;
        try {
            if (cm != null) {
                // getMobileDataEnabled is looked up by reflection on the manager's runtime class
                // and made accessible before being invoked, so its boolean result sets the toggle.
                conmanClass = Class.forName(cm.getClass().getName());
                final Method getMobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
                getMobileDataEnabledMethod.setAccessible(true);
                boolean mEnabled = (Boolean) getMobileDataEnabledMethod.invoke(cm);
                buttonCellular.setChecked(mEnabled);
            }
        } catch (Exception e) {
            // Mobile data state can't be read on this device; leave the toggle as it is
        }
    }

    private void initLocation() {
        LocationManager locationManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Only the "gps" provider is checked, so a device with just network location enabled
            // shows the toggle off.
            boolean isLocateEnabled = locationManager.isProviderEnabled("gps");
            buttonLocation.setChecked(isLocateEnabled);
        }
    }

    private void initReceivers() {
        airplaneModeBroadcastReceiver = new AirplaneModeBroadcastReceiver();
        IntentFilter f1 = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Each receiver gets its own filter with a single action, and each onReceive ends by
        // re-reading that one piece of state.
        registerReceiver(airplaneModeBroadcastReceiver, f1);

        bluetoothStatusBroadcastReceiver = new BluetoothStatusBroadcastReceiver();
        IntentFilter f2 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStatusBroadcastReceiver, f2);

        connectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();
        IntentFilter f3 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityBroadcastReceiver, f3);

        gpsBroadcastReceiver = new GPSBroadcastReceiver();
        IntentFilter f4 = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(gpsBroadcastReceiver, f4);

        ringerModeBroadcastReceiver = new RingerModeBroadcastReceiver();
        IntentFilter f5 = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerModeBroadcastReceiver, f5);
    }

    private void initRinger() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The three modes map to the two buttons: normal gives ringer on and vibrate off,
            // silent gives both off, vibrate gives ringer off and vibrate on; any other value
            // leaves both unchanged.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                buttonRinger.setChecked(true);
                buttonVibrate.setChecked(false);
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                buttonRinger.setChecked(false);
                buttonVibrate.setChecked(false);
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                buttonRinger.setChecked(false);
                buttonVibrate.setChecked(true);
            }
        }
    }

    private void initTorch() {
        if (isFlashSupported()) {
            CameraManager cam = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

            if (cam != null) {
                try {
                    // Only the first camera id is tracked, so torch changes on any other camera
                    // are ignored by the callback.
                    String[] ids = cam.getCameraIdList();
                    if (ids.length > 0) {
                        cameraId = ids[0];
                        settingsTorchCallback = new SettingsTorchCallback();
                        // A null handler delivers callbacks on the current thread's looper, here
                        // the main thread, so the callback may touch buttonFlashlight directly;
                        // the camera service also reports the current torch status once on
                        // registration, which sets the initial button state.
                        cam.registerTorchCallback(settingsTorchCallback, null);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initViews() {
        buttonAirplane = (ToggleButton) findViewById(R.id.toggleButton_settings_airplane);
        // A click listener, not a checked-change one, so initAirplane can call setChecked without
        // reopening the settings screen; the system screen decides the real state.
        buttonAirplane.setOnClickListener(view -> {
            startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),
                    AIRPLANE_MODE_START_SETTINGS);
        });

        buttonAutoBright = (ToggleButton) findViewById(R.id.toggleButton_settings_brightness);
        buttonAutoBright.setOnClickListener(view -> {
            toggleAutoBrightness();
        });

        buttonBluetooth = (ToggleButton) findViewById(R.id.toggleButton_settings_bluetooth);
        // This is a checked-change listener, not a click listener, so every programmatic
        // setChecked (from initBluetooth or the state receiver) also runs
        // toggleBluetooth. That call is a no-op when the adapter already matches.
        buttonBluetooth.setOnCheckedChangeListener((compoundButton, b) -> {
            toggleBluetooth(b);
        });

        buttonCellular = (ToggleButton) findViewById(R.id.toggleButton_settings_cellular);
        buttonCellular.setOnClickListener(view -> {
            try {
                Intent intent = new Intent();
                // Opens the system data usage screen by explicit component; if that activity is
                // absent on the device the exception is logged and nothing opens.
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$DataUsageSummaryActivity"));
                startActivityForResult(intent, NETWORK_SETTING_RESULT);
            } catch (Exception e) {
                Timber.d(e);
            }

        });

        buttonFlashlight = (ToggleButton) findViewById(R.id.toggleButton_settings_flashlight);
        buttonFlashlight.setOnCheckedChangeListener((compoundButton, b) -> {
            // Runs on programmatic changes too, for example from the torch callback;
            // toggleFlashlight only acts when the request differs from isTorchOn, so those echoes
            // do nothing.
            toggleFlashlight(b);
        });

        buttonLauncherApp = findViewById(R.id.imageButton_settings_launcher);
        buttonLauncherApp.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, SettingsLauncherActivity.class),
                    LAUNCHER_BRIGHTNESS_START_SETTINGS);
        });

        buttonLocation = (ToggleButton) findViewById(R.id.toggleButton_settings_location);
        buttonLocation.setOnClickListener(view -> {
            // Started without a request code, so the location state comes back through onResume
            // and the providers-changed receiver.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        buttonFAQ = findViewById(R.id.imageButton_faq);
        buttonFAQ.setOnClickListener(view ->
            EmailFAQDialogFragment.Companion.create().show(getFragmentManager(), "emailFAQDialogFragment")
        );

        buttonRinger = (ToggleButton) findViewById(R.id.toggleButton_settings_ringer);
        buttonRinger.setOnClickListener(view -> {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    // The button has already flipped when the click listener runs, so isChecked is
                    // the new state: on selects normal mode, off selects silent.
                    if (buttonRinger.isChecked()) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (SecurityException e) {
                    // Changing the ringer mode needs Do Not Disturb access on newer Android
                    // versions; when that access is missing the policy access settings screen
                    // opens, and nothing happens if access is already granted.
                    NotificationManager mNotificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivityForResult(intent, RINGER_REQUEST_CODE);
                    }
                }
            }
        });
        buttonSystemApp = findViewById(R.id.imageButton_settings_system);
        buttonSystemApp.setOnClickListener(view -> {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), SYSTEM_START_SETTINGS);
        });

        buttonVibrate = (ToggleButton) findViewById(R.id.toggleButton_settings_vibrate);
        buttonVibrate.setOnClickListener(view -> {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    // Checked selects vibrate; unchecked returns to normal rather than silent, so
                    // turning vibrate off turns the ringer back on.
                    if (buttonVibrate.isChecked()) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                } catch (SecurityException e) {
                    NotificationManager mNotificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivityForResult(intent, RINGER_REQUEST_CODE);
                    }
                }
            }
        });

        // Its checked-change listener is attached in initWiFi, which runs from onResume after this
        // method.
        buttonWifi = (ToggleButton) findViewById(R.id.toggleButton_settings_wifi);

        hiddenSettings = findViewById(R.id.settings_logo);
        hiddenSettings.setOnClickListener(v -> {
            // The count starts at 0 and each tap below the limit adds one, so taps one to five
            // raise it to 5 and the sixth tap resets it and opens the hidden screen, but only when
            // LauncherUtils.isEmailLauncher is true; otherwise counting just starts again.
            if (hiddenSettingTaps == 5) {
                hiddenSettingTaps = 0;
                if (LauncherUtils.isEmailLauncher()) {
                    showHiddenSettingsScreen();
                }
            } else {
                hiddenSettingTaps++;
            }
        });
    }

    private void showHiddenSettingsScreen() {
        startActivity(new Intent(this, HiddenSettings.class));
    }

    private void initWiFi() {
        WifiManager wifi = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Detaching first means this refresh never calls toggleWiFi, which on Android 10 and later
        // would open the connectivity panel every time the screen resumes.
        buttonWifi.setOnCheckedChangeListener(null);
        if (wifi != null) {
            buttonWifi.setChecked(wifi.isWifiEnabled());
        }
        // The listener goes back on only after the state is set. Later setChecked calls on
        // buttonWifi run toggleWiFi unless the listener is detached around them.
        buttonWifi.setOnCheckedChangeListener((compoundButton, b) -> {
            toggleWiFi(b);
        });
    }

    //-------------------------------------------------------------------------------------
    // Help
    //-------------------------------------------------------------------------------------
    private boolean isFlashSupported() {
        // Asks the package manager for the camera flash feature; both initTorch and
        // toggleFlashlight stop early when it is absent.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Used when there is no active network, so both buttons show off. buttonWifi's listener is
     * detached while it is set, so the radio is left alone.
     */
    private void setAllConnectivityIcons(boolean isConnected) {
        // buttonCellular uses a click listener, so setting it here opens no settings screen.
        buttonCellular.setChecked(isConnected);
        buttonWifi.setOnCheckedChangeListener(null);
        buttonWifi.setChecked(isConnected);
        buttonWifi.setOnCheckedChangeListener((compoundButton, b) -> {
            toggleWiFi(b);
        });
    }

    private void showNoBluetoothRadioAlert() {
        //device is without a bluetooth radio
        buttonBluetooth.setOnCheckedChangeListener(null);
        buttonBluetooth.setChecked(false);
        buttonBluetooth.setOnCheckedChangeListener((compoundButton, b) -> {
            toggleBluetooth(b);
        });
        // No dialog is built for an activity that is already closing.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.your_device_hardware_does_not_support_bluetooth)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Error")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void showNoFlashAlert() {
        // buttonFlashlight keeps its listener, so this calls toggleFlashlight(false); with
        // isTorchOn false that call does nothing.
        buttonFlashlight.setChecked(false);
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.your_device_hardware_does_not_support_flashlight)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Error")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void toggleAutoBrightness() {
        // Brightness mode is not changed here; the display settings screen is opened and its
        // result refreshes the toggle through onActivityResult.
        startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS),
                AL_BRIGHTNESS_START_SETTINGS);
    }

    private void toggleBluetooth(final boolean isChecked) {
        BluetoothAdapter mBluetoothAdapter;
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // check is bluetooth is not available on the device
            if (mBluetoothAdapter != null) {
                // Each branch only acts when the request differs from the adapter: for example
                // checked with the adapter off enables it, while checked with the adapter already
                // on falls through both branches and does nothing.
                if (isChecked && !mBluetoothAdapter.isEnabled()) {
                    // BLUETOOTH_CONNECT only exists as a runtime permission from Android 12 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        // The toggle is abandoned until the permission answer arrives;
                        // onRequestPermissionsResult then calls this method again with the
                        // button's state.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                                REQUEST_BLUETOOTH_CONNECT);
                        return;
                    }
                    mBluetoothAdapter.enable();
                } else if (!isChecked && mBluetoothAdapter.isEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                                REQUEST_BLUETOOTH_CONNECT);
                        return;
                    }
                    mBluetoothAdapter.disable();
                }
            } else {
                showNoBluetoothRadioAlert();
            }
        } else {
            //device is without a bluetooth radio
            showNoBluetoothRadioAlert();
        }
    }

    /**
     * Without the flash feature the method returns silently, with no alert.
     */
    private void toggleFlashlight(boolean isChecked) {
        if (isFlashSupported()) {
            CameraManager cam = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (cam != null) {
                try {
                    // The request is compared against isTorchOn, not the camera, so the torch
                    // callback's own setChecked, which already matches isTorchOn, causes no second
                    // setTorchMode call. For example, a user check with the torch off calls
                    // setTorchMode(true); the callback then sets isTorchOn to true and
                    // setChecked(true) finds nothing to change.
                    if (isChecked && !isTorchOn) {
                        if (cameraId != null) {
                            cam.setTorchMode(cameraId, true);
                        } else {
                            showNoFlashAlert();
                        }
                    } else if (!isChecked && isTorchOn) {
                        if (cameraId != null) {
                            cam.setTorchMode(cameraId, false);
                        } else {
                            showNoFlashAlert();
                        }
                    }
                } catch (Exception e) {
                    // Any failure from setTorchMode, such as the camera being in use, resets the
                    // button and shows the no-flash alert.
                    showNoFlashAlert();
                    e.printStackTrace();
                }
            } else {
                showNoFlashAlert();
            }
        }
    }

    private void toggleRingerIcons() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int currentRingerMode = audioManager.getRingerMode();
            if (currentRingerMode == AudioManager.RINGER_MODE_SILENT) {
                // Each setChecked is guarded by a check of the current value, so only buttons that
                // are out of step with the ringer mode are changed.
                if (buttonRinger.isChecked()) {
                    buttonRinger.setChecked(false);
                }
                if (buttonVibrate.isChecked()) {
                    buttonVibrate.setChecked(false);
                }
            } else if (currentRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                if (!buttonRinger.isChecked()) {
                    buttonRinger.setChecked(true);
                }
                if (buttonVibrate.isChecked()) {
                    buttonVibrate.setChecked(false);
                }
            } else if (currentRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                if (buttonRinger.isChecked()) {
                    buttonRinger.setChecked(false);
                }
                if (!buttonVibrate.isChecked()) {
                    buttonVibrate.setChecked(true);
                }
            }
        }
    }

    private void toggleWiFi(boolean isChecked) {
        // From Android 10 on, the connectivity panel is shown instead, and the requested state is
        // not used; the user switches Wi-Fi there and the connectivity receiver updates the
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                startActivityForResult(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY), 0);
            } catch (Exception e) {
            }
        } else {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                // Before Android 10 Wi-Fi is switched directly, and only when the request differs
                // from the current state, so programmatic echoes do nothing.
                if (isChecked && !wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                } else if (!isChecked && wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(false);
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------
    //
    // BROADCAST RECEIVERS
    //
    //-------------------------------------------------------------------------------------
    class AirplaneModeBroadcastReceiver extends BroadcastReceiver {
        private final String TAG = AirplaneModeBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Airplane Mode Changed");

            // The broadcast's extras are ignored; the state is read back from system settings.
            initAirplane();
        }
    }

    class BluetoothStatusBroadcastReceiver extends BroadcastReceiver {
        private final String TAG = BluetoothStatusBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to ERROR, which falls to the default branch and leaves the
            // button alone.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                // Transitional states are treated as their end state, so the button moves as soon
                // as the radio starts turning off or on.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Timber.i("Bluetooth off.");

                    // Only an out-of-step button is changed; its checked-change listener then
                    // calls toggleBluetooth, which finds the adapter already matching.
                    if (buttonBluetooth.isChecked()) {
                        buttonBluetooth.setChecked(false);
                    }
                    break;

                case BluetoothAdapter.STATE_ON:
                case BluetoothAdapter.STATE_TURNING_ON:
                    Timber.i("Bluetooth on");

                    if (!buttonBluetooth.isChecked()) {
                        buttonBluetooth.setChecked(true);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        private final String TAG = ConnectivityBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) { // connected to the internet
                    // Only Wi-Fi, mobile and Bluetooth networks are handled; any other active
                    // network type changes no button.
                    switch (activeNetwork.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            Timber.i(activeNetwork.getTypeName());

                            initWiFi();
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            Timber.i(activeNetwork.getTypeName());

                            initCellular();
                            break;
                        case ConnectivityManager.TYPE_BLUETOOTH:
                            Timber.i(activeNetwork.getTypeName());

                            initBluetooth();
                            break;
                    }

                } else {
                    Timber.i("NO ACTIVE NETWORK FOUND");

                    // With no active network both Wi-Fi and mobile buttons are shown off, even if
                    // a radio is on but not connected.
                    setAllConnectivityIcons(false);
                }
            }
        }
    }

    class GPSBroadcastReceiver extends BroadcastReceiver {
        private final String TAG = GPSBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Location Provider Changed");

            // Re-reads only the gps provider, whatever provider the broadcast is about.
            initLocation();
        }
    }

    class RingerModeBroadcastReceiver extends BroadcastReceiver {
        private final String TAG = RingerModeBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Ringer State Changed");

            // Re-reads the ringer mode from AudioManager and updates the two buttons without
            // touching the mode itself.
            toggleRingerIcons();
        }
    }

    //-------------------------------------------------------------------------------------
    //
    // TORCH
    //
    //-------------------------------------------------------------------------------------
    private SettingsTorchCallback settingsTorchCallback;

    /**
     * Keeps isTorchOn and buttonFlashlight in step with the tracked camera's torch, whether it was
     * switched here or elsewhere on the device.
     */
    class SettingsTorchCallback extends CameraManager.TorchCallback {

        @Override
        public void onTorchModeChanged(final String cameraID, boolean enabled) {
            super.onTorchModeChanged(cameraId, enabled);
            // Events for other camera ids are ignored, so only the camera chosen in initTorch
            // moves the button.
            if (cameraID.equals(cameraId)) {
                isTorchOn = enabled;
                buttonFlashlight.setChecked(isTorchOn);
            }
        }

    }

    //-------------------------------------------------------------------------------------
    //
    // hidden settings
    //
    //-------------------------------------------------------------------------------------
    private int hiddenSettingTaps = 0;
    /**
     * Logo image whose click listener counts taps in hiddenSettingTaps to reach the hidden
     * settings screen.
     */
    private ImageView hiddenSettings;
    ImageButton buttonLauncherApp;
    ImageButton buttonSystemApp;
    ImageButton buttonFAQ;
}
