/*
 * Hosts an email inbox as a launcher right-swipe panel, made of a one-page ViewPager2, a bottom
 * navigation bar and a compose button. init inflates the layout and wires listeners, while the
 * pager adapter is attached only on the first onContentShown. The adapter builds the single
 * InboxFragment2, stores it in inboxFragment and makes it the bottom bar's item listener, so the
 * inbox calls are no-ops until then. An email id that arrives before the fragment exists is parked
 * in DelayEmailDetailViewEmailId. Each later show picks one prompt or dialog step, driven by the
 * fromEmailDetail flag set through onEmailDetailEntered.
 */
package com.veldaren.rocketl.customcontent.productivity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.Utilities
import com.veldaren.rocketl.customcontent.RightSwipeContentView
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.compose.EmailComposerActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxFragment2
import com.veldaren.rocketl.customcontent.productivity.prompt.EmailDefaultPromptDialogFragment
import com.veldaren.rocketl.customcontent.productivity.prompt.InboxNotificationPromptDialogFragment
import com.veldaren.rocketl.databinding.LayoutProductivityCustomContentBinding
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.updates.CheckAppUpdates
import com.veldaren.rocketl.util.Utils
import com.veldaren.rocketl.walkthrough.function_walkthrough.FunctionWalkthroughManager
import java.util.Date
import timber.log.Timber

open class ProductivityCustomContentView : RightSwipeContentView,
    InboxFragment2.OnPersonalHubFeatureFlagChangeListener,
    InboxFragment2.EmailDetailNavigationListener,
    InboxNotificationPromptDialogFragment.NotificationPermissionListener {

    lateinit var binding: LayoutProductivityCustomContentBinding
    private val settingsItemPresenter = SettingsItemPresenter.getInstance(context)

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private var inboxFragment: InboxFragment2? = null
    /**
     * Raw X of the ACTION_DOWN that started the current gesture; onInterceptTouchEvent compares
     * later events against it to tell a leftward drag from any other movement.
     */
    var originX = 0f
    /**
     * True from an ACTION_DOWN until ACTION_UP or a non-leftward event, so a repeated down inside
     * the same gesture does not move originX.
     */
    var touching = false

    /**
     * Set by onEmailDetailEntered and cleared on the next onContentShown, so only the first show
     * after an email detail skips the prompts and closes the default dialog instead.
     */
    private var fromEmailDetail = false

    /**
     * Only ever assigned INBOX here; navToInbox uses it to skip a redundant inbox refresh, and
     * shouldShowDefaultPrompt requires it.
     */
    private var selectedTab = SelectedTab.INBOX
    /**
     * Email id waiting for the inbox fragment to exist; navToInbox sets it only while
     * inboxFragment is null, and getNotificationEmailId reports it.
     */
    var DelayEmailDetailViewEmailId: String? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * Back first returns the bottom bar to the all-inbox item and consumes the event; only when it
     * is already there does the parent decide.
     */
    override fun onBackPressed(): Boolean {
        return if (binding.bnProductivityCustomContent.selectedItemId != R.id.prod_bottom_nav_all_inbox) {
            showInbox()
            true
        } else {
            super.onBackPressed()
        }
    }

    internal fun init(context: Context) {
        binding = LayoutProductivityCustomContentBinding
            .inflate(LayoutInflater.from(context), this, true)

        // The adapter is attached lazily in onContentShown, so the pager does not save or restore
        // its own view state.
        binding.vpProductivityCustomContent.isSaveEnabled = false

        // Posted so that bnLayout has a measured height. With software keys both views gain a
        // margin from converted 48: if bnLayout measures 168px and 48 converts to 144px, the pager
        // margin becomes 312px and the bar is raised 144px.
        binding.bnProductivityCustomContent.post {
            if (hasSoftwareKeys(context)) {
                (binding.vpProductivityCustomContent.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    bottomMargin = binding.bnLayout.measuredHeight + Utils.convertDpToPixels(48)
                    binding.vpProductivityCustomContent.layoutParams = this
                }
                (binding.bnLayout.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    bottomMargin = Utils.convertDpToPixels(48)
                    binding.bnLayout.layoutParams = this
                }
                binding.vProductivityCustomContentNavBgLower.visibility = View.VISIBLE
                binding.vProductivityCustomContentNavBgHigher.visibility = View.VISIBLE
            } else {
                (binding.vpProductivityCustomContent.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    bottomMargin = binding.bnLayout.measuredHeight
                    binding.vpProductivityCustomContent.layoutParams = this
                }
            }
        }

        binding.bCompose.setOnClickListener {
            val eventName = "compose_click"
            val eventSource = "inbox"
            Utils.trackEvent(
                Event(
                    eventName,
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    eventSource
                )
            )

            // Without a created inbox fragment there is no context or result launcher, so the
            // click is only tracked.
            val fragmentContext = inboxFragment?.context ?: return@setOnClickListener
            val intent = Intent(fragmentContext, EmailComposerActivity::class.java)
            // Off the all-inbox item, the stored accountName prefills the "to" extra; it is null
            // when the preference is absent.
            if (binding.bnProductivityCustomContent.selectedItemId != R.id.prod_bottom_nav_all_inbox) {
                intent.putExtra("to", prefs.getString("accountName", null))
            }
            inboxFragment?.startComposerForResult?.launch(intent)
        }
        // Posted so the status bar backdrop is sized after it has layout params attached.
        binding.vProductivityCustomStatusbarBg.post {
            (binding.vProductivityCustomStatusbarBg.layoutParams as CoordinatorLayout.LayoutParams).apply {
                height = Utilities.getStatusBarHeight(context)
                binding.vProductivityCustomStatusbarBg.layoutParams = this
            }
        }

        // The bar and both of its background views share one elevation so they stay on the same
        // layer.
        val bnElevation = Utils.convertDpToPixels(4).toFloat()
        binding.bnLayout.elevation = bnElevation
        binding.vProductivityCustomContentNavBgLower.elevation = bnElevation
        binding.vProductivityCustomContentNavBgHigher.elevation = bnElevation
        binding.bnProductivityCustomContent.itemActiveIndicatorColor =
            AppCompatResources.getColorStateList(
                LauncherApp.application.applicationContext,
                R.color.email_ui_light_blue
            )

        binding.vpProductivityCustomContent.offscreenPageLimit = 1
        binding.vpProductivityCustomContent.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Returning to page 0 forces the bottom bar back to all-inbox, which goes through the
            // item-selected listener set in createFragment.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    binding.bnProductivityCustomContent.selectedItemId =
                        R.id.prod_bottom_nav_all_inbox
                }
            }
        })

        CheckAppUpdates(context)
    }

    /**
     * Switches to the inbox page through navToInbox, then selects the all-inbox bottom item if
     * another one is active; onBackPressed and onContentHidden call it with all defaults.
     */
    fun showInbox(
        animate: Boolean = false,
        keepTab: Boolean = false,
        reload: Boolean = false,
        fromHub: Boolean = false,
        fromDetail: Boolean = false,
        fromNotification: Boolean = false,
        showPrompt: Boolean = false,
        emailId: String? = null
    ) {
        navToInbox(animate, reload, fromHub, fromDetail, fromNotification, showPrompt, emailId)
        if (binding.bnProductivityCustomContent.selectedItemId != R.id.prod_bottom_nav_all_inbox) {
            binding.bnProductivityCustomContent.selectedItemId =
                R.id.prod_bottom_nav_all_inbox
        }
    }

    private fun navToInbox(
        animate: Boolean,
        reload: Boolean,
        fromHub: Boolean,
        fromDetail: Boolean,
        fromNotification: Boolean,
        showPrompt: Boolean,
        emailId: String?
    ) {
        // Smooth-scrolls back to page 0 only when the pager is elsewhere.
        if (binding.vpProductivityCustomContent.currentItem != 0) {
            binding.vpProductivityCustomContent.setCurrentItem(0, true)
        }
        // The inbox is refreshed only when the tab changes or a specific email must be opened.
        // With no fragment yet, the id is parked for onContentShown.
        if (selectedTab != SelectedTab.INBOX || emailId != null) {
            selectedTab = SelectedTab.INBOX
            if (inboxFragment == null) {
                DelayEmailDetailViewEmailId = emailId
            }
            inboxFragment?.onContentShown(animate, reload, emailId)
        }
        // A notification launch triggers the account-switch path. Otherwise the default-launcher
        // prompt is offered only when asked for, allowed, and no email is being opened.
        if (fromNotification) {
            inboxFragment?.onSwitchAccountButton("notification or homescreen reminder")
        } else if (showPrompt && shouldShowDefaultPrompt() && emailId == null) {
            showSwipeRightDefaultDialog("notification")
        }
    }

    /**
     * Repeats the bottom-margin layout from init without posting, so it reads bnLayout's current
     * measured height directly.
     */
    override fun enablePersonalHub() {
        binding.bnProductivityCustomContent.visibility = View.VISIBLE
        if (hasSoftwareKeys(context)) {
            (binding.vpProductivityCustomContent.layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin = binding.bnLayout.measuredHeight + Utils.convertDpToPixels(48)
                binding.vpProductivityCustomContent.layoutParams = this
            }
            (binding.bnLayout.layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin = Utils.convertDpToPixels(48)
                binding.bnLayout.layoutParams = this
            }
            binding.vProductivityCustomContentNavBgLower.visibility = View.VISIBLE
            binding.vProductivityCustomContentNavBgHigher.visibility = View.VISIBLE
        } else {
            (binding.vpProductivityCustomContent.layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin = binding.bnLayout.measuredHeight
                binding.vpProductivityCustomContent.layoutParams = this
            }
        }
    }

    override fun disableBottomSelectionView() {
        binding.bnLayout.visibility = View.GONE
    }

    override fun enableBottomSelectionView() {
        binding.bnLayout.visibility = View.VISIBLE
    }

    override fun invalidate() {
    }

    /**
     * Identifies this panel's content type as "email".
     */
    override fun getType() = "email"
    override fun onContentShown(animate: Boolean): Boolean {
        Utils.setAppSession("inbox")

        // The first show only installs the adapter and returns true, so no permission or default
        // prompt appears on that call.
        if (binding.vpProductivityCustomContent.adapter == null) {
            val adapter = ProductivityFragmentsStatePagerAdapter()
            binding.vpProductivityCustomContent.adapter = adapter
            // A parked email id is handed over and cleared only if the fragment already exists at
            // this point; otherwise it stays parked.
            DelayEmailDetailViewEmailId?.let {
                if (inboxFragment != null) {
                    inboxFragment?.onContentShown(true, emailId = it)
                    DelayEmailDetailViewEmailId = null
                }
            }
            super.onContentShown(animate)
            return true
        }

        // Precedence: the notification-permission dialog comes first, then the default-launcher
        // prompt. A return from email detail shows neither and dismisses any open default dialog.
        if (!fromEmailDetail && shouldShowNotificationPermissionPrompt()) {
            showNotificationPermissionDialog()
        } else if (!fromEmailDetail && shouldShowDefaultPrompt()) {
            showSwipeRightDefaultDialog("inbox")
        } else if (fromEmailDetail) {
            ((context as AppCompatActivity).supportFragmentManager.findFragmentByTag("default_dialog_fragment") as BaseDialogFragment?)
                ?.dismiss()
        }
        fromEmailDetail = false
        // Forwards the show to the fragment, and logs when the fragment has not been created yet.
        inboxFragment?.onContentShown() ?: run {
            Timber.d("on content shown inboxFragment == null ")
        }
        return super.onContentShown(animate)
    }

    /**
     * Tag lookup keeps a second default dialog from stacking. The timestamp is written on every
     * call, even when no dialog is shown or create returns null.
     */
    private fun showSwipeRightDefaultDialog(source: String) {
        if ((context as AppCompatActivity).supportFragmentManager.findFragmentByTag("default_dialog_fragment") == null) {
            EmailDefaultPromptDialogFragment.create(source)
                ?.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    "default_dialog_fragment"
                )
        }
        prefs.edit().putLong("email_iap_periodic_time", Date().time).apply()
    }

    /**
     * Checked in order: no prompt once this launcher is default, before the function walkthrough
     * is complete, or while the dialog is already attached; otherwise only on the INBOX tab.
     */
    private fun shouldShowDefaultPrompt(): Boolean {
        return when {
            DefaultLauncher.isDefaultLauncher(LauncherApp.application) -> false
            !FunctionWalkthroughManager.hasCompletedWalkthrough(context) -> false
            (context as AppCompatActivity).supportFragmentManager.findFragmentByTag("default_dialog_fragment") != null -> false
            else -> {
                selectedTab == SelectedTab.INBOX
            }
        }
    }

    /**
     * Deduplicated by tag. This view is set as its listener so that onPromptDismiss can chain the
     * default-launcher prompt afterwards.
     */
    private fun showNotificationPermissionDialog() {
        if ((context as AppCompatActivity).supportFragmentManager.findFragmentByTag("email_notification_dialog_fragment") == null) {
            val dialog = InboxNotificationPromptDialogFragment.create()
            dialog?.setListener(this)
            dialog?.show(
                (context as AppCompatActivity).supportFragmentManager,
                "email_notification_dialog_fragment"
            )
        }
    }

    /**
     * The notification prompt is wanted whenever notifications are disabled for the application.
     */
    private fun shouldShowNotificationPermissionPrompt(): Boolean {
        return !NotificationManagerCompat.from(LauncherApp.application).areNotificationsEnabled()
    }

    /**
     * On hide the session is switched back to homescreen, the pager focus is dropped and the bar
     * is reset to all-inbox, so the next show starts on the inbox.
     */
    override fun onContentHidden(): Boolean {
        Utils.setAppSession("homescreen")

        binding.vpProductivityCustomContent.clearFocus()

        if (binding.bnProductivityCustomContent.selectedItemId != R.id.prod_bottom_nav_all_inbox) {
            showInbox()
        }
        inboxFragment?.onContentHidden()
        return super.onContentHidden()
    }

    override fun onEmailDetailEntered() {
        fromEmailDetail = true
    }

    override fun onActivityResult_2(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        //pass activity result data to inbox fragment
        inboxFragment?.onActivityResult(requestCode, resultCode, intent)
        return super.onActivityResult_2(requestCode, resultCode, intent)
    }

    /**
     * Never intercepts, since it always returns false, but it decides whether the parent may take
     * the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val dm: DisplayMetrics = resources.displayMetrics
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!touching) originX = ev.rawX
            touching = true

            // Touches in the outer fifths of the width only lock the pager; central ones also
            // notify the inbox. For 1080px the edges are raw X below 216 or above 864.
            if (ev.rawX < dm.widthPixels / 5 || ev.rawX > dm.widthPixels * 4 / 5) {
                onSwiping()
            } else {
                inboxFragment?.onSwiping()
                onSwiping()
            }
        }
        if (ev.action == MotionEvent.ACTION_UP) {
            touching = false
        }
        // While the inbox drawer is open, the parent's intercept permission is left as it is.
        if (inboxFragment?.drawerOpen() == true) {
            Timber.d("Swipe Exists")
        } else {
            Timber.d("origin:$originX   raw:${ev.rawX}")
            // A leftward drag from the origin lets the parent intercept. Any other position blocks
            // the parent and resets touching so the next down records a fresh origin.
            if (ev.rawX < originX) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
                touching = false
            }
        }
        return false
    }

    /**
     * Turns off swipe paging on the pager; it is open so subclasses can extend it.
     */
    open fun onSwiping() {
        binding.vpProductivityCustomContent.setUserInputEnabled(false)
    }

    override fun getCustomScreenId() = -301L
    /**
     * Reports the parked email id, or null once it has been handed to the fragment.
     */
    override fun getNotificationEmailId(): String? {
        return DelayEmailDetailViewEmailId
    }

    /**
     * Called back when the notification dialog closes, so the default-launcher prompt can follow
     * it.
     */
    override fun onPromptDismiss() {
        if (shouldShowDefaultPrompt()) {
            showSwipeRightDefaultDialog("inbox")
        }
    }

    /**
     * A one-slot adapter that caches its fragment, so repeated createFragment calls return the
     * same InboxFragment2 instance.
     */
    inner class ProductivityFragmentsStatePagerAdapter() : FragmentStateAdapter(context as AppCompatActivity) {
        private val registeredFragments = arrayOfNulls<Fragment>(1)

        override fun getItemCount(): Int = registeredFragments.size

        override fun createFragment(position: Int): Fragment {
            if (registeredFragments[position] == null) {
                if (position == 0) { //only create inbox fragment
                    // Creating the inbox also registers this view for feature-flag and
                    // email-detail callbacks, publishes it as inboxFragment, and routes bottom-bar
                    // selections to it.
                    registeredFragments[position] = InboxFragment2.create().apply {
                        setChangePersonalHubFeatureListener(this@ProductivityCustomContentView)
                        setOnEmailDetailEnteredListener(this@ProductivityCustomContentView)
                    }
                    inboxFragment = registeredFragments[position] as InboxFragment2
                    binding.bnProductivityCustomContent.setOnItemSelectedListener(inboxFragment as InboxFragment2)
                }
            }
            // Since getItemCount is 1, only position 0 is requested, and that slot is filled just
            // above.
            return registeredFragments[position]!!
        }
    }

    /**
     * Tab states compared by navToInbox and shouldShowDefaultPrompt.
     */
    enum class SelectedTab {
        INBOX, MYHUB
    }

    companion object
}
