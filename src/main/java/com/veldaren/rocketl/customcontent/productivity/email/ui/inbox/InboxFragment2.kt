/*
 * Runs the inbox screen. It picks the account to show from the accountName preference, resolves
 * that account's Inbox label, and pages its emails through InboxViewModel into an EmailController
 * that builds the list; load state and labels arrive as LiveData from the same view model. The
 * view model is scoped to the activity, so the selected account and the allInboxes flag are state
 * shared with other screens there. Account changes come from the bottom bar, the account dialog,
 * the settings screen and the Gmail, Outlook and Yahoo sign-ins, and several of them end in
 * initializeInbox, which reads the preference again. Deletes, blocks and read marks of selected
 * emails go through an undo snackbar.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.microsoft.identity.client.IAuthenticationResult
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.AdMobNativeManager
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.veldaren.rocketl.customcontent.productivity.email.adapters.LabelsAdapter
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers.EmailController
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.EmailModel_
import com.veldaren.rocketl.customcontent.productivity.email.ui.detail.EmailDetailActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.EmailSettingActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailSwipeItemTouchHelper
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooService
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.OnOutlookAuthenticationHelperListener
import com.veldaren.rocketl.databinding.FragmentInboxBinding
import com.veldaren.rocketl.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The inbox page of the email screen: the paged list of one account, or of all accounts together,
 * its labels drawer, search, multi-select and swipe actions, and the account switch in the
 * bottom bar of ProductivityCustomContentView.
 */
class InboxFragment2 : BaseFragment(), NavigationBarView.OnItemSelectedListener,
    OnOutlookAuthenticationHelperListener, EmailController.EmailControllerCallbacks,
    EmailSwipeItemTouchHelper.OnItemSwipeListener, OnAccountListener, LabelsAdapter.OnLabelSelectedListener {

    /**
     * Set in onCreateView. onContentShown, onContentHidden and drawerOpen check that it is
     * initialized because the host may call them before the view exists.
     */
    lateinit var binding: FragmentInboxBinding

    /**
     * Shared with the dialogs and settings fragments of the same activity.
     */
    val viewModel: InboxViewModel by activityViewModels()
    /**
     * Filled asynchronously once AuthenticationHelper.getInstance completes; while it is null,
     * adding an Outlook account and handling its sign-in do nothing.
     */
    var mAuthHelper: AuthenticationHelper? = null
    /**
     * Default shared preferences; accountName holds the selected account's address and is what
     * initializeInbox reads.
     */
    lateinit var preferenceManager: SharedPreferences
    /**
     * Set by the host. showNoAccSelected calls disableBottomSelectionView on it and loadInbox
     * calls enableBottomSelectionView.
     */
    var changePersonalHubFeatureListener: OnPersonalHubFeatureFlagChangeListener? = null
        private set
    private var emailDetailNavigationListener: EmailDetailNavigationListener? = null

    /**
     * Number of account types shown in the bottom bar, and whether its unified item exists; kept by
     * AccountsListHandler.
     */
    var totalDistinctAccounts = 0
    var unifiedInboxIconCreated = false

    private lateinit var emailController: EmailController
    private var itemTouchHelper: EmailSwipeItemTouchHelper? = null
    private val observers = InboxObservers(this)
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * requestEmail makes the sign-in result carry the address, which becomes the account's key in
     * startGoogleSignForResult.
     */
    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

    /**
     * null until initCache first answers, and again after settings clears the cache; fetchEmails
     * then asks initCache for it once more.
     */
    private var currentCache: EmailCache? = null
    /**
     * null until loadInbox runs; fetchEmails does nothing while it is null.
     */
    private var currentLabel: UserLabel? = null
    /**
     * Holds the latest labels from accountLabels. The drawer adapter only gets names, so
     * onLabelSelected maps a name back through this list.
     */
    private var labelsList: List<UserLabel> = emptyList()
    /**
     * Search text passed with every page request; empty means no search.
     */
    private var query = ""

    /**
     * A read receipt push (MyFirebaseMessagingService) names the pixel of a sent mail that was
     * opened; it is marked read, which notifies the person.
     */
    private val readReceiptReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without the pixel id is ignored.
            intent.getStringExtra("read_receipt_pixel_id")?.let { viewModel.updateReadReceipt(it) }
        }
    }

    /**
     * Gmail's consent screen; on consent the inbox is set up again for the stored account.
     */
    val startGMailAuthorizationForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Stored before initializeInbox so the flag is already set when the inbox is rebuilt.
            preferenceManager.edit().putBoolean("email_oauth_complete", true).apply()
            initializeInbox()
        } else {
            showNoAccSelected()
        }
    }

    /**
     * The composer reports sending through its own screen; coming back reloads the list.
     */
    val startComposerForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The result code is ignored: any return reloads from the top, but only while an account
        // is selected.
        viewModel.selectedAccount.value?.let { fetchEmails(true) }
    }

    private val startGoogleSignForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        try {
            // getResult throws ApiException when sign-in fails or is cancelled, and the catch
            // below shows the retry snackbar.
            val googleAccount = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                .getResult(ApiException::class.java)
            // A result without an address stores nothing.
            val email = googleAccount?.email ?: return@registerForActivityResult
            GmailService.getGmailCredentials().selectedAccountName = email
            // A null photoUrl turns into the string "null" here, which setPhoto treats as no
            // picture.
            val emailAccount = EmailAccount(email, AccountType.GMAIL, googleAccount.displayName, "${googleAccount.photoUrl}")
            // The OAuth check starts only after the account is stored.
            viewModel.insertEmailAccount(emailAccount).observe(viewLifecycleOwner, {
                viewModel.triggerGMailOAuth(emailAccount)
                    .observe(viewLifecycleOwner, Observer { result ->
                        GoogleSignInResultHandler(this, googleAccount)(result)
                        // As after an Outlook sign-in: the stored account's inbox opens.
                        if (result is InboxResult.Success) initializeInbox()
                    })
            })
        } catch (e: ApiException) {
            Timber.d("Google sign in failed: ${e.statusCode}")
            showSnackbar(getString(R.string.sign_in_failed_please_retry))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInboxBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Used by onAddGMailAccount to launch the sign-in intent.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
        // Completes asynchronously, so mAuthHelper may still be null when the view is ready.
        AuthenticationHelper.getInstance(LauncherApp.application).thenAccept { mAuthHelper = it }

        val placement = Placement.INBOX_FRAGMENT
        emailController = EmailController(
            retryClickListener = { viewModel.retryEmails() },
            callback = this,
            placement = placement.location
        ).apply {
            controllerAdManager = AdMobNativeManager(LauncherApp.application, Placement.UNIQUE_CONTENT, null)
            addInterceptor {
                // "No emails" shows only after a finished load that built no email rows (ad rows
                // do not count).
                binding.includeFragmentInbox.tvFragmentInboxNoEmails.visibility =
                    if (callState == CallState.SUCCESS_FINISHED && it.none { model -> model is EmailModel_ }) View.VISIBLE else View.INVISIBLE
            }
            // Every finished build is dispatched to a ModelBuildCallback that shares this
            // fragment's InboxObservers.
            addModelBuildListener { result -> result.dispatchTo(ModelBuildCallback(this@InboxFragment2, observers)) }
        }

        binding.includeFragmentInbox.ervFragmentInbox.apply {
            setController(emailController)
            // Swipes on the list are reported to this fragment through onDeleteSwipe and
            // onSwiping.
            itemTouchHelper = EmailSwipeItemTouchHelper(this, binding.includeFragmentInbox.srfFragmentInbox, placement).apply {
                setListener(this@InboxFragment2)
            }
            addOnItemTouchListener(itemTouchHelper!!)
        }
        binding.rvFragmentInboxNav.layoutManager = LinearLayoutManager(context)

        binding.includeFragmentInbox.srfFragmentInbox.setOnRefreshListener {
            // The pull spinner is dropped at once; fetchEmails shows pbFragmentInbox only while
            // the cache row still has to be created.
            binding.includeFragmentInbox.srfFragmentInbox.isRefreshing = false
            fetchEmails(true)
            emailController.refreshAds()
        }
        binding.includeFragmentInbox.ivFragmentInboxNav.setOnClickListener {
            binding.rvFragmentInboxNav.visibility =
                if (drawerOpen()) View.GONE else View.VISIBLE
        }
        binding.includeFragmentInbox.ivFragmentInboxAvatar.setOnClickListener {
            // 116 is the only request code onActivityResult acts on.
            startActivityForResult(Intent(context, EmailSettingActivity::class.java), 116)
        }
        binding.includeFragmentInbox.svFragmentInbox.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean {
                query = text.orEmpty()
                fetchEmails(true)
                // false lets the SearchView carry out its default action after the query is
                // handled.
                return false
            }

            override fun onQueryTextChange(text: String?): Boolean {
                // Clearing the search shows the whole label again.
                if (text.isNullOrEmpty() && query.isNotEmpty()) {
                    query = ""
                    fetchEmails(true)
                }
                return false
            }
        })
        binding.includeFragmentInbox.cvLinkAccountGoogle.setOnClickListener { onAddGMailAccount() }
        binding.includeFragmentInbox.cvLinkAccountOutlook.setOnClickListener { onAddOutlookAccount() }
        binding.includeFragmentInbox.cvLinkAccountYahoo.setOnClickListener { onAddYahooAccount() }
        binding.includeFragmentInbox.ivBackBtn.setOnClickListener { clearMultiSelect() }
        binding.includeFragmentInbox.ivDelete.setOnClickListener { deleteSelected() }
        binding.includeFragmentInbox.ivBlock.setOnClickListener { blockSelected() }
        binding.includeFragmentInbox.ivUnreadBtn.setOnClickListener { markSelectedAsRead() }

        // callState is set before the rebuild because the interceptor above reads it to decide
        // whether to show the no-emails text.
        viewModel.inboxCallState.observe(viewLifecycleOwner, {
            emailController.callState = it
            emailController.requestModelBuild()
        })
        viewModel.inboxEmails.observe(viewLifecycleOwner, {
            // The progress bar shown by fetchEmails is hidden once any list arrives, empty or not.
            binding.includeFragmentInbox.pbFragmentInbox.visibility = View.GONE
            emailController.submitListAwaitAds(it)
        })
        // Every non-null selected account, including the same one emitted again, reloads its Inbox
        // label.
        viewModel.selectedAccount.observe(viewLifecycleOwner, { account ->
            account?.let { loadInbox(it) }
        })
        viewModel.accountLabels.observe(viewLifecycleOwner, {
            // Only a Success whose data is a list is used. Items that are not UserLabel are
            // dropped, and failures leave the drawer as it was.
            if (it is InboxResult.Success<*>) {
                (it.data as? List<*>)?.filterIsInstance<UserLabel>()?.let { labels ->
                    labelsList = labels
                    binding.rvFragmentInboxNav.adapter = LabelsAdapter(labels.map { label -> label.name }, this)
                }
            }
        })
        // Any emission of startFreshEnabled reloads the current label from the top.
        viewModel.startFreshEnabled.observe(viewLifecycleOwner, { fetchEmails(true) })
        viewModel.prepareColorPalettes(requireContext())
        // Not exported, so only broadcasts sent from within the app reach it. onDestroyView
        // unregisters it, so each view registers it once.
        ContextCompat.registerReceiver(requireContext(), readReceiptReceiver, IntentFilter("action_read_receipt"), ContextCompat.RECEIVER_NOT_EXPORTED)

        initializeInbox()
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(readReceiptReceiver)
        super.onDestroyView()
    }

    /**
     * Reads the stored account and selects it; with none stored the link-account view shows.
     */
    fun initializeInbox() {
        // Observed before the early return below, so the account list is handled even when no
        // account is stored.
        viewModel.getEmailAccounts().observe(viewLifecycleOwner, Observer(AccountsListHandler(this)))
        val accountName = preferenceManager.getString("accountName", null)
        // Null or empty both count as no account.
        if (accountName.isNullOrEmpty()) {
            showNoAccSelected()
            return
        }
        binding.includeFragmentInbox.llFragmentInboxNoAccSelected.visibility = View.GONE
        binding.includeFragmentInbox.srfFragmentInbox.visibility = View.VISIBLE
        // The same handler that onAccountSelected runs directly when it already has an account.
        viewModel.getEmailAccount(accountName).observe(viewLifecycleOwner, Observer(AccountSelectionHandler(accountName, this)))
    }

    fun showNoAccSelected() {
        binding.includeFragmentInbox.llFragmentInboxNoAccSelected.visibility = View.VISIBLE
        binding.includeFragmentInbox.srfFragmentInbox.visibility = View.GONE
        binding.includeFragmentInbox.pbFragmentInbox.visibility = View.GONE
        changePersonalHubFeatureListener?.disableBottomSelectionView()
    }

    /**
     * An address stored before accounts were kept in the database: it is stored now and asked
     * for Gmail access again.
     */
    fun migrateGoogleAccount(email: String) {
        // Set before the account is stored, so the OAuth check below runs for this address.
        GmailService.getGmailCredentials().selectedAccountName = email
        val emailAccount = EmailAccount(email, AccountType.GMAIL)
        viewModel.insertEmailAccount(emailAccount).observe(viewLifecycleOwner, {
            // The OAuth check starts only after the insert's LiveData emits, as in
            // startGoogleSignForResult.
            viewModel.triggerGMailOAuth(emailAccount)
                .observe(viewLifecycleOwner, Observer(MigrateGoogleAccountCallback(this)))
        })
    }

    fun setPhoto(account: EmailAccount, accountEmail: String) {
        Timber.d("setPhoto ${account.emailAddress} $accountEmail")
        // A stored picture that is empty or the literal "null" falls back to the profile_picture
        // preference; accountEmail is only logged.
        val picture = account.profilePictureUri?.takeIf { it.isNotEmpty() && it != "null" }
            ?: preferenceManager.getString("profile_picture", null)
        Glide.with(this)
            .load(picture)
            .placeholder(R.drawable.bg_profile_picture)
            .circleCrop()
            .into(binding.includeFragmentInbox.ivFragmentInboxAvatar)
    }

    fun switchBottomNavIcon(type: AccountType) {
        // Walks four parents up to the container holding the bottom bar, then takes its second
        // child's first child. A missing parent or child gives null and nothing changes, while a
        // view of another type throws ClassCastException.
        val group = binding.root.parent?.parent?.parent?.parent as ViewGroup?
        val bottomNavBar = if (group != null && group.childCount > 1) (group.getChildAt(1) as ConstraintLayout?)?.getChildAt(0) as BottomNavigationView? else null
        // Ids 1 to 3 are the same ones onNavigationItemSelected maps back to account types; any
        // other type leaves the bar unchanged.
        val itemId = when (type) {
            AccountType.GMAIL -> 1
            AccountType.OUTLOOK -> 2
            AccountType.YAHOO -> 3
            else -> return
        }
        bottomNavBar?.menu?.findItem(itemId)?.isChecked = true
    }

    fun trackAccountTypeAndCount() {
        lifecycleScope.launch {
            // Read on the IO dispatcher. For example, two Gmail accounts and one Outlook account
            // give count "3" and types "GMAIL,OUTLOOK".
            val accounts = withContext(Dispatchers.IO) { viewModel.inboxRepository.getEmailAccounts() }
            Utils.trackEvent(
                Event(
                    "email_account_count",
                    EventType.System,
                    EventImportance.Info,
                    EventActivityLevel.Passive,
                    Placement.INBOX_FRAGMENT.location
                ).apply {
                    params["count"] = accounts.size.toString()
                    params["types"] = accounts.map { it.type.name }.distinct().joinToString(",")
                }
            )
        }
    }

    private fun loadInbox(account: EmailAccount) {
        changePersonalHubFeatureListener?.enableBottomSelectionView()
        lifecycleScope.launch {
            // Looked up on the IO dispatcher by the display name "Inbox"; the result is null if
            // the account has no such label stored.
            val label = withContext(Dispatchers.IO) { viewModel.getUserLabel(account.emailAddress, "Inbox") }
            // Labels are known only after the account's first sync; until then Gmail's own id is used.
            // Another account's inbox starts from its first page: the cache keeps one page token.
            val switched = currentLabel?.let { it.account != account.emailAddress } ?: false
            currentLabel = label ?: UserLabel("INBOX", account.emailAddress, "Inbox")
            // On the first load currentLabel is null, so switched is false. Going from a label of
            // one account to a different account makes it true, and the fetch refreshes.
            fetchEmails(switched)
        }
    }

    private fun fetchEmails(refresh: Boolean) {
        val label = currentLabel ?: return
        // The unified list's own paging fetches nothing: its refresh fetches every account again.
        if (refresh && viewModel.allInboxes) viewModel.getAllEmails()
        val cache = currentCache
        // This is the first fetch, or settings cleared the cache: the cache row is requested first
        // and the page load waits for it. The progress bar stays until inboxEmails emits.
        if (cache == null) {
            binding.includeFragmentInbox.pbFragmentInbox.visibility = View.VISIBLE
            viewModel.initCache(INBOX_CACHE_ID).observe(viewLifecycleOwner, {
                currentCache = it
                // 50 is the page size; refresh is passed through unchanged.
                viewModel.getEmailsForLabel(it.id, label.account, label, query, 50, refresh)
            })
        } else {
            viewModel.getEmailsForLabel(cache.id, label.account, label, query, 50, refresh)
        }
    }

    fun onContentShown(animate: Boolean = false, reload: Boolean = false, emailId: String? = null) {
        Timber.d("onContentShown animate=$animate reload=$reload")
        // Called by the host, possibly before the view exists; it then does nothing at all.
        if (!::binding.isInitialized) return
        emailController.refreshAds()
        if (reload) fetchEmails(true)
        // With no account at hand, openEmail marks the email read by id alone.
        emailId?.let { openEmail(it, null) }
    }

    fun onContentHidden() {
        if (!::binding.isInitialized) return
        clearMultiSelect()
        // Hiding the page also closes the labels drawer.
        binding.rvFragmentInboxNav.visibility = View.GONE
    }

    fun onSwitchAccountButton(source: String) {
        Utils.trackEvent(
            Event(
                "switch_account_click",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.INBOX_FRAGMENT.location
            ).apply { params["source"] = source }
        )
        val dialog = AccountDialogFragment.create(false)
        // This fragment handles the dialog's account choice and add requests through
        // OnAccountListener.
        dialog.listener = this
        dialog.show(childFragmentManager, "account_dialog")
    }

    override fun onSwiping() {
        itemTouchHelper?.setBlockSwipe(false)
    }

    fun drawerOpen(): Boolean =
        ::binding.isInitialized && binding.rvFragmentInboxNav.visibility == View.VISIBLE

    fun setChangePersonalHubFeatureListener(listener: OnPersonalHubFeatureFlagChangeListener?) {
        changePersonalHubFeatureListener = listener
    }

    fun setOnEmailDetailEnteredListener(listener: EmailDetailNavigationListener?) {
        emailDetailNavigationListener = listener
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the settings screen's own result: the email page also forwards the activity's
        // results (under their activity request code), which would act a second time.
        if (requestCode != 116) return
        // Codes 201 to 203 come from the settings screen; any other code is ignored.
        when (resultCode) {
            // Settings cleared the cache: start again from the first page.
            201 -> {
                // The cache row stays (the list joins it): deleted, it could land after its re-creation.
                currentCache?.let {
                    // Only the page token is cleared, so the next load starts from the first page.
                    viewModel.clearPageToken(it.id)
                }
                // null makes fetchEmails ask initCache again before loading.
                currentCache = null
                fetchEmails(true)
            }
            // A new account was linked in settings.
            202 -> {
                // Without the extra, the previously stored account stays selected.
                data?.getStringExtra("new_account")?.let {
                    preferenceManager.edit().putString("accountName", it).apply()
                }
                initializeInbox()
            }
            // Settings asked to change the account.
            203 -> when (data?.getStringExtra("change_account_setting")) {
                "onAddGMailAccount" -> onAddGMailAccount()
                "onAddOutlookAccount" -> onAddOutlookAccount()
                "onAddYahooAccount" -> onAddYahooAccount()
                else -> initializeInbox()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any tab change drops the current multi-selection first.
        clearMultiSelect()
        when (item.itemId) {
            R.id.prod_bottom_nav_all_inbox -> {
                // Only onAccountSelected sets this back to false. While it is true, every
                // refreshing fetchEmails also calls getAllEmails.
                viewModel.allInboxes = true
                binding.includeFragmentInbox.ivFragmentInboxNav.visibility = View.GONE
                binding.rvFragmentInboxNav.visibility = View.GONE
                val selected = viewModel.selectedAccount.value
                viewModel.getAllEmails()
                binding.inboxTitle.text = getString(R.string.inbox)
                binding.ivInboxTitle.setImageResource(R.drawable.ic_all_inbox)
                // loadInbox still runs for the previously selected account, so currentLabel and
                // paging stay tied to it.
                selected?.let { loadInbox(it) }
            }
            R.id.prod_bottom_nav_add -> {
                val dialog = AccountDialogFragment.create(false, true)
                dialog.listener = this
                dialog.show(childFragmentManager, "account_dialog")
                // false keeps the add item from being shown as selected.
                return false
            }
            // Ids 1 to 3 follow switchBottomNavIcon's mapping. The first stored account of that
            // type is selected; with none, nothing changes, though the item still shows as
            // selected.
            1, 2, 3 -> {
                val type = when (item.itemId) {
                    1 -> AccountType.GMAIL
                    2 -> AccountType.OUTLOOK
                    else -> AccountType.YAHOO
                }
                viewModel.allEmailAccounts.value?.firstOrNull { it.type == type }?.let {
                    onAccountSelected(it)
                }
            }
            else -> return false
        }
        return true
    }

    override fun onAccountSelected(emailAccount: EmailAccount) {
        viewModel.allInboxes = false
        // Stored before the handler runs, so a later initializeInbox selects the same account.
        preferenceManager.edit().putString("accountName", emailAccount.emailAddress).apply()
        AccountSelectionHandler(emailAccount.emailAddress, this).invoke(emailAccount)
    }

    override fun onAddGMailAccount() {
        // The result comes back to startGoogleSignForResult.
        startGoogleSignForResult.launch(mGoogleSignInClient.signInIntent)
    }

    override fun onAddOutlookAccount() {
        // Does nothing while mAuthHelper is still null.
        mAuthHelper?.addAccount(activity, this)
    }

    override fun onAddYahooAccount() {
        // Yahoo's sign-in page in a WebView, as the walkthrough's link step does: its redirect
        // to the app's callback address carries the code that links the account.
        val dialog = Dialog(requireContext())
        dialog.setContentView(WebView(requireContext()).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Checked on page start, so the redirect is caught before its page loads; a
                    // missing code is passed as an empty string.
                    if (url.orEmpty().startsWith(YahooService.YAHOO_REDIRECT_URI)) {
                        dialog.dismiss()
                        viewModel.getYahooUser(uri = Uri.parse(url).getQueryParameter("code").orEmpty())
                            .observe(viewLifecycleOwner) {
                                // A null email in the result writes null, which SharedPreferences
                                // treats as removing accountName, so initializeInbox then shows
                                // the link-account view.
                                if (it is InboxResult.Success) {
                                    // The new account is the one shown, as after an Outlook sign-in.
                                    preferenceManager.edit().putString("accountName", it.data?.email).apply()
                                    preferenceManager.edit().putBoolean("email_oauth_complete", true).apply()
                                    initializeInbox()
                                }
                            }
                    }
                }
            }
            loadUrl(viewModel.buildYahooSignInUrl())
        })
        dialog.show()
    }

    override fun onAccountDialogDismissed(accountAdded: Boolean) {
        // Only a dialog that added an account rebuilds the inbox.
        if (accountAdded) initializeInbox()
    }

    override fun onOutlookSignInSuccess(authenticationResult: IAuthenticationResult) {
        mAuthHelper?.let {
            // thenAccept runs on the future's thread, so the account is stored with the
            // synchronous insert and only initializeInbox is moved to the UI thread.
            GraphHelper.getInstance(it).userAsync.thenAccept { user ->
                val emailAccount = EmailAccount(
                    user.userPrincipalName!!,
                    AccountType.OUTLOOK,
                    user.displayName, null,
                    authenticationResult.account.id
                )
                viewModel.insertEmailAccountSync(emailAccount)
                preferenceManager.edit().putString("accountName", emailAccount.emailAddress).apply()
                preferenceManager.edit().putBoolean("email_oauth_complete", true).apply()
                // Counted after the account is stored, so the new one is included.
                trackAccountTypeAndCount()
                activity.runOnUiThread { initializeInbox() }
            }
        }
    }

    override fun onOutlookSignInFailure(throwable: Throwable?) {
        Timber.e(throwable, "Outlook sign in failed")
        showSnackbar(getString(R.string.sign_in_failed_please_retry))
    }

    override fun onLabelSelected(label: String) {
        // Matched by name, the only thing the drawer adapter knows. With duplicate names the first
        // label wins, and an unknown name changes nothing.
        labelsList.firstOrNull { it.name == label }?.let {
            currentLabel = it
            emailController.currentLabelName = it.name
            binding.rvFragmentInboxNav.visibility = View.GONE
            fetchEmails(true)
        }
    }

    override fun onEmailItemClicked(email: EmailWithInfo) {
        openEmail(email.email_id, email.account)
    }

    private fun openEmail(emailId: String, account: String?) {
        // The body is fetched ahead only for a selected Gmail account and only once the cache row
        // exists.
        if (viewModel.selectedAccount.value?.type == AccountType.GMAIL) {
            currentCache?.let { viewModel.getMessageBody(emailId, it.id, activity) }
        }
        val intent = Intent(context, EmailDetailActivity::class.java).apply {
            putExtra("emailId", emailId)
            // Either label name marks the detail as opened from sent mail.
            putExtra("fromSent", currentLabel?.name == "Sent" || currentLabel?.name == "Sent Items")
        }
        // With the account known, the email is marked read for that account; otherwise it is
        // marked by id alone.
        if (account != null) viewModel.markEmailAsRead(emailId, account) else viewModel.markEmailAsReadById(emailId)
        Utils.trackEvent(
            Event(
                "email_detail_access",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.INBOX_FRAGMENT.location
            )
        )
        emailDetailNavigationListener?.onEmailDetailEntered()
        // Code 115 is not 116, so onActivityResult ignores this screen's result.
        startActivityForResult(intent, 115)
    }

    override fun onEmailItemLongClicked(email: EmailWithInfo) {
        // The map and the order list are kept together. The contains check stops a second
        // long-press on the same email from counting it twice in the order.
        emailController.selectedEmails[email.email_id] = email
        if (!emailController.selectedEmailIdOrder.contains(email.email_id)) {
            emailController.selectedEmailIdOrder.add(email.email_id)
        }
        emailController.requestModelBuild()
        // Reuses onAvatarClicked to show or hide the multi-select bar with the new count.
        onAvatarClicked(emailController.selectedEmails, emailController.selectedEmailIdOrder)
    }

    override fun onEmailItemDeleted(emailId: String) {
        Utils.trackEvent(
            Event(
                "email_deleted",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.INBOX_FRAGMENT.location
            )
        )
        // Deleted here only; the server delete follows when the snackbar goes without undo.
        viewModel.markEmailAsDeletedLocally(emailId)
        showUndoSnackbar(getString(R.string.email_archived), getString(R.string.email_is_restored),
            { viewModel.undoDeletedLocally(emailId) }, { viewModel.deleteEmail(emailId) })
    }

    override fun onCalendarEventClicked(emailId: String, account: String?) {
        lifecycleScope.launch {
            // A null or unknown account ends the coroutine without any message.
            val emailAccount = withContext(Dispatchers.IO) { account?.let { viewModel.getEmailAccountSync(it) } } ?: return@launch
            // Takes the first attachment whose name ends in .ics, ignoring case, e.g.
            // "Invite.ICS"; with none the coroutine ends.
            val attachment = withContext(Dispatchers.IO) { viewModel.getCalendarAttachmentsByEmailId(emailId) }
                .firstOrNull { it.filename.endsWith(".ics", true) } ?: return@launch
            // Only the intent of the returned pair is used; a null intent opens nothing.
            val (_, intent) = withContext(Dispatchers.IO) { viewModel.downloadCalendarEvent(emailAccount, attachment) }
            intent?.let {
                // Any exception from startActivity, such as no app handling the intent, becomes a
                // snackbar.
                try {
                    startActivity(it)
                } catch (e: Exception) {
                    showSnackbar(getString(R.string.no_available_app_to_open_this_file))
                }
            }
        }
    }

    override fun onAvatarClicked(selectedEmails: MutableMap<String, EmailWithInfo>, selectedEmailIdOrder: MutableList<String>) {
        // An empty selection hides the bar; otherwise the counter shows the size, e.g. "3" for
        // three selected emails.
        if (selectedEmails.isEmpty()) {
            binding.includeFragmentInbox.rlMultiSelect.visibility = View.GONE
        } else {
            binding.includeFragmentInbox.rlMultiSelect.visibility = View.VISIBLE
            binding.includeFragmentInbox.tvMultiSelectCounter.text = selectedEmails.size.toString()
        }
    }

    /**
     * toList copies the order, so clearMultiSelect cannot empty the list that the undo and commit
     * lambdas captured.
     */
    private fun selectedIds(): List<String> = emailController.selectedEmailIdOrder.toList()

    private fun clearMultiSelect() {
        // Can be reached through onNavigationItemSelected or onContentHidden before onViewCreated
        // has built the controller.
        if (!::emailController.isInitialized) return
        emailController.clearMultiSelect()
        emailController.requestModelBuild()
        binding.includeFragmentInbox.rlMultiSelect.visibility = View.GONE
    }

    private fun deleteSelected() {
        val ids = selectedIds()
        if (ids.isEmpty()) return
        // Each email is hidden locally before the selection is cleared;
        // markMultipleEmailsAsDeleted runs only if undo is not pressed.
        ids.forEach { viewModel.markEmailAsDeletedLocally(it) }
        clearMultiSelect()
        showUndoSnackbar(getString(R.string.email_archived), getString(R.string.email_is_restored),
            { viewModel.undoMultipleDeletedLocally(ids) }, { viewModel.markMultipleEmailsAsDeleted(ids) })
    }

    private fun blockSelected() {
        val ids = selectedIds()
        // Collects the distinct senders of the selected emails, so two mails from one sender block
        // it once. Emails with no sender are skipped, and with no senders nothing happens.
        val senders = emailController.selectedEmails.entries
            .filter { entry -> ids.any(EmailSelectionMatcher(entry)) }
            .mapNotNull { it.value.sender }
            .distinct()
        if (senders.isEmpty()) return
        viewModel.blockMultipleSenders(senders)
        clearMultiSelect()
        // No commit: the block already took effect and only undo reverses it.
        showUndoSnackbar(getString(R.string.email_sender_blocked), getString(R.string.email_sender_unblocked),
            { viewModel.unBlockMultipleSenders(senders) }, null)
    }

    private fun markSelectedAsRead() {
        val ids = selectedIds()
        if (ids.isEmpty()) return
        viewModel.markEmailListAsRead(ids)
        clearMultiSelect()
        showUndoSnackbar(getString(R.string.email_marked_as_read), getString(R.string.email_marked_as_unread),
            { viewModel.undoMarkEmailListAsRead(ids) }, null)
    }

    /**
     * commit is null when the caller has already applied the change.
     */
    private fun showUndoSnackbar(message: String, undoneMessage: String, undo: () -> Unit, commit: (() -> Unit)?) {
        try {
            Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).apply {
                // Undo's own snackbar dismisses this one (DISMISS_EVENT_CONSECUTIVE) before the
                // action's dismissal, so the change is committed only when undo was not pressed.
                var undone = false
                setActionTextColor(ContextCompat.getColor(activity, R.color.blue))
                setAction(getString(R.string.undo)) {
                    // The flag is set before the undone message and the undo action run, so the
                    // later dismissal does not commit.
                    undone = true
                    Snackbar.make(it, undoneMessage, Snackbar.LENGTH_SHORT).show()
                    undo()
                }
                addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        if (!undone) commit?.invoke()
                    }
                })
                show()
            }
        } catch (e: Exception) {
            // Without the snackbar the change stands.
            commit?.invoke()
        }
    }

    override fun onStartedSwipe() {
    }

    override fun onFinishedSwipe() {
    }

    override fun onDeleteSwipe(view: View) {
        // The email id is the tag of the row's avatar.
        val mailId = (view.parent as ViewGroup?)?.findViewById<ImageView>(R.id.avatar)?.tag?.toString()
        // A row without the avatar or its tag deletes nothing.
        mailId?.let { onEmailItemDeleted(it) }
    }

    override fun onStart() {
        super.onStart()
        // Only after onViewCreated has built the controller.
        if (::emailController.isInitialized) emailController.refreshAds()
    }

    interface OnPersonalHubFeatureFlagChangeListener {
        fun enablePersonalHub()
        fun disableBottomSelectionView()
        fun enableBottomSelectionView()
    }

    interface EmailDetailNavigationListener {
        fun onEmailDetailEntered()
    }

    companion object {
        /**
         * The inbox's email cache; the detail screen loads bodies into the same one.
         */
        const val INBOX_CACHE_ID = 100L

        fun create(): InboxFragment2 = InboxFragment2()
    }
}
