package com.veldaren.rocketl;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second home activity, disabled in the manifest. DefaultLauncher enables and disables it so
 * that the system forgets its default home app and asks the user again.
 */
public class FakeLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
