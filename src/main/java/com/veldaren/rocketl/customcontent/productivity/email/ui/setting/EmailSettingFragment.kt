/*
 * Shows the email settings screen and wires each row of its layout to an action. Most rows first
 * log a click event through Utils.trackEvent. Each action then swaps in a sub-screen, opens a
 * dialog or activity, edits default shared preferences, or sets a result code on the host activity
 * and finishes it. State is shared through the activity-scoped InboxViewModel, the
 * SettingsItemPresenter singleton and the preference keys "accountName" and
 * "pref_email_time_is12". Result 201 marks cleared or fresh-started data, and 203 carries an extra
 * "change_account_setting" that names the chosen account action.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.browser.BrowserActivity
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.AccountDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.OnAccountListener
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.StartFreshFragment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.DebugActivity
import com.veldaren.rocketl.databinding.FragmentEmailSettingBinding
import com.veldaren.rocketl.iap.walkthrough.EmailIapActivity
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils

/**
 * Registers itself as the listener of the AccountDialogFragment it opens, so the dialog's choices
 * arrive in the override methods below.
 */
class EmailSettingFragment : BaseFragment(), OnAccountListener {

    /**
     * Scoped to the activity, so this is the same InboxViewModel instance that other fragments in
     * that activity see; clearing and start-fresh act on that shared state.
     */
    private val viewModel: InboxViewModel by activityViewModels()
    /**
     * Fetched once at construction and read again in each onResume to pick the premium row's text
     * and target.
     */
    private val settingsItemPresenter = SettingsItemPresenter.getInstance(LauncherApp.application)
    /**
     * Assigned in onCreateView; onViewCreated and onResume rely on that having happened first, or
     * access throws.
     */
    private lateinit var binding: FragmentEmailSettingBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmailSettingBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The FAQ string is a format template whose placeholder is filled with the app name.
        binding.tvEmailInfo.text = getString(R.string.email_home_faq).format(getString(R.string.app_name))

        binding.blockEmailLayout.setOnClickListener {
            val emailClickEvent =
                Event(
                    "unblock_email_setting_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.EMAIL_SETTING.location
                )
            Utils.trackEvent(emailClickEvent)
            val fragment = EmailUnblockFragment.create()
            // Replaces the content of email_setting_activity_layout with the unblock screen; no
            // back stack entry is added, and commitAllowingStateLoss lets the commit run even
            // after state was saved, at the risk of losing it on restore.
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.fragment_fade_enter,
                    R.anim.fragment_fade_exit
                )
                .replace(R.id.email_setting_activity_layout, fragment, "EmailUnblockFragment")
                .commitAllowingStateLoss()
        }

        binding.faqLayout.setOnClickListener {
            val emailClickEvent =
                Event(
                    "faq_email_setting_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.EMAIL_SETTING.location
                )
            Utils.trackEvent(emailClickEvent)
            val fragment = EmailFAQFragment.create()
            // Same replace-without-back-stack pattern as the unblock row, here for the FAQ screen.
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.fragment_fade_enter,
                    R.anim.fragment_fade_exit
                )
                .replace(R.id.email_setting_activity_layout, fragment, "EmailFAQFragment")
                .commitAllowingStateLoss()
        }

        // The initial radio check is set before the listener is attached, so this programmatic
        // check does not log an event or rewrite the preference.
        val emailTimeFormateIs12 = SettingsItemPresenter.getInstance(LauncherApp.application)
            .emailTimeFormateIs12
        if (emailTimeFormateIs12) {
            binding.radia12.isChecked = true
        } else {
            binding.radia24.isChecked = true
        }
        // checkedId equal to radia_12 stores true; any other id, such as radia_24, stores false.
        // The value is written both to shared preferences and to the presenter.
        binding.formateRatio.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            val emailClickEvent =
                Event(
                    "email_setting_feature_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.EMAIL_SETTING.location,
                    hashMapOf("msg" to "timeformate")
                )
            Utils.trackEvent(emailClickEvent)
            PreferenceManager
                .getDefaultSharedPreferences(requireContext()).edit()
                .putBoolean("pref_email_time_is12", checkedId == R.id.radia_12).apply()
            SettingsItemPresenter.getInstance(LauncherApp.application)
                .setEmailTimeFormateIs12(checkedId == R.id.radia_12)
        }

        // Written by onAccountSelected; when the key is missing, the layout's default text stays
        // in place.
        val accountName =
            PreferenceManager.getDefaultSharedPreferences(LauncherApp.application).getString(
                "accountName",
                null
            )
        if (accountName != null) {
            binding.tvEmailSettingAccountName.text = accountName
        }

        binding.cleanCacheLayout.setOnClickListener {
            val emailClickEvent =
                Event(
                    "email_setting_feature_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.EMAIL_SETTING.location,
                    hashMapOf("msg" to "clear cache")
                )
            Utils.trackEvent(emailClickEvent)
            // After the shared data is cleared, result 201 tells the caller to reload; the
            // Snackbar anchors on the clicked view.
            viewModel.clearEverything()
            // Result code 201: email data was cleared
            activity.setResult(201)
            val snackbar =
                Snackbar.make(it, getString(R.string.wow_a_lot_faster), Snackbar.LENGTH_SHORT)
            snackbar.show()
        }

        binding.freshStartLayout.setOnClickListener {
            // create may return null, hence the safe call; showing it through childFragmentManager
            // ties the dialog to this fragment.
            val startFreshFragment: DialogFragment? = StartFreshFragment.create("Email Setting")
            startFreshFragment?.show(childFragmentManager, "fresh_start_fragment_tag")
        }
        // Any emission, whatever its value, sets result 201; the observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel.startFreshEnabled.observe(viewLifecycleOwner) {
            activity.setResult(201)
        }

        binding.accountSettingLayout.setOnClickListener {
            val emailClickEvent =
                Event(
                    "email_change_account_tapped",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.EMAIL_SETTING.location,
                    hashMapOf("source" to "email_setting")
                )
            Utils.trackEvent(emailClickEvent)
            // The dialog may be null; the listener is set before show so that its callbacks reach
            // this fragment.
            val dialogFragment = AccountDialogFragment.create(false)
            dialogFragment?.listener = this
            dialogFragment?.show(childFragmentManager, "account_dialog")
        }

        binding.debugLayout.setOnClickListener {
            // Does nothing when the fragment has no context.
            context?.startActivity(Intent(context, DebugActivity::class.java))
        }
        binding.ivBackBtn.setOnClickListener {
            // No result is set here, so the caller receives whatever was set earlier, such as 201
            // after clearing the cache.
            activity.finish()
        }
        
    }

    /**
     * The premium row is rebuilt on every resume, so coming back from the purchase flow refreshes
     * both its text and its click target.
     */
    override fun onResume() {
        if (settingsItemPresenter.isIapPurchased){
            binding.tvGetPremium.text = getString(R.string.manage_subscriptions)
            binding.getPremiumLayout.setOnClickListener{
                // Purchasers open the store's subscription page inside BrowserActivity using a
                // custom action.
                val intent = Intent(context, BrowserActivity::class.java)
                intent.action = "com.zaldario.email.action.BROWSER"
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                context?.startActivity(intent)
            }
        }
        else{
            binding.tvGetPremium.text = getString(R.string.unlock_premium)
            binding.getPremiumLayout.setOnClickListener{
                // Non-purchasers go to EmailIapActivity, tagged with the event source.
                val intent = Intent(context, EmailIapActivity::class.java)
                intent.putExtra("event_source", "EMAILSETTING")
                context?.startActivity(intent)
            }
        }
        super.onResume()
    }

    companion object {
        fun create(): EmailSettingFragment {
            return EmailSettingFragment()
        }
    }

    /**
     * Saving the address under "accountName" lets the next onViewCreated show it. The method then
     * logs account_switched with the account type, returns 203 and finishes.
     */
    override fun onAccountSelected(emailAccount: EmailAccount) {
        context?.let {
            PreferenceManager.getDefaultSharedPreferences(it).edit()
                .putString("accountName", emailAccount.emailAddress).apply()
        }
        val event = Event(
            "account_switched",
            EventType.Click,
            EventImportance.Info,
            EventActivityLevel.Active,
            Placement.EMAIL_SETTING.location
        )
        // The params map is mutated after construction; the enum constant's name becomes the
        // "type" value.
        event.params["type"] = emailAccount.type.name
        Utils.trackEvent(event)
        // Result code 203: an account change was requested
        activity.setResult(
            203, Intent().apply {
                putExtra("change_account_setting", "onAccountSelected")
            })
        activity.finish()
    }

    /**
     * Like the other add-account callbacks, it only returns 203 with an extra naming the callback
     * and logs no event, leaving the caller to act on it.
     */
    override fun onAddGMailAccount() {
        activity.setResult(
            203, Intent().apply {
                putExtra("change_account_setting", "onAddGMailAccount")
            })
        activity.finish()
    }

    override fun onAddYahooAccount() {
        activity.setResult(
            203, Intent().apply {
                putExtra("change_account_setting", "onAddYahooAccount")
            })
        activity.finish()
    }

    override fun onAddOutlookAccount() {
        activity.setResult(
            203, Intent().apply {
                putExtra("change_account_setting", "onAddOutlookAccount")
            })
        activity.finish()
    }

    /**
     * Left empty, so dismissing the dialog keeps this screen open and sets no result.
     */
    override fun onAccountDialogDismissed(connectNewAccount: Boolean) {

    }

}
