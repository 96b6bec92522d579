/*
 * Shows a single email in full and lets the user act on it. onCreate reads the email id and launch
 * flags from the intent, registers observers on InboxViewModel LiveData (detail, account, inline
 * and regular attachments, attachment intents), then asks the view model to load them. Once the
 * detail has a body, it is handed to EmailAccountCallback. initViews renders the body in a
 * WebView, fills the header views from the public address, subject and time fields, and wires
 * delete, block, read/unread and a speed-dial menu. Touch, scroll and app bar offset listeners
 * share flags that decide when the app bar collapses or expands. On back, the id, sender and read
 * state are returned under resultCode, which the delete and block actions change.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseActivity
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.ui.compose.EmailComposerActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxFragment2
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModelFactory
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.veldaren.rocketl.customcontent.productivity.email.ui.widget.HomesScreenReminderUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import com.veldaren.rocketl.databinding.ActivityEmailDetailBinding
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.iap.walkthrough.EmailIapActivity
import com.veldaren.rocketl.iap.walkthrough.EmailIapPremiumFragment
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

class EmailDetailActivity : BaseActivity(), EmailQuickReplyWheelDialog.OnQuickReplyListener,
    AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts false and, once onScaleChanged sets it, stays true for the life of the activity; it
     * decides whether the viewport tag injected after page load allows pinch zoom.
     */
    private var enableZoom = false
    /**
     * Baseline scale: the oldScale from the first onScaleChanged call, kept so later scales can be
     * compared against it as a ratio.
     */
    private var originalScale: Float? = null
    /**
     * bcc and cc are read once by initViews, which strips double quotes before display; an empty
     * or null value keeps the matching row hidden.
     */
    var bcc: String? = null
    var cc: String? = null
    /**
     * Read only by the reminder listener; while it is null, choosing a reminder or flag does
     * nothing.
     */
    var email: Email? = null
    /**
     * Taken from the "emailId" extra and passed to every view model load and action for this
     * email.
     */
    var emailId: String? = null
        private set
    /**
     * Stays -1 unless the activity was opened from a scheduled response reminder; any value above
     * -1 makes onCreate fetch the body directly and cancel that notification.
     */
    var reminderId = -1L
        private set
    /**
     * Header values read by initViews and by the reply, forward and result code paths; initViews
     * reads them only once, so they need to be set before it runs.
     */
    var receiverAddress: String? = null
    var senderAddress: String? = null
    var snippet: String? = null

    var subject: String? = null
    var receiverAccount: String? = null
    /**
     * Epoch milliseconds of the email; setTime replaces null with the current time before
     * formatting.
     */
    var time: Long? = null
    /**
     * Date-only format, used when the email is neither from today nor from the last minute.
     */
    private val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    /**
     * 12-hour clock with an AM/PM marker, chosen when the email time format setting is 12-hour;
     * timeMlf below is the 24-hour form.
     */
    private val timeSdf = SimpleDateFormat("hh:mm aa", Locale.US)
    private val timeMlf = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * Assigned in onCreate by DataBindingUtil; onDestroy checks isInitialized because the
     * inflation is wrapped in a try block that can leave it unset.
     */
    lateinit var binding: ActivityEmailDetailBinding
    // App bar state: 2 = expanded, 1 = partially collapsed, 0 = collapsed
    private var isAppBarExpanded = 2
    lateinit var viewModel: InboxViewModel
    var emailAccount: EmailAccount? = null
    /**
     * The y position of the previous ACTION_MOVE in the current gesture; it is null at the start
     * of each gesture, so the first move only records a position.
     */
    private var lastScrollY: Float? = null
    /**
     * Cleared when a second finger goes down, which blocks every automatic app bar change until
     * ACTION_UP resets it.
     */
    private var mutex = true
    /**
     * Cleared after a gesture collapses the app bar, so later moves in the same gesture don't
     * collapse it again; expanding or lifting the finger sets it back.
     */
    private var upMutex = true
    /**
     * The expand counterpart of upMutex: cleared after a drag expands the bar, and set again by a
     * collapse, by lifting the finger, or by the scroll listener reaching the top.
     */
    private var downMutex = true
    /**
     * Set by the scroll listener when the page reaches the top while the flags block an immediate
     * expand; ACTION_UP then expands the bar and clears it.
     */
    private var shouldExpandAppBar = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model comes from the factory and is scoped to this activity, so its LiveData
        // lasts for as long as the screen does.
        val application = application
        val factory = InboxViewModelFactory(
            application
        )
        viewModel = ViewModelProvider(this, factory).get(InboxViewModel::class.java)

        // If inflating the layout throws, the activity is finished instead of crashing here.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_email_detail)
            binding.lifecycleOwner = this
        } catch (e: Exception) {
            finish()
        }

        if (!::binding.isInitialized) {
            finish()
        }

        // A first back handler that only finishes; initViews later replaces it with one that also
        // sets the activity result.
        binding.ivBackBtn.setOnClickListener{
            finish()
        }

        // The view model supplies a ready-made Intent for an attachment; if no installed app can
        // handle it, a toast is shown instead of a crash.
        viewModel.attachmentIntent.observe(this, {
            try {
                // request code for opening an attachment
                startActivityForResult(it, 3)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this@EmailDetailActivity,
                    this@EmailDetailActivity.getString(R.string.no_available_app_to_open_this_file),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        val extras = intent.extras
        emailId = intent.extras?.getString("emailId")
        // A detail without an account normally closes the screen; when opened from a notification,
        // the spinner is shown instead.
        val fromNotification = extras?.getBoolean("from_notification", false) ?: false
        // Emails opened from the sent list are not marked as read, and the flag is also passed to
        // EmailAccountCallback.
        val fromSent = extras?.getBoolean(
            "fromSent",
            false
        ) ?: false
        // Default -1 marks a normal open, which matches the field's initial value.
        reminderId = extras?.getLong(
            "email_reminder_id",
            -1L
        ) ?: -1L

        if (emailId == null) {
            finish()
        }

        // Reminder path: request the body straight away, log the notification click and the detail
        // access, and cancel the reminder notification so it doesn't stay in the shade.
        if (reminderId > -1) {
            viewModel.getMessageBody(emailId!!, InboxFragment2.INBOX_CACHE_ID, this)
            Utils.trackEvent(
                Event(
                    "scheduled_response_reminder_notification_click",
                    EventType.Click, EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                )
            )
            Utils.trackEvent(
                Event(
                    "email_detail_access",
                    EventType.Click, EventImportance.Info, EventActivityLevel.Active, Placement.RESPONSE_REMINDER_NOTIFICATION.location
                )
            )
            // id of the scheduled response reminder notification
            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(
                214
            )
            // "email_reschedule" asks for the reminder picker to open at once so the user can pick
            // a new time.
            if (extras?.getBoolean("email_reschedule", false) == true) {
                showScheduledResponseReminderFragment()
            }
        }

        // Drives the screen from the stored detail. A null detail or account goes to the spinner
        // or finish branch above. Otherwise the account is loaded. If the body is still missing,
        // only a body fetch is requested. If the body is present, the callback runs and the email
        // is marked read.
        viewModel.emailDetail.observe(this, { detail ->
            if (detail?.account == null) {
                if (fromNotification) {
                    binding.progressBar.visibility = View.VISIBLE
                } else {
                    finish()
                }
            } else {
                // The account observer keeps emailAccount current; shouldShowIapOffer later checks
                // its type.
                viewModel.getEmailAccount(detail.account!!).observe(this@EmailDetailActivity) { account ->
                    emailAccount = account
                    if (detail.body == null) {
                        viewModel.getMessageBody(
                            emailId!!,
                            InboxFragment2.INBOX_CACHE_ID,
                            this@EmailDetailActivity
                        )
                    } else {
                        EmailAccountCallback(this@EmailDetailActivity, detail, fromSent).invoke(account)
                        // receiverAccount is checked after the callback has run, and marking as
                        // read needs both it and a non-sent email.
                        if (!fromSent && receiverAccount != null) {
                            viewModel.markEmailAsRead(
                                emailId!!,
                                receiverAccount!!)
                        }
                    }
                }
            }
        })

        // Each inline attachment's script is posted to the WebView queue so it runs after pending
        // view work; onPageFinished applies the same scripts again, so images are swapped
        // whichever finishes last.
        viewModel.emailInlineAttachments.observe(this) { attachments ->
            attachments?.forEach { attachment ->
                binding.messageWebView.post {
                    val js = evaluateImageJS(attachment)
                    binding.messageWebView.evaluateJavascript(js, null)
                }
            }
        }

        // One EmailAttachmentView is appended per attachment; each emission adds views to the
        // container and never removes earlier ones.
        viewModel.emailAttachments.observe(this) { attachments ->
            attachments.forEach { attachment ->
                val attachmentView = EmailAttachmentView(this@EmailDetailActivity)
                attachmentView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                attachmentView.setAttachment(attachment)
                binding.llEmailDetailAttachmentsContainer.addView(attachmentView)
                attachmentView.setOnAttachmentClicklistener(EmailAttachmentClickListener(this@EmailDetailActivity))
            }
        }

        // The loads are started only after every observer above is registered, so their results
        // reach those observers.
        Timber.d("Casey email id is $emailId")
        viewModel.getEmailDetail(emailId!!)
        viewModel.getEmailDetailInfo(emailId!!)
        viewModel.getEmailAttachments(emailId!!)
    }

    /**
     * Builds the visible email from an HTML body and the header fields. When stripPixel is true,
     * the first image tag matching the fixed URL pattern is removed before loading. It also sets
     * up the app bar gesture logic, the WebView client, the action buttons and the speed-dial
     * menu.
     */
    fun initViews(body: String?, stripPixel: Boolean) {
        // This activity receives app bar offsets through onOffsetChanged; onDestroy removes the
        // listener again.
        binding.ab.addOnOffsetChangedListener(this)
        binding.messageWebView.configure()

        // At the top of the page, with no pinch and no collapse earlier in the gesture, the bar
        // expands at once. Otherwise reaching the top is stored for ACTION_UP. Example: scrollY 0
        // while upMutex is false sets shouldExpandAppBar, and the bar expands when the finger
        // lifts.
        binding.messageWebView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(scrollY == 0 && mutex && upMutex) {
                binding.ab.setExpanded(true, true)
                downMutex = true
            } else {
                shouldExpandAppBar = when {
                    scrollY == 0 -> true
                    else -> false
                }
            }
        }

        // The listener returns false, so the WebView still gets every event and scrolling and zoom
        // keep working.
        binding.messageWebView.setOnTouchListener { view, motionEvent ->
            when(motionEvent.actionMasked) {
                (MotionEvent.ACTION_UP) -> {
                    // Finger lifted: apply any pending expand, then reset all gesture state so the
                    // next touch starts fresh.
                    if(shouldExpandAppBar) {
                        binding.ab.setExpanded(true, true)
                        shouldExpandAppBar = false
                    }
                    lastScrollY = null
                    mutex = true
                    upMutex = true
                    downMutex = true
                }
                (MotionEvent.ACTION_MOVE) -> {
                    // Compares this move with the last one, and ignores moves of 10 px or less.
                    // Example: last 500, now 485 is an upward drag of 15; it collapses the bar
                    // only if it was fully expanded (2). Last 500, now 512 with the bar collapsed
                    // (0) expands it. A partly collapsed bar (1) matches neither branch.
                    lastScrollY?.let { lastScrollY ->
                        when {
                            motionEvent.y < lastScrollY && lastScrollY - motionEvent.y > 10 && isAppBarExpanded == 2 && mutex && upMutex -> {
                                binding.ab.setExpanded(false, true)
                                upMutex = false
                                downMutex = true
                            }
                            motionEvent.y > lastScrollY && motionEvent.y - lastScrollY > 10 && isAppBarExpanded == 0 && downMutex && mutex -> {
                                binding.ab.setExpanded(true, true)
                                downMutex = false
                                upMutex = true
                            }
                        }
                    }
                    lastScrollY = motionEvent.y
                }
                (MotionEvent.ACTION_POINTER_DOWN) -> {
                    // A second finger means a pinch: collapse the bar and set mutex false so drags
                    // don't toggle it until the gesture ends.
                    if (motionEvent.pointerCount > 1) {
                        binding.ab.setExpanded(false, true)
                        mutex = false
                     }
                }
            }
            false
        }

        // JavaScript is enabled so the app's own evaluateJavascript calls work. Mixed content and
        // file URLs are refused, and wide viewport with overview mode fits wide mail layouts to
        // the screen.
        binding.messageWebView.settings.apply {
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            allowFileAccess = false
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            domStorageEnabled = true
            loadWithOverviewMode = true
            databaseEnabled = true
            allowUniversalAccessFromFileURLs = false
            useWideViewPort = true
        }

        // The client reapplies inline images after each load, and it manages the viewport tag that
        // turns pinch zoom on or off.
        binding.messageWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Timber.d("JORDANTEST PAGE FINISHED")
                // Inline images are swapped again after load, because the attachment observer may
                // have run before this document existed.
                viewModel.emailInlineAttachments.value?.forEach { view?.evaluateJavascript(evaluateImageJS(it), null) }
                // A viewport tag with user-scalable=0 is appended until zoom has been enabled, and
                // one with user-scalable=1 after that.
                if(!enableZoom) {
                    view?.evaluateJavascript("javascript:var metaTag=document.createElement('meta');\n" +
                            "metaTag.name = \"viewport\"\n" +
                            "metaTag.content = \"width=device-width, user-scalable=0, target-densityDpi=device-dpi\"\n"
                            + "document.getElementsByTagName('head')[0].appendChild(metaTag);", null)
                } else {
                    view?.evaluateJavascript("javascript:var metaTag=document.createElement('meta');\n" +
                            "metaTag.name = \"viewport\"\n" +
                            "metaTag.content = \"width=device-width, user-scalable=1, target-densityDpi=device-dpi\"\n"
                            + "document.getElementsByTagName('head')[0].appendChild(metaTag);", null)
                }
            }

            // The first call records oldScale as the baseline.
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                Timber.d("JORDANTEST PAGE SCALE CHANGED $oldScale $newScale")
                if(originalScale == null) {
                    originalScale = oldScale
                }
                // Zoom is switched on when the new scale differs from the baseline by a ratio
                // above 0.35, or when it is already on. Example: baseline 2.0 and new 1.0 gives
                // 0.5, which enables it; new 0.6 gives 0.3, which does not. Once enabled, each
                // scale change appends another scalable viewport tag.
                if((originalScale != newScale && newScale / originalScale!! > 0.35) || enableZoom) {
                    Timber.d("JORDANTEST PAGE ENABLING ZOOM")
                    enableZoom = true
                    view?.evaluateJavascript("javascript:var metaTag=document.createElement('meta');\n" +
                            "metaTag.name = \"viewport\"\n" +
                            "metaTag.content = \"width=device-width, user-scalable=1, target-densityDpi=device-dpi\"\n"
                            + "document.getElementsByTagName('head')[0].appendChild(metaTag);", null)
                }
            }
        }

        // With a null body nothing is loaded, though the rest of the view setup still runs.
        body?.let { emailBody ->
            var shownBody = emailBody
            if (stripPixel) {
                // The lazy .*? stops at the first "/>", so a match covers a single tag.
                val regex =
                    Regex("<img src=\"https://functions.example.*?/>")
                if (regex.containsMatchIn(emailBody)) {
                    Timber.d("Regex: body contains pixel")
                }
                // Only the first match is removed; the log above only reports whether a match
                // exists.
                shownBody = regex.replaceFirst(emailBody, "")
            }

            // The wrapped HTML is base64 encoded before loadData, so characters such as '#' and
            // '%' in the mail aren't read as URL syntax. The load waits for the view's post plus a
            // 250 ms delay.
            val html = wrapWithHtml(shownBody)
            binding.messageWebView.post {
                val handler = Handler()
                handler.postDelayed({
                    val base64 = Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING)
                    binding.messageWebView.loadData(base64, "text/html", "base64")
                    binding.messageWebView.invalidate()
                }, 250)

            }
        }
        // Delete removes the email locally and shows an undo snackbar. SnackBarDismissCallback
        // receives the id when the snackbar goes away. resultCode is set before show and restored
        // by undo.
        binding.ivDelete.setOnClickListener {
            emailId?.let { emailId ->
                Utils.trackEvent(
                    Event(
                        "email_deleted", EventType.Click,
                        EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                    )
                )
                // The email is removed locally at once; undo below calls undoDeletedLocally with
                // the same id.
                viewModel.markEmailAsDeletedLocally(emailId)
                Snackbar.make(
                    it,
                    getString(R.string.email_archived),
                    Snackbar.LENGTH_LONG
                ).setActionTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.blue
                    )
                ).setAction(getString(R.string.undo)) {
                    Snackbar.make(
                        it,
                        getString(R.string.email_is_restored),
                        Snackbar.LENGTH_SHORT
                    ).show()
                    Utils.trackEvent(
                        Event(
                            "email_deleted_undone", EventType.Click,
                            EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                        )
                    )
                    viewModel.undoDeletedLocally(emailId)
                    // After undo, RESULT_CANCELED tells the caller that nothing changed.
                    resultCode = Activity.RESULT_CANCELED
                }.addCallback(SnackBarDismissCallback(this, emailId)).apply {
                    // result code reported for a deleted email
                    resultCode = 2
                    show()
                }
            }
        }

        // Blocking needs senderAddress; when it is null the tap does nothing. Undo unblocks the
        // same address and resets resultCode.
        binding.ivBlock.setOnClickListener { view ->
            val emailSender = senderAddress
            if (emailSender != null) {
                viewModel.blockSender(emailSender)
                Timber.d(emailSender)
                Utils.trackEvent(
                    Event(
                        "block_email_account_clicked",
                        EventType.Click,
                        EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                    )
                )
                Snackbar.make(
                    view,
                    getString(R.string.email_sender_blocked),
                    Snackbar.LENGTH_LONG
                ).setActionTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.blue
                    )
                ).setAction(getString(R.string.undo)) {
                    Snackbar.make(
                        view,
                        getString(R.string.email_sender_unblocked),
                        Snackbar.LENGTH_SHORT
                    ).show()
                    Utils.trackEvent(
                        Event(
                            "unblock_email_account_clicked",
                            EventType.Click,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            Placement.EMAIL_DETAIL.location,
                            params = hashMapOf("source" to "Undo Block")
                        )
                    )
                    viewModel.unBlockSender(BlockedEmail(emailSender))
                    resultCode = Activity.RESULT_CANCELED
                }.apply {
                    // result code reported for a blocked sender
                    resultCode = 1
                    show()
                }
            }
        }

        // HtmlCompat.fromHtml is applied, so any markup inside the address text is rendered rather
        // than shown literally.
        if (!receiverAddress.isNullOrEmpty()) {
            var toText = "${getString(R.string.to)}: $receiverAddress"

            binding.tvToText.text = (HtmlCompat.fromHtml(toText, HtmlCompat.FROM_HTML_MODE_LEGACY))
            binding.tvToText.visibility = View.VISIBLE
        }


        if (subject != null) {
            binding.tvSubjectText.text = (HtmlCompat.fromHtml(subject!!, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        // Double quotes are stripped from the sender both for the From line and for the text
        // drawable used as the avatar.
        senderAddress?.let { sender ->
            var fromText = "${getString(R.string.from)}: ${sender.replace("\"", "")}"

            binding.tvFromText.text = (HtmlCompat.fromHtml(fromText, HtmlCompat.FROM_HTML_MODE_LEGACY))
            val drawable = ProdUtils.getTextDrawable(sender.replace("\"", ""))
            binding.avatar.setImageDrawable(drawable)
        }

        // cc and bcc rows stay hidden unless their values are non-empty; quotes are removed the
        // same way as for the sender.
        if (!cc.isNullOrEmpty()) {
            var ccText = "${getString(R.string.cc)}: ${cc?.replace("\"", "")}"
            binding.tvCcText.text = (HtmlCompat.fromHtml(ccText, HtmlCompat.FROM_HTML_MODE_LEGACY))
            binding.tvCcText.visibility = View.VISIBLE
        }

        if (!bcc.isNullOrEmpty()) {
            var bccText = "${getString(R.string.bcc)}: ${bcc?.replace("\"", "")}"
            binding.tvBccText.text = (HtmlCompat.fromHtml(bccText, HtmlCompat.FROM_HTML_MODE_LEGACY))
            binding.tvBccText.visibility = View.VISIBLE
        }

        setTime()
        // Replaces the earlier back handler: back now returns the id, sender and read state to the
        // caller before finishing.
        binding.ivBackBtn.setOnClickListener {
            setMultiSelectDataBundle()
        }

       // Tag "Unread" means the email is currently read and the button will mark it unread; "Read"
       // is the opposite. setMultiSelectDataBundle reports read as the tag not being "Read".
       binding.ivUnreadBtn.tag = ("Unread")

        // Toggles the read state and its icon, calls the matching view model method, and offers an
        // undo that reverses all three. Both paths need receiverAccount for the view model calls;
        // the tag and icon change even without it.
        binding.ivUnreadBtn.setOnClickListener {
                val unreadBtn = it as ImageView
                Utils.trackEvent(Event("inbox_message_marked_unread", EventType.Click,
                    EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))

                // Tag "Unread" leads to marking the email unread through undoMarkEmailAsRead; the
                // else branch marks it read again.
                emailId?.let { emailId ->
                    if (unreadBtn.tag == ("Unread")) {
                        unreadBtn.tag = ("Read")
                        unreadBtn.setImageResource(R.drawable.ic_email_open)

                        receiverAccount?.let {
                            viewModel.undoMarkEmailAsRead(emailId, it)
                        }
                        Snackbar.make(
                            binding.ivUnreadBtn,
                            getString(R.string.email_marked_as_unread),
                            Snackbar.LENGTH_SHORT
                        ).setActionTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.blue
                            )
                        ).setAction(getString(R.string.undo)) { _ ->
                            receiverAccount?.let {
                                viewModel.markEmailAsRead(emailId, it)
                            }
                            Utils.trackEvent(Event("inbox_message_marked_read", EventType.Click,
                                EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))

                            unreadBtn.tag = ("Unread")
                            unreadBtn.setImageResource(R.drawable.ic_email_unopened)
                        }.show()
                    } else {
                        unreadBtn.tag = ("Unread")
                        unreadBtn.setImageResource(R.drawable.ic_email_unopened)

                        receiverAccount?.let {
                            viewModel.markEmailAsRead(emailId, it)
                            Utils.trackEvent(Event("inbox_message_marked_read", EventType.Click,
                                EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))
                        }

                        Snackbar.make(
                            binding.ivUnreadBtn,
                            getString(R.string.email_marked_as_read),
                            Snackbar.LENGTH_SHORT
                        ).setActionTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.blue
                            )
                        ).setAction(getString(R.string.undo)) { _ ->
                            receiverAccount?.let {
                                viewModel.undoMarkEmailAsRead(emailId, it)
                            }
                            Utils.trackEvent(Event("inbox_message_marked_unread", EventType.Click,
                                EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))

                            unreadBtn.tag = ("Read")
                            unreadBtn.setImageResource(R.drawable.ic_email_open)
                        }.show()
                    }
                }
            }


        // All four builders share the same styling; only the id, icon and label differ.
        val replyActionItemBuilder = SpeedDialActionItem.Builder(
            R.id.fab_email_detail_reply,
            R.drawable.ic_email_action_btn_reply
        )
            .setLabel(getString(R.string.reply))
            .setLabelClickable(false)
            .setFabSize(FloatingActionButton.SIZE_NORMAL)
            .setFabImageTintColor(Color.WHITE)
            .setFabBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelColor(Color.WHITE)

        val forwardActionItemBuilder = SpeedDialActionItem.Builder(
            R.id.fab_email_detail_forward,
            R.drawable.ic_email_action_btn_forward
        )
            .setLabel(getString(R.string.forward))
            .setLabelClickable(false)
            .setFabSize(FloatingActionButton.SIZE_NORMAL)
            .setFabImageTintColor(Color.WHITE)
            .setFabBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelColor(Color.WHITE)

        val quickReplyActionItemBuilder = SpeedDialActionItem.Builder(
            R.id.fab_email_detail_quick_reply,
            R.drawable.ic_quick_reply_lightning
        )
            .setLabel(getString(R.string.quick_reply))
            .setLabelClickable(false)
            .setFabSize(FloatingActionButton.SIZE_NORMAL)
            .setFabImageTintColor(Color.WHITE)
            .setFabBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelColor(Color.WHITE)

        val reminderActionItemBuilder = SpeedDialActionItem.Builder(
            R.id.fab_email_detail_reminder,
            R.drawable.ic_email_action_btn_reminder
        )
            .setLabel(getString(R.string.set_reminder))
            .setLabelClickable(false)
            .setFabSize(FloatingActionButton.SIZE_NORMAL)
            .setFabImageTintColor(Color.WHITE)
            .setFabBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelBackgroundColor(ContextCompat.getColor(this, R.color.email_ui_light_blue))
            .setLabelColor(Color.WHITE)

        // Only the reply, forward and reminder items are added, in that order, to the speed-dial.
        binding.fabEmailDetail.addActionItem(replyActionItemBuilder.create())
        binding.fabEmailDetail.addActionItem(forwardActionItemBuilder.create())
        binding.fabEmailDetail.addActionItem(reminderActionItemBuilder.create())

        // Each handled id closes the menu itself and returns true; unknown ids return false.
        binding.fabEmailDetail.setOnActionSelectedListener { actionItem ->
            when (actionItem.id) {
                R.id.fab_email_detail_reply -> {
                    Utils.trackEvent(
                        Event(
                            "compose_click", EventType.Click,
                            EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                        )
                    )
                    binding.fabEmailDetail.close()
                    // A reply gets the sender, recipient, subject, snippet and id as extras. It is
                    // launched through startComposerForResult, so the IAP check runs when the
                    // composer returns.
                    val composerIntent = Intent(this, EmailComposerActivity::class.java)
                    val arguments = Bundle()
                    arguments.putString("from", senderAddress)
                    arguments.putString("to", receiverAddress)
                    arguments.putString("subject", subject)
                    arguments.putString("snippet", snippet)
                    arguments.putString("emailId", emailId)
                    arguments.putString(
                        "compose_source",
                        "compose_source_reply"
                    )

                    composerIntent.putExtras(arguments)

                    startComposerForResult.launch(composerIntent)
                    true
                }
                R.id.fab_email_detail_forward -> {
                    binding.fabEmailDetail.close()
                    Utils.trackEvent(
                        Event(
                            "forward_email_clicked", EventType.Click,
                            EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                        )
                    )
                    // Forward passes only the id, the source tag and the recipient address.
                    val composerIntent = Intent(this, EmailComposerActivity::class.java)
                    composerIntent.putExtra("emailId", emailId)
                    composerIntent.putExtra(
                        "compose_source",
                        "compose_source_forward"
                    )
                    composerIntent.putExtra(
                        "to",
                        receiverAddress
                    )
                    startComposerForResult.launch(composerIntent)
                    true
                }
                R.id.fab_email_detail_reminder -> {
                    binding.fabEmailDetail.close()
                    showScheduledResponseReminderFragment()
                    true
                }
                R.id.fab_email_detail_quick_reply -> {
                    binding.fabEmailDetail.close()
                    Utils.trackEvent(
                        Event(
                            "email_detail_quick_reply_clicked", EventType.Click,
                            EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location
                        )
                    )
                    // create can return null, in which case no dialog is shown; onSendClicked
                    // receives the chosen reply.
                    emailId?.let {
                        val wheel = EmailQuickReplyWheelDialog.create(it)
                        wheel?.setOnQuickReplyListener(this)
                        wheel?.show(supportFragmentManager, "email_quick_reply_wheel_dialog")
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }

        // The gray overlays follow the open state of the speed-dial, dimming the content and
        // toolbar while it is open.
        binding.fabEmailDetail.setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onMainActionSelected(): Boolean {
                return false
            }

            override fun onToggleChanged(isOpen: Boolean) {
                binding.vGray.visibility = if (isOpen) View.VISIBLE else View.INVISIBLE
                binding.vToolbarGray.visibility = if (isOpen) View.VISIBLE else View.INVISIBLE
            }
        })

        // Tapping the dimmed area closes the menu and hides both overlays.
        binding.vGray.setOnClickListener {
            binding.fabEmailDetail.close()
            binding.vGray.visibility = View.INVISIBLE
            binding.vToolbarGray.visibility = View.INVISIBLE
        }

        // Body and header setup is done, so the spinner that onCreate may have shown is hidden.
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Shows the offer only when every check passes: Gmail account, app set as the default
     * launcher, no purchase yet, premium fragment not already present, and the time gate open.
     */
    private fun shouldShowIapOffer(): Boolean {
        val settingsItemPresenter = SettingsItemPresenter.getInstance(this)
        if(emailAccount?.type != AccountType.GMAIL) {
            return false
        }
        if (!DefaultLauncher.isDefaultLauncher(LauncherApp.application)) {
            return false
        }
        if (settingsItemPresenter?.isIapPurchased() == true) {
            return false
        }
        if (supportFragmentManager.findFragmentByTag("EmailPremiumIapFragment") as? EmailIapPremiumFragment != null) {
            return false
        }
        if (!shouldShowByTime()) {
            return false
        }

        return true
    }

    /**
     * The first call stores the current time and treats the last showing as 0. That makes the
     * result true, because 0 is below now minus the interval. Later calls compare the stored time:
     * stored T returns true once now exceeds T plus get24HourLong(). This method writes the time
     * only on that first call.
     */
    private fun shouldShowByTime(): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val time24hMillis = HomesScreenReminderUtils.get24HourLong()
        var lastTimeShown = sharedPreferences.getLong("email_iap_periodic_time", -1)
        if (lastTimeShown == -1L) {
            sharedPreferences.edit().putLong("email_iap_periodic_time", Date().time).apply()
            lastTimeShown = 0
        }
        return lastTimeShown < (Date().time - time24hMillis)
    }

    private fun showIapOffer(){
        val iapIntent = Intent(this, EmailIapActivity::class.java)
        iapIntent.putExtra("event_source", "COMPOSER")
        startActivity(iapIntent)
    }

    /**
     * Registered as a field initializer, before the activity starts, which
     * registerForActivityResult requires. The composer's result is ignored; its return only
     * triggers the IAP check.
     */
    private val startComposerForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (shouldShowIapOffer()) {
                showIapOffer()
            }
        }

    /**
     * Code passed to setResult: RESULT_OK by default, 2 after delete, 1 after block, and
     * RESULT_CANCELED after either is undone.
     */
    internal var resultCode = Activity.RESULT_OK

    /**
     * Packs the id, sender and read state for the caller and finishes; every back path goes
     * through here so the caller learns what changed.
     */
    private fun setMultiSelectDataBundle() {
        val data = Intent()
        val extras = Bundle()
        extras.putString("id", emailId)
        extras.putString(
            "from",
            senderAddress
        )
        extras.putBoolean(
            "read",
            binding.ivUnreadBtn.tag != "Read"
        )
        data.putExtras(extras)
        setResult(resultCode, data)
        finish()
    }

    /**
     * setMultiSelectDataBundle sets the result and finishes before the default back handling runs.
     */
    override fun onBackPressed() {
        setMultiSelectDataBundle()
        super.onBackPressed()
    }


    /**
     * Shows a clock time for emails from the last minute or from today, in the 12- or 24-hour form
     * set in settings, and the date otherwise. Example: an email from 23:59:30 yesterday opened at
     * 00:00:10 has 40 s elapsed, so it shows a time even though the day differs. A future time
     * gives a negative elapsed value and also shows a time.
     */
    private fun setTime() {
        if (time == null) {
            time = System.currentTimeMillis()
        }

        val c = Calendar.getInstance()
        c.timeInMillis = time!!
        val elapsed = System.currentTimeMillis() - time!!

        val now = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        val todayDate = now.get(Calendar.DAY_OF_YEAR)

        val currentYear = now.get(Calendar.YEAR)

        val thenDate = c.get(Calendar.DAY_OF_YEAR)
        val thenYear = c.get(Calendar.YEAR)

        // 60000 ms is one minute; the same-day test compares both day of year and year, so the
        // same date in another year shows the date.
        if (elapsed <= 60000 * 1 || (todayDate == thenDate && currentYear == thenYear)) {
            val is12Hr = SettingsItemPresenter.getInstance(LauncherApp.application).getEmailTimeFormateIs12()
            if(is12Hr == true){
                binding.tvTimeText.text = (timeSdf.format(c.time))
            } else {
                binding.tvTimeText.text = (timeMlf.format(c.time))
            }
        } else {
            binding.tvTimeText.text = (dateSdf.format(c.time))
        }
    }

    /**
     * Logs the impression and shows the reminder picker; create may return null, in which case
     * nothing is shown.
     */
    private fun showScheduledResponseReminderFragment() {
        Utils.trackEvent(Event("scheduled_response_reminder_create", EventType.Impression,
            EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))
        ScheduledResponseReminderFragment.create()?.also { fragment ->
            fragment.setListener(object :
                ScheduledResponseReminderFragment.OnAddScheduledResponseRemindersListener {
                override fun onScheduleReminder(reminderTime: Long, flagged: Boolean, createReminder: Boolean) {
                    // Creating a reminder and flagging are independent: either, both or neither
                    // can happen, and both use reminderTime.
                    email?.let { email ->
                        if(createReminder) {
                            Utils.trackEvent(Event("scheduled_response_reminder_created", EventType.Click,
                                EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))
                            // Null sender, subject, recipient or body are stored as empty strings
                            // in the reminder.
                            val reminder = ScheduledResponseReminder(
                                emailId = email.emailId,
                                emailSender = email.from ?: "",
                                emailSubject = email.subject ?: "",
                                emailReceiver = email.to ?: "",
                                emailBody = email.body ?: "",
                                time = reminderTime
                            )
                            viewModel.scheduleReminder(reminder)
                            Snackbar.make(
                                binding.root,
                                getString(R.string.reminder_has_been_created),
                                Snackbar.LENGTH_LONG
                            ).apply {
                                setAction(getString(R.string.ok)) {
                                    dismiss()
                                }
                                setActionTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.blue
                                    )
                                )
                                show()
                            }
                        }
                        // Flagging stores reminderTime together with the flag through
                        // markEmailAsFlagged.
                        if(flagged) {
                            Utils.trackEvent(Event("email_flaged", EventType.Click,
                                EventImportance.Info, EventActivityLevel.Active, Placement.EMAIL_DETAIL.location))
                            viewModel.markEmailAsFlagged(email.emailId, reminderTime)
                        }
                    }
                }
            })
        }?.show(supportFragmentManager, "scheduled_response_reminder")
    }

    /**
     * Wraps the body in a minimal page with 10px padding and break-word wrapping, so long unbroken
     * strings don't widen the page.
     */
    private fun wrapWithHtml(s: String): String {
        // The policy stops the mail's own scripts; the app's own scripts run through evaluateJavascript.
        return "<html><head><meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\"></head><body><div style=\"word-break: break-word; hyphens: manual; padding: 10px\">${s}</div></body></html>"
    }

    /**
     * Guarded because the binding may never have been set; the WebView is cleared and destroyed,
     * and the offset listener is removed.
     */
    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.messageWebView.removeAllViews()
            binding.messageWebView.clearHistory()
            binding.messageWebView.destroy()
            binding.ab.removeOnOffsetChangedListener(this)
        }
        super.onDestroy()

    }

    /**
     * Builds a script that finds every img whose src equals "cid:" plus the contentID and replaces
     * it with a data URI of the content type and base64 bytes. Example: contentID "logo1" matches
     * src 'cid:logo1'. The values are inserted into the script text as they are.
     */
    private fun evaluateImageJS(attachment: InlineAttachment): String {
        return """javascript:var images=document.getElementsByTagName('img');
for(var i=0;i<images.length;i++){
if(images[i].src=='cid:${attachment.contentID}'){
images[i].src='data:${attachment.contentType};base64,${attachment.contentBytes}';
}};
"""
    }

    /**
     * Sends a quick reply chosen in the wheel dialog and reports the outcome through a snackbar
     * and tracking events.
     */
    override fun onSendClicked(
        emailId: String,
        to: Array<String>,
        subject: String,
        body: String,
        senderAddress: String
    ) {
        // LiveData replays its last value to a new observer, so old observers are removed and the
        // value is cleared first; otherwise a result from an earlier send would show at once.
        viewModel.emailReplied.removeObservers(this)
        viewModel.emailReplied.value = null
        viewModel.replyToEmail(
            emailId,
            to,
            subject,
            body,
            files = null,
            setReadReceipt = false,
            context = this,
            sender = senderAddress
        )
        // Success clears the value again; each error branch shows the same snackbar but logs its
        // own error_type, and only the network branch logs the exception.
        viewModel.emailReplied.observe(this) { result ->
            when (result) {
                is InboxResult.Success -> {
                    viewModel.emailReplied.value = null
                    Utils.trackEvent(Event("email_send_success", EventType.System,
                        EventImportance.Info, EventActivityLevel.Passive, Placement.EMAIL_DETAIL.location).apply {
                            params["action"] = "quick_reply_email_detail"
                        })
                    showSnackbar(getString(R.string.send_success))
                }
                is InboxResult.NetworkError -> {
                    showSnackbar(getString(R.string.failed_to_send_email))
                    Utils.trackEvent(Event("email_send_fail", EventType.Error,
                        EventImportance.Error, EventActivityLevel.Passive, Placement.EMAIL_DETAIL.location).apply {
                            params["error_type"] = "network_error"
                            params["action"] = "quick_reply_email_detail"
                            params["error_msg"] = result.message.toString()
                        })
                    Timber.e(result.e, "emailSent(): Network error occurred: ${result.message}")
                }
                is InboxResult.ServerError -> {
                    showSnackbar(getString(R.string.failed_to_send_email))
                    Utils.trackEvent(Event("email_send_fail", EventType.Error,
                        EventImportance.Error, EventActivityLevel.Passive, Placement.EMAIL_DETAIL.location).apply {
                            params["error_type"] = "server_error"
                            params["action"] = "quick_reply_email_detail"
                            params["error_msg"] = result.message.toString()
                        })
                    Timber.e("emailSent(): Server error occurred: ${result.message}")
                }
                is InboxResult.ClientError -> {
                    showSnackbar(getString(R.string.failed_to_send_email))
                    Utils.trackEvent(Event("email_send_fail", EventType.Error,
                        EventImportance.Error, EventActivityLevel.Passive, Placement.EMAIL_DETAIL.location).apply {
                            params["error_type"] = "client_error"
                            params["action"] = "quick_reply_email_detail"
                            params["error_msg"] = result.message.toString()
                        })
                    Timber.e("emailSent(): Client error occurred")
                }
            }
        }
    }

    companion object {}

    /**
     * Maps the offset to the state in isAppBarExpanded that the touch listener reads.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (appBarLayout != null) {
            // Example: a bar 300 px tall gives offset -300 when fully collapsed (0), 0 when fully
            // expanded (2), and -120 when partly collapsed (1).
            if (verticalOffset == -appBarLayout.height) {
                isAppBarExpanded = 0
            } else if (verticalOffset == 0) {
                isAppBarExpanded = 2
            } else {
                isAppBarExpanded = 1
            }
        }
    }


}
