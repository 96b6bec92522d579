/*
 * Runs the screen for writing a new email, a forward or a reply, and hands the finished message to
 * InboxViewModel for sending. onCreate reads the "compose_source" extra into composeType,
 * pre-fills the sender, recipient, subject or quoted body to match it, and registers every
 * listener and LiveData observer. sendMessage later reads the contact fields, attachments and the
 * readReceiptEnabled flag, and picks the view-model call from composeType. The emailSent and
 * emailReplied observers either finish the activity or restore the send button. As text is typed,
 * onTextChanged stores lastPunctuationIndex, and the prediction click handler relies on that
 * stored value to splice a suggestion into the body.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.compose

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseActivity
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.AccountDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModelFactory
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.OnAccountListener
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.Recipient
import com.veldaren.rocketl.customcontent.sms.prediction.PredictionsView
import com.veldaren.rocketl.databinding.ActivityEmailComposerBinding
import com.veldaren.rocketl.iap.IAPOrigin
import com.veldaren.rocketl.iap.walkthrough.EmailIapPremiumFragment
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.FileUtils
import com.veldaren.rocketl.util.RealPathUtil
import com.veldaren.rocketl.util.Utils
import java.io.File
import java.net.URISyntaxException
import me.drakeet.support.toast.ToastCompat
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

/**
 * Acts as the body field's TextWatcher, which drives word predictions, and as the
 * OnAccountListener for the sender-account dialog it opens.
 */
class EmailComposerActivity : BaseActivity(),
    TextWatcher, OnAccountListener {

    /**
     * Inflated in onCreate; other methods check isInitialized before touching it because a failed
     * inflate only calls finish().
     */
    private lateinit var binding: ActivityEmailComposerBinding

    /**
     * Shared with the account dialog flow and observed for the send, reply and detail results;
     * created through InboxViewModelFactory in onCreate.
     */
    lateinit var viewModel: InboxViewModel

    /**
     * Holds a bare address with any display name and angle brackets removed by setEmailSender;
     * sendMessage does nothing while it is null.
     */
    private var sender: String? = null
    /**
     * Id of the message being forwarded or replied to. It is taken from the loaded email detail
     * when forwarding and from the "emailId" extra when replying, and without it those two send
     * branches do nothing.
     */
    private var originEmailId: String? = null

    /**
     * One of "compose_source_default", "compose_source_forward" or "compose_source_reply".
     * sendMessage's when has no else branch, so any other value sends nothing.
     */
    private var composeType: String = "compose_source_default"
    private var isForwarded = false
    private lateinit var settingsItemPresenter: SettingsItemPresenter
    /**
     * Passed to every send call. It is toggled by readReceiptCardView and reset to false each time
     * the sender's account record arrives.
     */
    private var readReceiptEnabled: Boolean = false

    /**
     * The preferences file is watched only for changes to the "pref_enable_iap" key.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Kept in a field so the same instance that was registered in onCreate can be unregistered in
     * onDestroy.
     */
    private lateinit var sharedPreferenceListener: SharedPreferences.OnSharedPreferenceChangeListener
    /**
     * Position just after the last boundary character in the body, or 0 if there is none.
     * onTextChanged writes it and the prediction click handler reads it as the cut point for the
     * suggestion.
     */
    var lastPunctuationIndex = 0
        private set
    /**
     * Records which quick-reply suggestion, if any, became the whole body. It is reported as
     * "mlkit_reply_used" on a successful reply, falling back to "mlKit_not_used".
     */
    private var mlKitResponseSelected: String? = null

    /**
     * Order matters here: the view model must exist before the forward branch observes emailDetail
     * and before setEmailSender looks up the account. Observers for the send results are attached
     * before any send can be triggered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = ActivityEmailComposerBinding.inflate(layoutInflater)
        } catch (e: Exception) {
            finish()
        }
        // If inflation threw, finish() has already been requested, so the content view is set only
        // when binding was actually created.
        if (this::binding.isInitialized) {
            setContentView(binding.root)
        } else {
            finish()
        }

        val inboxViewModelFactory = InboxViewModelFactory(application)
        viewModel =
            ViewModelProvider(
                this,
                inboxViewModelFactory
            ).get(InboxViewModel::class.java)

        // Extras drive every mode; a missing "compose_source" extra falls back to the plain
        // compose mode.
        val safeIntent = intent
        composeType =
            safeIntent?.extras?.getString("compose_source", "compose_source_default")
                ?: "compose_source_default"

        // For replies, the subject is handed to EmailComposerUtil, and each non-null list from the
        // suggestions LiveData is shown in the prediction bar so a tap can fill the body.
        if (composeType == "compose_source_reply") {
            val subject = safeIntent.extras?.getString("subject")
            EmailComposerUtil.getQuickReplySuggestion(subject)
            val quickReplySuggestions = EmailComposerUtil.getQuickReplySuggestions()
            quickReplySuggestions.observe(
                this,
                { suggestions ->
                    suggestions?.let {
                        binding.chatPredictionsView.showMlKitResponses(it)
                        Timber.d("SAMTEST1 $it")
                    }
                }
            )
        }

        if (!this::viewModel.isInitialized) {
            finish()
        }


        // For a forward, the observer is attached before getEmailDetail is called with the
        // "emailId" extra. A null detail closes the screen; otherwise it sets the sender from the
        // original account, the "Fwd" subject, originEmailId and the quoted body.
        if (safeIntent?.extras != null) {
            if (safeIntent.extras?.getString(
                    "compose_source",
                    "compose_source_default"
                ) == "compose_source_forward"
            ) {
                isForwarded = true
                viewModel.emailDetail.observe(this@EmailComposerActivity, { emailDetail ->
                    if (emailDetail != null) {
                        setEmailSender(emailDetail.account.orEmpty())
                        val subject = emailDetail.subject
                        originEmailId = emailDetail.emailId
                        binding.etActivityEmailComposerSubject.setText(
                            String.format(
                                getString(R.string.fwd) + ": %s",
                                subject
                            )
                        )

                        // The HTML is turned into UTF-8 bytes and then Base64 text, so loadData
                        // can be given "base64" encoding and the markup needs no escaping of
                        // characters such as '#' or '%'.
                        val body = emailDetail.body?.toByteArray(charset("UTF-8"))
                        // Loading waits for the WebView's message queue and then a further 250 ms
                        // on a Handler bound to this (main) thread.
                        binding.messageWebView.post {
                            Handler().postDelayed({
                                if (body != null) {
                                    val data = Base64.encodeToString(body, Base64.NO_PADDING)
                                    binding.messageWebView.loadData(data, "text/html", "base64")
                                    binding.messageWebView.invalidate()
                                }
                            }, 250)
                        }
                    } else {
                        finish()
                    }
                })

                safeIntent.extras?.getString("emailId", "")?.let {
                    viewModel.getEmailDetail(it)
                }

            } else if (safeIntent.extras?.getString(
                    "compose_source",
                    "compose_source_default"
                ) == "compose_source_reply"
            ) {
                // For a reply, the "from" extra becomes the first recipient and "subject" is
                // prefixed with the localized "Re" string; no body is pre-filled.
                val primarySenderAddress = safeIntent.extras?.getString("from")
                val subject = safeIntent.extras?.getString("subject")
                originEmailId = safeIntent.extras?.getString("emailId")

                binding.actvActivityEmailComposerContact.addRecipient(Recipient(primarySenderAddress))
                binding.etActivityEmailComposerSubject.setText(
                    String.format(
                        getString(R.string.re) + ": %s",
                        subject
                    )
                )
            }

            // A reminder id of 0 or more means the screen was opened from a reminder notification.
            // The click is tracked and that notification is removed; -1 is the absent default.
            if ((safeIntent.extras?.getLong("email_reminder_id", -1L) ?: -1L) > -1L) {
                Utils.trackEvent(
                    Event(
                        "scheduled_response_reminder_notification_click",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        Placement.EMAIL_COMPOSER.location
                    )
                )
                val notificationManager = getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as? NotificationManager
                notificationManager?.cancel(214) // id of email reminder notification
            }
        }

        // When the "to" extra is present it becomes the sender directly; otherwise the account
        // picker opens so the user chooses one, and tapping the From line reopens it later.
        val preSetEmail = (safeIntent.extras?.getString("to", null))
        if (preSetEmail == null) {
            popSelectSenderAccountDialog()
        } else {
            setEmailSender(preSetEmail)
        }

        binding.tvActivityEmailComposerFrom.setOnClickListener {
            popSelectSenderAccountDialog()
        }

        settingsItemPresenter = SettingsItemPresenter.getInstance(this@EmailComposerActivity)
        sharedPreferences = getSharedPreferences("com.zaldario.email.prefs", MODE_PRIVATE)
        // When the purchase flag changes, the read-receipt toggle runs again, so a purchase made
        // from the premium dialog applies the toggle without a second tap.
        sharedPreferenceListener =
            SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                if (key == "pref_enable_iap") {
                    readReceiptCardView()
                }
            }
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceListener)

        binding.cvReadReceiptContainer.setOnClickListener {
            readReceiptCardView()
        }

        binding.ivActivityEmailComposerBack.setOnClickListener {
            finish()
        }

        binding.ivActivityEmailComposerAttach.setOnClickListener {
            showFileChooser()
        }

        binding.ivActivityEmailComposerSend.setOnClickListener {
            Utils.trackEvent(
                Event(
                    "inbox_composer_send_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.EMAIL_COMPOSER.location
                )
            )
            sendMessage()
        }

        // Showing CC and BCC is one-way: the button hides itself and both wrappers stay visible
        // for the rest of the session.
        binding.ibActivityEmailComposerCcbcc.setOnClickListener {
            binding.ibActivityEmailComposerCcbcc.visibility = View.GONE
            binding.rlActivityEmailComposerCcWrapper.visibility = View.VISIBLE
            binding.rlActivityEmailComposerBccWrapper.visibility = View.VISIBLE
        }

        // Contact suggestions load at once if READ_CONTACTS is held; otherwise the request goes
        // out and onRequestPermissionsResult loads them if it is granted.
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.READ_CONTACTS
            )
        ) {
            initializeContacts()
        } else {
            requestContactPerm()
        }

        // Handles results of plain sends. Success tracks an event and closes the screen. Each
        // error type restores the send button hidden by sendMessage, shows a snackbar and tracks
        // "email_send_fail" with its own error_type.
        viewModel.emailSent.observe(
            this,
            { result ->
                when (result) {
                    is InboxResult.Success -> {
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_success",
                                EventType.System,
                                EventImportance.Info,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply { params["action"] = "send_email" }
                        Utils.trackEvent(event)
                        finish()
                    }
                    is InboxResult.NetworkError -> {
                        binding.pbActivityEmailComposer.visibility = View.INVISIBLE
                        binding.ivActivityEmailComposerSend.visibility = View.VISIBLE
                        showSnackbar(getString(R.string.failed_to_send_email))
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["error_type"] = "network_error"
                                params["action"] = "send_email"
                                params["error_msg"] = result.message.toString()
                            }
                        Utils.trackEvent(event)
                        Timber.e(result.e, "emailSent(): Network error occurred: " + result.message)
                    }
                    is InboxResult.ServerError -> {
                        binding.pbActivityEmailComposer.visibility = View.INVISIBLE
                        binding.ivActivityEmailComposerSend.visibility = View.VISIBLE
                        showSnackbar(getString(R.string.failed_to_send_email))
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["error_type"] = "server_error"
                                params["action"] = "send_email"
                                params["error_msg"] = result.message.toString()
                            }
                        Utils.trackEvent(event)
                        Timber.e("emailSent(): Server error occurred: " + result.message)
                    }
                    is InboxResult.ClientError -> {
                        binding.pbActivityEmailComposer.visibility = View.INVISIBLE
                        binding.ivActivityEmailComposerSend.visibility = View.VISIBLE
                        showSnackbar(getString(R.string.failed_to_send_email))
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["error_type"] = "client_error"
                                params["action"] = "send_email"
                                params["error_msg"] = result.message.toString()
                            }
                        Utils.trackEvent(event)
                        Timber.e("emailSent(): Client error occurred")
                    }
                }
            }
        )

        // Same handling for replies, tagged with action "email_reply". On success it also reports
        // which quick-reply suggestion, if any, was used.
        viewModel.emailReplied.observe(
            this,
            { result ->
                when (result) {
                    is InboxResult.Success -> {
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_success",
                                EventType.System,
                                EventImportance.Info,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["action"] = "email_reply"
                                params["mlkit_reply_used"] = mlKitResponseSelected ?: "mlKit_not_used"
                            }
                        Utils.trackEvent(event)
                        finish()
                    }
                    is InboxResult.NetworkError -> {
                        binding.pbActivityEmailComposer.visibility = View.INVISIBLE
                        binding.ivActivityEmailComposerSend.visibility = View.VISIBLE
                        showSnackbar(getString(R.string.failed_to_send_email))
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["error_type"] = "network_error"
                                params["action"] = "email_reply"
                                params["error_msg"] = result.message.toString()
                            }
                        Utils.trackEvent(event)
                        Timber.e(result.e, "emailSent(): Network error occurred: " + result.message)
                    }
                    is InboxResult.ServerError -> {
                        binding.pbActivityEmailComposer.visibility = View.INVISIBLE
                        binding.ivActivityEmailComposerSend.visibility = View.VISIBLE
                        showSnackbar(getString(R.string.failed_to_send_email))
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["error_type"] = "server_error"
                                params["action"] = "email_reply"
                                params["error_msg"] = result.message.toString()
                            }
                        Utils.trackEvent(event)
                        Timber.e("emailSent(): Server error occurred: " + result.message)
                    }
                    is InboxResult.ClientError -> {
                        binding.pbActivityEmailComposer.visibility = View.INVISIBLE
                        binding.ivActivityEmailComposerSend.visibility = View.VISIBLE
                        showSnackbar(getString(R.string.failed_to_send_email))
                        val event =
                            com.zaldario.tracking.Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.EMAIL_COMPOSER.location
                            ).apply {
                                params["error_type"] = "client_error"
                                params["action"] = "email_reply"
                                params["error_msg"] = result.message.toString()
                            }
                        Utils.trackEvent(event)
                        Timber.e("emailSent(): Client error occurred")
                    }
                }
            }
        )

        binding.etActivityEmailComposerBody.addTextChangedListener(this)
        // Replaces the text after the last boundary with the tapped prediction. Example: body "Hi.
        // th" with lastPunctuationIndex 3 keeps "Hi.", sees a space at index 3 and adds it back,
        // and tapping "thanks" gives "Hi. thanks".
        binding.chatPredictionsView.setOnPredictionClickListener(object :
            PredictionsView.OnPredictionClickListener {
            override fun onPredictionClick(prediction: String) {
                var text = binding.etActivityEmailComposerBody.text.toString()
                    .substring(0, lastPunctuationIndex)

                // A space is restored only when the original body had one right after the
                // boundary, so "Hi.th" with "thanks" becomes "Hi.thanks" rather than "Hi. thanks".
                if (text.isNotEmpty() && lastPunctuationIndex != text.length - 1 && lastPunctuationIndex < binding.etActivityEmailComposerBody.text.toString().length && binding.etActivityEmailComposerBody.text.toString()[lastPunctuationIndex] == ' ') {
                    text += " "
                }
                text += prediction

                // setText fires onTextChanged again, which recomputes lastPunctuationIndex for the
                // new body; the cursor is then moved to the end.
                binding.etActivityEmailComposerBody.setText(text)
                binding.etActivityEmailComposerBody.setSelection(binding.etActivityEmailComposerBody.text.length)

                // A suggestion counts as a quick-reply use only the first time the whole body
                // equals it and it appears in the current suggestion list.
                if (mlKitResponseSelected == null && binding.etActivityEmailComposerBody.text.toString() == prediction) {
                    val responseList = EmailComposerUtil.getQuickReplySuggestions().value
                    if (responseList != null && responseList.contains(prediction)) {
                        mlKitResponseSelected = prediction
                    }
                }
                Utils.trackEvent(
                    Event(
                        "email_prediction_clicked",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        Placement.EMAIL_COMPOSER.location
                    )
                )
            }
        })
    }

    /**
     * Only onTextChanged does any work; the other two TextWatcher hooks are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The preference listener is removed and the WebView is cleared and destroyed before the
     * superclass teardown runs.
     */
    override fun onDestroy() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener)
        binding.messageWebView.removeAllViews()
        binding.messageWebView.clearHistory()
        binding.messageWebView.destroy()
        super.onDestroy()
    }

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Only the first grant result is checked, which covers the single READ_CONTACTS permission
     * requested under CONTACTS_PERM_RESULT.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CONTACTS_PERM_RESULT && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utils.trackEvent(
                Event(
                    "inbox_composer_contact_perm_granted",
                    EventType.System,
                    EventImportance.Info,
                    EventActivityLevel.Passive,
                    Placement.EMAIL_COMPOSER.location
                )
            )
            initializeContacts()
        }
    }

    /**
     * STORAGE_PERMISSION_RESULT is the request code used by showFileChooser. A cancelled pick or a
     * result with no Uri adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            STORAGE_PERMISSION_RESULT -> {
                if (resultCode == Activity.RESULT_OK) {
                    Timber.d("File Uri: " + data?.data)
                    val uri = data?.data ?: return
                    addAttachment(uri)
                }
            }
        }
    }

    /**
     * The account-adding callbacks and the dismiss callback have empty bodies here; only
     * onAccountSelected changes the sender.
     */
    override fun onAddGMailAccount() {
    }

    override fun onAddYahooAccount() {
    }

    override fun onAddOutlookAccount() {
    }

    override fun onAccountDialogDismissed(accountAdded: Boolean) {
    }

    override fun onAccountSelected(emailAccount: EmailAccount) {
        setEmailSender(emailAccount.emailAddress)
    }

    /**
     * All three address fields get the same contact list. On error they get an empty list instead,
     * so the fields are still initialized and usable for typing addresses.
     */
    private fun initializeContacts() {
        val controller = EmailContactsController(this)
        controller.getContacts(
            object : EmailContactsController.Callback {
                override fun onSuccess(recipients: List<Recipient>) {
                    binding.actvActivityEmailComposerContact.initialize(
                        this@EmailComposerActivity,
                        recipients
                    )
                    binding.actvActivityEmailComponserCcContact.initialize(
                        this@EmailComposerActivity,
                        recipients
                    )
                    binding.actvActivityEmailComponserBccContact.initialize(
                        this@EmailComposerActivity,
                        recipients
                    )
                }

                override fun onError(error: Throwable) {
                    Timber.e(error)
                    val recipients: List<Recipient> = ArrayList()
                    binding.actvActivityEmailComposerContact.initialize(
                        this@EmailComposerActivity,
                        recipients
                    )
                    binding.actvActivityEmailComponserCcContact.initialize(
                        this@EmailComposerActivity,
                        recipients
                    )
                    binding.actvActivityEmailComponserBccContact.initialize(
                        this@EmailComposerActivity,
                        recipients
                    )
                }
            }
        )
    }

    /**
     * Runs on a tap of the read-receipt card and on changes to the purchase preference. Without a
     * purchase it opens the premium dialog and leaves the flag unchanged.
     */
    private fun readReceiptCardView() {
        Utils.trackEvent(
            Event(
                "inbox_read_receipt_clicked",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.EMAIL_COMPOSER.location
            )
        )
        // Each tap flips readReceiptEnabled. When the flag is set, the card switches to the
        // accent-colored outline look and the flag is cleared. When it is clear, the card switches
        // to the filled blue background with white text and the flag is set.
        if (settingsItemPresenter.isIapPurchased()) {
            if (readReceiptEnabled) {
                Utils.trackEvent(
                    Event(
                        "read_receipt_enabled",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        Placement.EMAIL_COMPOSER.location
                    )
                )
                binding.ivReadReceipt.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@EmailComposerActivity,
                        R.color.email_iap_walkthrough_accent
                    )
                )
                binding.tvActivityEmailComposerReadReceipt.setTextColor(
                    ContextCompat.getColor(
                        this@EmailComposerActivity,
                        R.color.email_iap_walkthrough_accent
                    )
                )
                binding.llBackgroundReadReceipt.background =
                    ContextCompat.getDrawable(
                        this@EmailComposerActivity,
                        R.drawable.btn_email_iap_blue_edge
                    )
                readReceiptEnabled = false
            } else {
                Utils.trackEvent(
                    Event(
                        "read_receipt_disabled",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        Placement.EMAIL_COMPOSER.location
                    )
                )
                binding.ivReadReceipt.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@EmailComposerActivity,
                        R.color.white
                    )
                )
                binding.tvActivityEmailComposerReadReceipt.setTextColor(
                    Color.WHITE
                )
                binding.llBackgroundReadReceipt.background =
                    ContextCompat.getDrawable(this@EmailComposerActivity, R.drawable.btn_email_iap_blue)
                readReceiptEnabled = true
            }
        } else {
            // show iap fragment
            val iapPremiumFragment =
                EmailIapPremiumFragment.create(
                    Placement.UNIQUE_CONTENT,
                    IAPOrigin.COMPOSER
                )
            // create can return null, in which case no dialog is shown.
            iapPremiumFragment?.show(supportFragmentManager, "EmailPremiumIapFragment")
        }
    }

    /**
     * The dialog reports back through this activity's OnAccountListener methods, and a selection
     * reaches setEmailSender.
     */
    private fun popSelectSenderAccountDialog() {
        val dialog = AccountDialogFragment.create(true)
        dialog?.listener = this
        dialog?.show(supportFragmentManager, "account_dialog")
    }

    /**
     * Accepts either a bare address or a "Name <address>" form and shows the result in the From
     * line. It then watches the matching account record to decide whether read receipts are
     * offered.
     */
    private fun setEmailSender(address: String) {
        sender = address.substringAfterLast("<").substringBeforeLast(">")
        if (this::binding.isInitialized && sender != null) {
            binding.tvActivityEmailComposerFrom.setText(
                String.format(
                    getString(R.string.From) + ": %s",
                    sender
                )
            )
            // The read-receipt card is visible only for GMAIL accounts. Each arrival of the
            // account resets readReceiptEnabled, so switching senders starts with receipts off.
            viewModel.getEmailAccount(sender.orEmpty()).observe(this) { emailAccount ->
                if (emailAccount != null) {
                    if (emailAccount.type != AccountType.GMAIL) {
                        binding.cvReadReceiptContainer.visibility = View.GONE
                    } else {
                        binding.cvReadReceiptContainer.visibility = View.VISIBLE
                    }
                    readReceiptEnabled = false
                }
            }
        }
    }

    /**
     * The send button is hidden and the progress bar shown before the view-model call; only the
     * error branches of the result observers turn them back.
     */
    private fun sendMessage() {
        if (sender == null) return

        binding.ivActivityEmailComposerSend.visibility = View.INVISIBLE
        binding.pbActivityEmailComposer.visibility = View.VISIBLE
        // Main recipients are trimmed and always passed as an array, possibly empty. CC and BCC
        // become null rather than empty arrays when nothing is selected, and they are not trimmed.
        val recipients =
            binding.actvActivityEmailComposerContact.getSelected().map { it.value.trim() }
        val cc =
            binding.actvActivityEmailComponserCcContact.getSelected()?.takeIf { it.isNotEmpty() }?.map { it.value }?.toTypedArray()
        val bcc =
            binding.actvActivityEmailComponserBccContact.getSelected()?.takeIf { it.isNotEmpty() }?.map { it.value }?.toTypedArray()

        try {
            val attachments = binding.avActivityComposer.getAttachments()
            val subject = binding.etActivityEmailComposerSubject.text.toString()
            val body = binding.etActivityEmailComposerBody.text.toString()
            // Only the plain compose branch passes CC and BCC; forward and reply send just the
            // main recipients, and both need originEmailId.
            when (composeType) {
                "compose_source_default" -> viewModel.sendEmail(
                    recipients.toTypedArray(),
                    cc,
                    bcc,
                    subject,
                    body,
                    attachments,
                    readReceiptEnabled,
                    this@EmailComposerActivity,
                    sender.orEmpty()
                )
                "compose_source_forward" -> originEmailId?.let {
                    viewModel.forwardEmail(
                        it,
                        recipients.toTypedArray(),
                        subject,
                        body,
                        attachments,
                        readReceiptEnabled,
                        this@EmailComposerActivity,
                        sender.orEmpty()
                    )
                }
                "compose_source_reply" -> originEmailId?.let {
                    viewModel.replyToEmail(
                        it,
                        recipients.toTypedArray(),
                        subject,
                        body,
                        attachments,
                        readReceiptEnabled,
                        this@EmailComposerActivity,
                        sender.orEmpty()
                    )
                }
            }
        } catch (e: Exception) {
            Timber.d("Failed to build email: " + e.message)
        }
    }

    /**
     * Request codes that route results back: 203 for the file picker result and 202 for the
     * contacts permission.
     */
    companion object {
        private const val STORAGE_PERMISSION_RESULT = 203
        private const val CONTACTS_PERM_RESULT = 202
    }

    /**
     * Asks any app that can return an openable document of any MIME type. If no such app exists, a
     * toast asks the user to install a file manager.
     */
    private fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        try {
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_a_file_to_attach)),
                STORAGE_PERMISSION_RESULT
            )
        } catch (ex: ActivityNotFoundException) {
            ToastCompat.makeText(
                this,
                getString(R.string.please_install_a_file_manager),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds an Attachment from the picked Uri. It takes the extension from FileUtils and the
     * display name from the resolved real path when one is found, then attaches a copy of the file
     * made by getControlledCopy.
     */
    private fun addAttachment(uri: Uri) {
        try {
            val photoPaths = Attachment()
            photoPaths.extension = FileUtils.getExtension(this, uri)
            Timber.d("URI IS: $uri")
            Timber.d("PATH IS: " + uri.path)
            val appContext = applicationContext
            val newUri = uri
            val newResult = RealPathUtil.getRealPath(appContext, newUri)
            Timber.d("NEW RESULT: $newResult")
            if (newResult != null) {
                photoPaths.ogName = File(newResult).name
            }
            // A null copy gives size 0, which passes the size check and then reaches the
            // could-not-attach toast below.
            val file = FileUtils.getControlledCopy(this, uri)
            val fileSizeBytes: Long = file?.length() ?: 0
            // Integer division floors each step, so a file is rejected only when its size reaches
            // 6 × 1024 × 1024 bytes. Example: 6,000,000 bytes gives 5859 KB and then 5 MB, which
            // is accepted.
            val fileSizeInKB: Long = fileSizeBytes / 1024
            val fileSizeInMB: Long = fileSizeInKB / 1024
            if (fileSizeInMB > 5L) { // 5 MB limit
                ToastCompat.makeText(
                    appContext,
                    getString(R.string.mms_attachment_is_too_large),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            photoPaths.file = file
            photoPaths.uri = uri
            if (file != null) {
                Timber.d(file.absolutePath)
                binding.avActivityComposer.addAttachment(photoPaths)
                Utils.trackEvent(
                    Event(
                        "inbox_composer_attachment_added",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        Placement.EMAIL_COMPOSER.location
                    )
                )
            } else {
                ToastCompat.makeText(
                    appContext,
                    getString(R.string.your_file_couldnt_be_attached),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: URISyntaxException) {
            ToastCompat.makeText(
                applicationContext,
                getString(R.string.your_file_couldnt_be_attached),
                Toast.LENGTH_SHORT
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * The rationale string is shown by EasyPermissions, and the outcome returns through
     * onRequestPermissionsResult with CONTACTS_PERM_RESULT.
     */
    private fun requestContactPerm() {
        Utils.trackEvent(
            Event(
                "inbox_composer_contact_perm_requested",
                EventType.System,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.EMAIL_COMPOSER.location
            )
        )
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.we_need_access_to_your_contacts_to_suggest_people),
            CONTACTS_PERM_RESULT,
            Manifest.permission.READ_CONTACTS
        )
    }

    /**
     * Finds the last boundary character and sends only the text typed after it, with leading
     * spaces removed, to the prediction bar.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val typedText = binding.etActivityEmailComposerBody.text.toString()

        if (s.isNullOrEmpty()) {
            lastPunctuationIndex = 0
        } else {
            // Scans from the end of the text. Example: "Hi. th" has length 6, and '.' is at
            // reversed index 3, so lastPunctuationIndex becomes 6 - 3 = 3, the position just after
            // the period. If no character matches, the final iteration sets it to 0.
            for (item in s.reversed().withIndex()) {
                if (item.value.isPunctuation()) {
                    lastPunctuationIndex = s.count() - item.index
                    break
                } else if (item.index == s.count() - 1) {
                    lastPunctuationIndex = 0
                }
            }
        }

        // With index 3 on "Hi. th", substring gives " th" and trimStart leaves "th" as the prefix
        // to predict from.
        val textChangedString: String = typedText.substring(lastPunctuationIndex).trimStart()
        binding.chatPredictionsView.onTextChanged(textChangedString)
    }

    /**
     * Seven characters count as boundaries, including both parentheses and the newline, so a new
     * line also starts a new prediction prefix.
     */
    private fun Char.isPunctuation(): Boolean {
        return when (this) {
            '.', '?', '!', ',', ')', '(', '\n' -> true
            else -> false
        }
    }
}
