/*
 * Serves as a pass-through for a news shortcut icon. On creation it records a click event, starts
 * MainLauncher with the news-view action, and finishes itself so no screen of its own stays
 * visible.
 */
package com.veldaren.rocketl.customcontent.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.MainLauncher;
import com.veldaren.rocketl.util.Utils;

import java.util.HashMap;

public class DummyNewsIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.trackEvent(new Event("news_home_icon_clicked", EventType.Click, EventImportance.Info, EventActivityLevel.Active, null, new HashMap<String, String>()));

        Intent intent = new Intent(this, MainLauncher.class);
        intent.setAction("com.zaldario.email.action.VIEW_NEWS");
        startActivity(intent);
        // Finishing right after startActivity keeps this activity out of the back stack, so Back
        // does not return to an empty screen.
        finish();
    }
}
