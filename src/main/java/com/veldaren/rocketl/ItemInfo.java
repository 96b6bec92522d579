package com.veldaren.rocketl;

import android.content.Intent;

/**
 * Something the home screen shows: where it sits (container, screen, cell) and what it is called.
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    /** The item sits on a workspace screen. */
    public static final long CONTAINER_DESKTOP = -100;
    /** The item sits in the hotseat. */
    public static final long CONTAINER_HOTSEAT = -101;

    public static final int ITEM_TYPE_APPLICATION = 0;

    public long id = NO_ID;
    public int itemType = ITEM_TYPE_APPLICATION;
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;

    public CharSequence title;

    public Intent getIntent() {
        return null;
    }
}
