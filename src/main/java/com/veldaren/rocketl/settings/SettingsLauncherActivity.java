/*
 * Hosts the settings screen by placing a SettingsLauncherFragment in its container.
 */
package com.veldaren.rocketl.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zaldario.email.R;

public class SettingsLauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_settings);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .add(R.id.settings_main_fragment_container, SettingsLauncherFragment.newInstance(), SettingsLauncherFragment.class.getSimpleName())
                    .commit();
        }
    }
}
