package com.veldaren.rocketl.customcontent

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A page the launcher shows to the right of the home screen (the email page -301, the news page
 * -304). The launcher tells it when it is shown or hidden and hands it back presses and activity
 * results; each call answers whether the page handled it.
 */
abstract class RightSwipeContentView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The launcher's screen id of this page.
     */
    abstract fun getCustomScreenId(): Long

    /**
     * A short name of the page, e.g. "email" or "news".
     */
    abstract fun getType(): String

    /**
     * Returns true when the page consumed the back press.
     */
    open fun onBackPressed(): Boolean = false

    open fun onContentShown(animate: Boolean): Boolean = false

    open fun onContentHidden(): Boolean = false

    /**
     * Returns true when the page consumed the activity result.
     */
    open fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /**
     * The id of an email the page still has to open, or null.
     */
    open fun getNotificationEmailId(): String? = null

    open fun shouldHideNavBar(): Boolean = false

    /**
     * True when the device draws on-screen navigation keys, i.e. it has neither a hardware menu key
     * nor a hardware back key.
     */
    protected fun hasSoftwareKeys(context: Context): Boolean {
        return !ViewConfiguration.get(context).hasPermanentMenuKey() &&
                !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    }
}
