/*
 * Runs the home screen. The activity wires the workspace pages and hotseat from its layout,
 * registers with LauncherAppState to get the LauncherModel, and receives that model's binding
 * callbacks. startBinding empties the pages and hotseat, and bindAppsAdded fills free cells with
 * icons. bindAppsUpdated and bindAppsRemoved patch icons in place by component, and
 * finishBindingItems makes page 0 and the side pages. Icons from createShortcut are tagged with
 * their AppInfo, and a tap starts that app's intent.
 */
package com.veldaren.rocketl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.RightSwipeContentView;
import com.veldaren.rocketl.views.NotificationPanel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The home screen activity: the pages of app icons with the hotseat below, the side pages to the
 * left, and the notification panel. The installed apps come from the LauncherModel; tapping an
 * icon starts its app.
 */
public class Launcher extends AppCompatActivity implements LauncherModel.Callbacks, View.OnClickListener {

    /** The pull-down search and feed panel, once made by the subclass. */
    public NotificationPanel notificationPanel;

    /** The side pages, from the far left. */
    public final List<RightSwipeContentView> rightSwipeContentViews = new ArrayList<>();

    protected Workspace mWorkspace;
    protected Hotseat mHotseat;
    private LauncherModel mModel;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance();
        // setLauncher both registers this activity and returns the model, so it must run before
        // initLauncherModel uses mModel.
        mModel = app.setLauncher(this);
        mInflater = getLayoutInflater();
        setContentView(R.layout.launcher);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        // setup needs the views found above, so it comes after setContentView and findViewById.
        mWorkspace.setup(this);
    }

    /** Loads the installed apps and binds them to the home screen. */
    public void initLauncherModel() {
        mModel.startLoader();
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public boolean isGooglePlayServicesAvailable() {
        // Only SUCCESS counts; any other state, such as out-of-date or disabled Play services,
        // returns false.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /** Closes the notification panel and shows the home screen pages. */
    public void showWorkspace(boolean animated) {
        // Each link is checked because the panel or its drawer may be null. The pages are made
        // visible whether or not a panel was open.
        if (notificationPanel != null && notificationPanel.slidingDrawer != null && notificationPanel.slidingDrawer.isOpened()) {
            if (animated) {
                notificationPanel.slidingDrawer.animateClose();
            } else {
                notificationPanel.slidingDrawer.close();
            }
        }
        mWorkspace.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.VISIBLE);
    }

    public void moveToCustomContentScreen(long screenId, boolean animate) {
        mWorkspace.moveToScreen(screenId, animate);
    }

    /** Makes the side pages at the left if they are not there. */
    public void invalidateCustomContentToLeft() {
        // The check makes repeated calls harmless here: a container is created only when the
        // workspace reports none.
        if (!mWorkspace.hasCustomContent()) {
            mWorkspace.createCustomContentContainer();
        }
    }

    /** An app icon for the item, which starts the app when tapped. */
    public View createShortcut(AppInfo info) {
        // Inflating with mWorkspace as parent but without attaching lets the layout's params
        // resolve, while the caller decides where the icon goes. The layout's root must be a
        // BubbleTextView or the cast fails.
        BubbleTextView favorite = (BubbleTextView) mInflater.inflate(R.layout.all_apps_icon, mWorkspace, false);
        favorite.applyFromApplicationInfo(info);
        favorite.setOnClickListener(this);
        return favorite;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag set by applyFromApplicationInfo is the AppInfo; views tagged with anything else
        // are ignored.
        if (tag instanceof AppInfo) {
            startAppShortcutOrInfoActivity((AppInfo) tag);
        }
    }

    private void startAppShortcutOrInfoActivity(AppInfo info) {
        Intent intent = info.getIntent();
        // An item with no intent, such as an AppInfo made with the empty constructor and never
        // given one, is silently not started.
        if (intent == null) {
            return;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Timber.e(e, "Unable to launch %s", info);
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters. An open panel takes the back press first. Next, a side page may
        // consume it, and only if the page declines does the workspace scroll to the default page.
        if (notificationPanel != null && notificationPanel.slidingDrawer != null && notificationPanel.slidingDrawer.isOpened()) {
            notificationPanel.slidingDrawer.animateClose();
            return;
        }
        RightSwipeContentView content = mWorkspace.getCurrentCustomContent();
        if (content != null) {
            if (!content.onBackPressed()) {
                mWorkspace.moveToDefaultScreen(true);
            }
            return;
        }
        mWorkspace.moveToDefaultScreen(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // LauncherModel.Callbacks

    @Override
    public void startBinding() {
        // Clears all pages and hotseat icons so that a fresh bind does not duplicate icons already
        // shown.
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.getLayout().removeAllViews();
    }

    @Override
    public void clearPendingBinds() {
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        // Only logs the count; icons reach the pages through bindAppsAdded.
        Timber.d("bindAllApplications: %d apps", apps.size());
    }

    /** Puts the added apps on the first free cells of the home screen pages. */
    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens,
                              ArrayList<ItemInfo> addNotAnimated,
                              ArrayList<ItemInfo> addAnimated,
                              ArrayList<AppInfo> addedApps) {
        // The pages are made first so that addToFirstFreeCell has them to fill.
        for (long screenId : newScreens) {
            mWorkspace.getOrCreateScreen(screenId);
        }
        // Non-animated items come first, then animated ones, and all are added the same way. Items
        // that are not AppInfo are skipped.
        ArrayList<ItemInfo> items = new ArrayList<>(addNotAnimated);
        items.addAll(addAnimated);
        for (ItemInfo item : items) {
            if (item instanceof AppInfo) {
                mWorkspace.addToFirstFreeCell(createShortcut((AppInfo) item), item);
            }
        }
    }

    /** Shows the apps' new icons and titles wherever they are on the home screen. */
    @Override
    public void bindAppsUpdated(ArrayList<AppInfo> apps) {
        List<CellLayout> layouts = new ArrayList<>();
        for (CellLayout screen : mWorkspace.getScreens()) {
            layouts.add(screen);
        }
        layouts.add(mHotseat.getLayout());
        for (CellLayout layout : layouts) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof BubbleTextView && child.getTag() instanceof AppInfo) {
                    AppInfo shown = (AppInfo) child.getTag();
                    for (AppInfo app : apps) {
                        // Matches by component, so shown items with no component never match. The
                        // shown AppInfo is updated in place, which keeps the view's tag current.
                        // If several updates match one item, the last one wins.
                        if (shown.componentName != null && shown.componentName.equals(app.componentName)) {
                            shown.title = app.title;
                            shown.iconBitmap = app.iconBitmap;
                            ((BubbleTextView) child).applyFromApplicationInfo(shown);
                        }
                    }
                }
            }
        }
    }

    /** Takes the removed apps' icons off the home screen. */
    @Override
    public void bindAppsRemoved(ArrayList<AppInfo> apps) {
        List<CellLayout> layouts = new ArrayList<>();
        for (CellLayout screen : mWorkspace.getScreens()) {
            layouts.add(screen);
        }
        layouts.add(mHotseat.getLayout());
        for (CellLayout layout : layouts) {
            // Walks backwards so that removing a child does not shift the indexes still to visit:
            // with children 0..2, removing 2 leaves 0 and 1 where they were.
            for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                View child = layout.getChildAt(i);
                // Any view tagged with an AppInfo is removed, not only BubbleTextViews.
                if (child.getTag() instanceof AppInfo) {
                    AppInfo shown = (AppInfo) child.getTag();
                    for (AppInfo app : apps) {
                        if (shown.componentName != null && shown.componentName.equals(app.componentName)) {
                            layout.removeViewAt(i);
                            // The child is gone, so the search over the removed apps stops for
                            // this index.
                            break;
                        }
                    }
                }
            }
        }
    }

    /** Binding is done: the side pages are made and the default page is shown. */
    @Override
    public void finishBindingItems() {
        // Page 0 is requested even when no app was added, so there is a page to show before moving
        // to the default one.
        mWorkspace.getOrCreateScreen(0);
        invalidateCustomContentToLeft();
        mWorkspace.moveToDefaultScreen(false);
    }

    @Override
    public void onLoaderTaskFinished() {
    }
}
