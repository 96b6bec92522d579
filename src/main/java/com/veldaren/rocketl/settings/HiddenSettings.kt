/*
 * Hosts a settings fragment configured from the app's core config, passing version code, version
 * name, pubId, user class and uuid into the builder as strings. Back presses finish the activity
 * when exactly one back-stack entry remains.
 */
package com.veldaren.rocketl.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.rm.coresettings.ui.fragments.SettingsLauncherConfigFragment
import com.rm.coresettings.ui.fragments.SettingsLauncherConfiguration

class HiddenSettings : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden_settings)
        val app = LauncherApp.getCoreConfig(this).app
        // String templates turn null values into the text "null" instead of failing.
        val config = SettingsLauncherConfiguration.Builder()
                .setVersionCode("${app.versionCode}")
                .setVersionName("${app.versionName}")
                .setPubId("${app.pubId}")
                .setUserclass("${app.userClass}")
                .setUuid("${app.uuid}")
                .build()
        val fragment = SettingsLauncherConfigFragment.create()
        fragment.setConfiguration(config)
        supportFragmentManager.beginTransaction()
                .replace(R.id.settings_hidden_fragment_container, fragment)
                .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // With one entry left, the activity is finished instead of that entry being popped;
        // otherwise normal back handling runs.
        if(supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
