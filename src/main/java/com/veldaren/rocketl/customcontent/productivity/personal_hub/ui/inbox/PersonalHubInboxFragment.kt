/*
 * Shows one Personal Hub category of the signed-in account's mail (important, personal, social,
 * shopping or business) in an Epoxy list, and handles opening, archiving and quick-replying to
 * those emails. onViewCreated wires the EmailController, the swipe helper and the observers on the
 * activity-scoped InboxViewModel, and each load then runs fetchEmails, then initCache when no
 * cache exists yet, then fetchEmailsWithCache, then getEmailsForCategory. The results come back
 * through personalHubEmails into the controller. The active category, the per-category caches and
 * the set of pending cache requests are shared between setCategory, the preference listener, the
 * activity-result handler and the lifecycle callbacks. setCategory and fetchEmails need the view
 * to exist, because they use the controller and viewLifecycleOwner.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.inbox

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.AdMobNativeManager
import com.veldaren.rocketl.ads.AdmobInterstitialManager
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers.EmailController
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.EmailModel_
import com.veldaren.rocketl.customcontent.productivity.email.ui.detail.EmailDetailActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.detail.EmailQuickReplyWheelDialog
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailSwipeItemTouchHelper
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.PersonalHubFragment
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.PersonalHubFragment.Category
import com.veldaren.rocketl.databinding.FragmentPersonalHubInboxBinding
import com.veldaren.rocketl.util.Utils
import timber.log.Timber

/**
 * Receives list callbacks from EmailController, swipe events from EmailSwipeItemTouchHelper, and
 * send events from the quick-reply dialog, so all user actions on the list end up in this class.
 */
class PersonalHubInboxFragment : BaseFragment(), EmailController.EmailControllerCallbacks, EmailQuickReplyWheelDialog.OnQuickReplyListener, EmailSwipeItemTouchHelper.OnItemSwipeListener {
    /**
     * Set in onCreateView, and read afterwards by every callback that touches views or snackbars.
     */
    private lateinit var binding: FragmentPersonalHubInboxBinding
    /**
     * Assigned inside setPrefsListener, which onViewCreated calls first so that the accountName
     * read further down finds it initialised.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Created in onViewCreated; onStart, setCategory and the refresh listener call it, so they
     * must not run before the view exists.
     */
    private lateinit var emailsController: EmailController

    /**
     * Scoped to the activity, so the selected account, LiveData results and page tokens survive
     * view recreation and are shared with other fragments of the same activity.
     */
    private val viewModel: InboxViewModel by activityViewModels()

    /**
     * Kept in a field so that onDestroyView can unregister the same instance; SharedPreferences
     * holds listeners weakly, so the field also keeps it alive.
     */
    private var sharedPreferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * Cache used by fetchEmailsWithCache for the active category; null makes fetchEmails request a
     * new one through initCache first.
     */
    private var currentCache: EmailCache? = null
    /**
     * Filled with a fresh ArrayList copy whenever accountLabels emits a Success whose data is a
     * List.
     */
    private var labelsList: List<UserLabel>? = null

    /**
     * Chooses the Gmail label or keyword query in fetchEmailsWithCache, and the field that an
     * initCache result is stored in.
     */
    private var category = Category.IMPORTANT

    /**
     * One cache per category that has a field; BUSINESS has none, so a BUSINESS cache is held only
     * in currentCache.
     */
    private var importantCache: EmailCache? = null
    private var socialCache: EmailCache? = null
    private var personalCache: EmailCache? = null
    private var shoppingCache: EmailCache? = null

    /**
     * Categories whose initCache request is still waiting for its first emission, so that repeated
     * fetchEmails calls for one category start only one request.
     */
    private val pendingCacheCategories = mutableSetOf<Category>()

    /**
     * Kept so that onSwiping and onPaging can toggle swipe blocking on the same helper that was
     * attached to the list.
     */
    private var itemTouchHelper: EmailSwipeItemTouchHelper? = null


    /**
     * Lives on the fragment rather than the view, so one manager is reused across view recreation
     * and is created lazily where it is still null.
     */
    private var admobInterstitialManager: AdmobInterstitialManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPersonalHubInboxBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Handles request code 115 on any result code; request code 116 acts only when resultCode is
     * 201.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            115 -> {
                // Returning from the detail screen shows the interstitial loaded earlier, or, if
                // no manager exists yet, creates one and starts loading instead of showing.
                if (admobInterstitialManager != null) {
                    admobInterstitialManager!!.show()
                } else {
                    admobInterstitialManager = AdmobInterstitialManager(
                        this@PersonalHubInboxFragment.activity,
                        Placement.UNIQUE_CONTENT
                    )
                    admobInterstitialManager?.loadAd()
                }
            }
            116 -> if (resultCode == 201) {
                // Drops the page token and deletes every cache this fragment knows about before a
                // forced reload. The fields keep their references, so fetchEmails(true) finds
                // currentCache non-null and goes straight to fetchEmailsWithCache with the same
                // cache id.
                currentCache?.let {
                    viewModel.clearPageToken(it.id)
                    viewModel.deleteCache(it)
                }
                importantCache?.let {
                    viewModel.clearPageToken(it.id)
                    viewModel.deleteCache(it)
                }
                socialCache?.let {
                    viewModel.clearPageToken(it.id)
                    viewModel.deleteCache(it)
                }
                shoppingCache?.let {
                    viewModel.clearPageToken(it.id)
                    viewModel.deleteCache(it)
                }
                personalCache?.let {
                    viewModel.clearPageToken(it.id)
                    viewModel.deleteCache(it)
                }
                fetchEmails(true)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the accountName read below, because it is where sharedPreferences gets
        // assigned.
        setPrefsListener()

        if (admobInterstitialManager == null) {
            admobInterstitialManager =
                AdmobInterstitialManager(
                    activity,
                    Placement.UNIQUE_CONTENT
                )
        }
        // Starts loading on every view creation, whether the manager was just created or kept from
        // an earlier view.
        admobInterstitialManager?.loadAd()

        // Local copy of the call state that the interceptor closure reads; the
        // personalHubCallState observer below keeps it current.
        var callState = CallState.SUCCESS
        val placement = Placement.PERSONAL_HUB

        emailsController = EmailController(
            retryClickListener = {
                viewModel.retryEmails()
            }, callback = this,
            placement = placement.location
        ).apply {
            controllerAdManager = AdMobNativeManager(LauncherApp.application, Placement.UNIQUE_CONTENT, null)
            // Runs on every model build. The empty-state text shows only once loading has reached
            // SUCCESS_FINISHED and the built models hold no EmailModel_. For example, a finished
            // load whose list contains only ad models shows it, while any other state hides it
            // with INVISIBLE, which keeps its layout space.
            addInterceptor {
                if (callState == CallState.SUCCESS_FINISHED) {
                    var hasEmails = false
                    it.forEach { item ->
                        if (item is EmailModel_) {
                            hasEmails = true
                            return@forEach
                        }
                    }
                    if (!hasEmails) {
                        binding.tvPersonalHubInboxNoEmails.visibility = View.VISIBLE
                    } else {
                        binding.tvPersonalHubInboxNoEmails.visibility = View.INVISIBLE
                    }
                } else {
                    binding.tvPersonalHubInboxNoEmails.visibility = View.INVISIBLE
                }
            }
        }



        binding.ervPersonalHubInbox.apply {
            setController(emailsController)
            // The swipe helper is given the swipe-refresh layout and this placement, and reports
            // back through the listener set to this fragment, which delivers onDeleteSwipe,
            // onSwiping and onPaging.
            itemTouchHelper = EmailSwipeItemTouchHelper(
                this,
                binding.srfPersonalHubInbox,
                placement
            ).apply {
                setListener(this@PersonalHubInboxFragment)
            }
            addOnItemTouchListener(itemTouchHelper!!)
        }

        // With a stored account name, the account is looked up and emails are fetched, and
        // llPersonalHubInbox is hidden; it is visible only when no account name is stored.
        val accountName = sharedPreferences.getString("accountName", null)
        if (!accountName.isNullOrEmpty()) {
            viewModel.getEmailAccount(accountName).observe(viewLifecycleOwner, {
                it?.let {
                    val selectedAccount = viewModel.selectedAccount.value
                    // Switches the selected account only when one is already selected and its
                    // address differs; a null selection is left as it is. A fetch follows on every
                    // non-null emission.
                    if (selectedAccount != null && selectedAccount.emailAddress != it.emailAddress) {
                        viewModel.setSelectedAccount(it)
                    }
                    fetchEmails()
                }
            })
            binding.llPersonalHubInbox.visibility = View.INVISIBLE
        } else {
            binding.llPersonalHubInbox.visibility = View.VISIBLE
        }

        binding.srfPersonalHubInbox.setOnRefreshListener {
            // The spinner is stopped at once rather than tied to the load, and the reload passes
            // refresh = true.
            binding.srfPersonalHubInbox.isRefreshing = false
            fetchEmails(true)
            emailsController.refreshAds()
        }

        binding.cvPersonalHubInboxToInbox.setOnClickListener {
            (parentFragment as PersonalHubFragment).showInbox()
        }

        viewModel.personalHubCallState.observe(viewLifecycleOwner, {
            // Feeds both the interceptor's local copy and the controller, so the empty-state check
            // and the list rendering see the same state.
            callState = it
            emailsController.callState = it
        })

        viewModel.startFreshEnabled.observe(viewLifecycleOwner, {
            // The emitted value is ignored; any emission simply triggers a fetch for the current
            // category.
            fetchEmails()
        })

        viewModel.personalHubEmails.observe(viewLifecycleOwner, {
            // Submitting triggers a model build, which in turn runs the interceptor above.
            emailsController.submitList(it)
        })

        viewModel.accountLabels.observe(viewLifecycleOwner, {
            if (it is InboxResult.Success<*>) {
                (it.data as? List<UserLabel>)?.let {
                        labels ->
                    labelsList = arrayListOf(*labels.toTypedArray())
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Ads are refreshed on every start, in addition to the refreshes in setCategory,
        // pull-to-refresh and onContentShown.
        emailsController.refreshAds()
    }

    override fun onResume() {
        super.onResume()
        // Loads the interstitial again on each resume; the first load starts in onViewCreated.
        admobInterstitialManager?.loadAd()
    }

    fun onContentShown() {
        // Refreshes the controller's native ads and nothing else.
        emailsController.refreshAds()
    }

    /**
     * Needs the view to exist, since fetchEmails observes with viewLifecycleOwner and the
     * controller is lateinit.
     */
    fun setCategory(category: Category) {
        this.category = category

        // A category with no stored cache yields null, so fetchEmails will request one. BUSINESS
        // keeps whatever cache was current: after IMPORTANT with cache A, switching to BUSINESS
        // queries BUSINESS keywords into A's id.
        currentCache = when (category) {
            Category.IMPORTANT -> importantCache
            Category.PERSONAL -> personalCache
            Category.SOCIAL -> socialCache
            Category.SHOPPING -> shoppingCache
            else -> currentCache
        }

        // Forced reload for the new category, followed by an ad refresh.
        fetchEmails(true)
        emailsController.refreshAds()
    }

    private fun setPrefsListener() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        sharedPreferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "pref_email_time_is12") {
                emailsController.requestModelBuild()
            }
            if (key == "accountName") {
                sharedPreferences.getString("accountName", null).let {
                    // For a new non-empty account, the emails and page tokens of the four category
                    // caches are cleared while the cache objects are kept, so the fetch reuses
                    // their ids. An empty name shows llPersonalHubInbox instead.
                    if (!it.isNullOrEmpty()) {
                        binding.llPersonalHubInbox.visibility = View.INVISIBLE

                        importantCache?.let {
                            viewModel.clearCache(it.id)
                            viewModel.clearPageToken(it.id)
                        }
                        socialCache?.let {
                            viewModel.clearCache(it.id)
                            viewModel.clearPageToken(it.id)
                        }
                        shoppingCache?.let {
                            viewModel.clearCache(it.id)
                            viewModel.clearPageToken(it.id)
                        }
                        personalCache?.let {
                            viewModel.clearCache(it.id)
                            viewModel.clearPageToken(it.id)
                        }

                        fetchEmails()
                    } else {
                        binding.llPersonalHubInbox.visibility = View.VISIBLE
                    }
                }
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceListener)
    }

    /**
     * refresh is nullable and passed through unchanged to getEmailsForCategory.
     */
    private fun fetchEmails(refresh: Boolean? = false) {
        // Offline, the fetch is abandoned after a snackbar and not retried automatically.
        // getString throws when the fragment is not attached, and the catch drops that case
        // silently.
        if (!isDeviceOnline()) {
            try {
                val snackbar = Snackbar.make(
                    binding.root,
                    getString(R.string.internet_connection_failed),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setAction(getString(R.string.ok)) {
                    snackbar.dismiss()
                }
                snackbar.show()
                Timber.d("No network connection available.")
            } catch (e: Exception) {
            }
            return
        }

        // The first emission of initCache is stored under the category that requested it, and
        // becomes the current cache and is fetched if that category is still active.
        if (currentCache == null) {
            // Captured so that a setCategory call during the wait cannot change which field the
            // result is stored in.
            val requestedCategory = category
            // A second call while the same category is pending returns here. For example,
            // IMPORTANT requests a cache, and the user switches to SOCIAL and back to IMPORTANT
            // before it arrives. The second IMPORTANT call stops here, and the first observer then
            // sees IMPORTANT active again and fetches.
            if (!pendingCacheCategories.add(requestedCategory)) return
            val cacheData = viewModel.initCache(0)
            cacheData.observe(viewLifecycleOwner, { cache ->
                cacheData.removeObservers(viewLifecycleOwner)
                // If the user stays on another category, the cache is still stored for the
                // requesting category but no fetch runs for it.
                pendingCacheCategories.remove(requestedCategory)
                when (requestedCategory) {
                    Category.IMPORTANT -> importantCache = cache
                    Category.PERSONAL -> personalCache = cache
                    Category.SOCIAL -> socialCache = cache
                    Category.SHOPPING -> shoppingCache = cache
                    else -> {
                    }
                }
                if (category == requestedCategory) {
                    currentCache = cache
                    fetchEmailsWithCache(refresh)
                }
            })
        } else {
            // A cache already exists, so emails are requested directly.
            fetchEmailsWithCache(refresh)
        }
    }

    private fun fetchEmailsWithCache(refresh: Boolean?) {
        // Does nothing when there is no selected account name or no current cache.
        GmailService.getGmailCredentials().selectedAccountName?.let { emailAddress ->
            currentCache?.let {
                when (category) {
                    // IMPORTANT, PERSONAL and SOCIAL are queried by the Gmail system label ids
                    // IMPORTANT, CATEGORY_PERSONAL and CATEGORY_SOCIAL.
                    Category.IMPORTANT -> viewModel.getEmailsForCategory(it.id, emailAddress, "IMPORTANT", null, 4, category, refresh)
                    Category.PERSONAL -> viewModel.getEmailsForCategory(it.id, emailAddress, "CATEGORY_PERSONAL", null, 4, category, refresh)
                    Category.SOCIAL -> viewModel.getEmailsForCategory(it.id, emailAddress, "CATEGORY_SOCIAL", null, 4, category, refresh)
                    // SHOPPING and BUSINESS have no label of their own, so they query INBOX and
                    // narrow it with keyword lists.
                    Category.SHOPPING -> viewModel.getEmailsForCategory(
                        it.id,
                        emailAddress,
                        "INBOX",
                        listOf("hotels", "cheap", "deal", "flights", "travel", "save", "cruise", "auto", "shop", "sale", "anniversary", "phone", "ticket", "shopping", "vacation"),
                        4,
                        category,
                        refresh
                    )
                    Category.BUSINESS -> viewModel.getEmailsForCategory(
                        it.id,
                        emailAddress,
                        "INBOX",
                        listOf(
                            "income", "revenue", "cpa", "account", "business", "financial", "finance",
                            "commerce", "b2b", "ecommerce", "market", "money", "opportunity", "profit",
                            "management", "strategy", "international", "insurance", "market", "statement", "meeting"
                        ),
                        4, category, refresh
                    )
                }
            }
        }
    }

    override fun onStartedSwipe() {
    }

    override fun onFinishedSwipe() {
    }

    override fun onEmailItemClicked(email: EmailWithInfo) {
        // Preloads an interstitial so that onActivityResult can show it when the detail screen
        // returns with request code 115.
        admobInterstitialManager?.loadAd(true)

        // Only GMAIL accounts fetch the message body into the current cache before opening, and
        // only when a current cache exists.
        if (viewModel.selectedAccount.value?.type == AccountType.GMAIL) {
            currentCache?.let { viewModel.getMessageBody(email.email_id, it.id, activity) }
        }
        val bundle = Bundle()
        bundle.putString("emailId", email.email_id)
        bundle.putBoolean("fromSent", "INBOX" == "SENT")
        val emailDetailIntent = Intent(context, EmailDetailActivity::class.java)
        emailDetailIntent.putExtras(bundle)
        // Marks the email read locally before the detail screen starts.
        viewModel.markEmailAsReadById(email.email_id)
        Utils.trackEvent(
            Event(
                "email_detail_access",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.PERSONAL_HUB.location
            )
        )
        startActivityForResult(emailDetailIntent, 115)
    }

    /**
     * A calendar invite opens its email's detail screen, where the invite is shown.
     */
    override fun onCalendarEventClicked(emailId: String, account: String?) {
        // Unlike onEmailItemClicked, there is no body prefetch, read marking or tracking here; the
        // same request code 115 still leads to the interstitial on return.
        val emailDetailIntent = Intent(context, EmailDetailActivity::class.java)
        emailDetailIntent.putExtra("emailId", emailId)
        startActivityForResult(emailDetailIntent, 115)
    }

    override fun onAvatarClicked(selectedEmails: MutableMap<String, EmailWithInfo>, emailSelectedOrder: MutableList<String>) {
    }

    override fun onEmailItemDeleted(emailId: String) {
        Utils.trackEvent(
            Event(
                "email_deleted",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.PERSONAL_HUB.location
            )
        )
        // Deletion is local and can be reversed by the snackbar's undo action, which calls
        // undoDeletedLocally with the same id.
        viewModel.markEmailAsDeletedLocally(emailId)
        val root = binding.root

        // The snackbar is wrapped because getString and the color lookup need an attached
        // fragment; on failure the email stays deleted, with no undo offered.
        try {
            Snackbar.make(root, getString(R.string.email_archived), Snackbar.LENGTH_LONG)
                .apply {
                    setActionTextColor(ContextCompat.getColor(activity, R.color.blue))
                    setAction(getString(R.string.undo)) {
                        val snackbar = Snackbar.make(it, getString(R.string.email_is_restored), Snackbar.LENGTH_SHORT)
                        snackbar.show()
                        viewModel.undoDeletedLocally(emailId)
                    }
                    show()
                }
        } catch (e: Exception) {

        }
    }

    override fun onDeleteSwipe(view: View) {
        // The email id is read from the tag of the avatar ImageView in the swiped view's parent; a
        // missing parent, avatar or tag means nothing is deleted.
        val mailId = (view.parent as ViewGroup?)?.let { parent ->
            parent.findViewById<ImageView>(R.id.avatar)?.tag?.toString()
        }
        mailId?.let {
            onEmailItemDeleted(it)
        }
    }

    override fun onSwiping() {
        // Swipe is unblocked while the user is swiping and blocked again in onPaging.
        itemTouchHelper?.setBlockSwipe(false)
    }

    override fun onPaging() {
        itemTouchHelper?.setBlockSwipe(true)
    }

    override fun onEmailItemLongClicked(email: EmailWithInfo) {
        // create may return null, in which case no dialog is shown; sending from the dialog
        // arrives in onSendClicked.
        val quickReply = EmailQuickReplyWheelDialog.create(email.email_id)
        quickReply?.setOnQuickReplyListener(this)
        quickReply?.show(getChildFragmentManager(), "email_quick_reply_wheel_dialog")
    }

    override fun onDestroyView() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener)
        // Observers tied to viewLifecycleOwner are dropped with the view, so pending entries would
        // otherwise block initCache for those categories forever.
        pendingCacheCategories.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes every cache known to this fragment; the fields are not reset, and currentCache
        // may be the same object as one of the category caches.
        currentCache?.let { viewModel.deleteCache(it) }
        socialCache?.let { viewModel.deleteCache(it) }
        importantCache?.let { viewModel.deleteCache(it) }
        shoppingCache?.let { viewModel.deleteCache(it) }
        personalCache?.let { viewModel.deleteCache(it) }
    }

    override fun onSendClicked(emailId: String, to: Array<String>, subject: String, body: String, senderAddress: String) {
        // LiveData hands its current value to a new observer, so the old observers and any stale
        // result are removed before replying; otherwise an earlier reply's result would be
        // reported again.
        viewModel.emailReplied.removeObservers(viewLifecycleOwner)
        viewModel.emailReplied.value = null
        viewModel.replyToEmail(emailId, to, subject, body, null, false, requireContext(), senderAddress)
        viewModel.emailReplied.observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    is InboxResult.Success<*> -> {
                        // Only Success resets the value; error results remain until the next
                        // onSendClicked clears them.
                        viewModel.emailReplied.value = null
                        Utils.trackEvent(
                            Event(
                                "email_send_success",
                                EventType.System,
                                EventImportance.Info,
                                EventActivityLevel.Passive,
                                Placement.PERSONAL_HUB.location
                            ).apply { params["action"] = "quick_reply_personalhub_inbox" }
                        )
                        showSnackbar(getString(R.string.send_success))
                    }
                    is InboxResult.NetworkError -> {
                        showSnackbar(getString(R.string.failed_to_send_email))
                        Utils.trackEvent(
                            Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.PERSONAL_HUB.location
                            ).apply {
                                params["error_type"] = "network_error"
                                params["action"] = "quick_reply_personalhub_inbox"
                                params["error_msg"] = it.message.toString()
                            }
                        )
                        // NetworkError carries the throwable, which is logged with it; the other
                        // error branches log only the message.
                        Timber.e(it.e, "emailSent(): Network error occurred: ${it.message}")
                    }
                    is InboxResult.ServerError -> {
                        showSnackbar(getString(R.string.failed_to_send_email))
                        Utils.trackEvent(
                            Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.PERSONAL_HUB.location
                            ).apply {
                                params["error_type"] = "server_error"
                                params["action"] = "quick_reply_personalhub_inbox"
                                params["error_msg"] = it.message.toString()
                            }
                        )
                        Timber.e("emailSent(): Server error occurred: ${it.message}")
                    }
                    is InboxResult.ClientError -> {
                        showSnackbar(getString(R.string.failed_to_send_email))
                        Utils.trackEvent(
                            Event(
                                "email_send_fail",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                Placement.PERSONAL_HUB.location
                            ).apply { params["error_type"] = "client_error" }.apply {
                                params["action"] = "quick_reply_personalhub_inbox"
                                params["error_msg"] = it.message.toString()
                            }
                        )
                        Timber.e("emailSent(): Client error occurred")
                    }
                }
            }
        )
    }

    private fun isDeviceOnline(): Boolean {
        // requireActivity throws when the fragment is detached; a null active network counts as
        // offline.
        val cm = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    companion object {
        /**
         * Plain factory that returns a new fragment with no arguments.
         */
        fun create(): PersonalHubInboxFragment = PersonalHubInboxFragment()
    }
}
