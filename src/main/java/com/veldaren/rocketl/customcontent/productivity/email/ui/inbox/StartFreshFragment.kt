/*
 * Shows a dialog that sells and then controls the email "start fresh" option. onCreateDialog
 * inflates the layout, restores any earlier purchase from default shared preferences, and wires
 * three flows. The first shows the first email SKU's price and starts a purchase on click. The
 * second handles purchase events by logging, storing the purchase date and enabled flag, and
 * showing the post-purchase panel. The third writes switch changes back to preferences and to
 * inboxViewModel.startFreshEnabled. The preference keys "start_fresh_date" and
 * "start_fresh_enabled" are the state shared between dialog openings.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager

import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentStartFreshBinding
import com.veldaren.rocketl.extensions.getDp
import com.veldaren.rocketl.iap.BillingEvent
import com.veldaren.rocketl.iap.BillingViewModel
import com.veldaren.rocketl.iap.lifecycle.IapPurchaseEventDebouncer
import com.veldaren.rocketl.iap.lifecycle.IapPurchaseHandler
import com.veldaren.rocketl.iap.walkthrough.IapPremiumPromptViewModel
import com.veldaren.rocketl.iap.PurchaseEventAcknowledgement
import com.veldaren.rocketl.util.Utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import timber.log.Timber

class StartFreshFragment : BaseDialogFragment() {
    private val iapViewModel: IapPremiumPromptViewModel by activityViewModels()
    private val billingViewModel: BillingViewModel by activityViewModels()
    internal val inboxViewModel: InboxViewModel by activityViewModels()
    /**
     * Built lazily on first use, which is the observe call in onCreateDialog, so billingViewModel
     * is already resolved by then.
     */
    private val purchaseEventDebouncer: IapPurchaseEventDebouncer by lazy {
        IapPurchaseEventDebouncer(
            billingViewModel,
            IapPurchaseHandler(forceAcknowledgement = true)
        )
    }

    /**
     * Blocks repeat clicks while a purchase flow is open; onResume clears it.
     */
    private var billingProcessStarted: Boolean = false

    /**
     * Set only in onCreateDialog; showPostPurchase or any binding use before that throws because
     * the property is lateinit.
     */
    lateinit var binding: FragmentStartFreshBinding
    /**
     * Read from the "placement" argument that create stores, and added to every purchase and click
     * event.
     */
    var placement: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the fragment's context is not an Activity.
        val inflater: LayoutInflater = (context as Activity).layoutInflater
        binding = FragmentStartFreshBinding.inflate(inflater)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        val dialog: AlertDialog = builder.create()
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Read from the fragment arguments, so the value survives recreation through the bundle.
        placement = arguments?.getString("placement")
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        // A stored date means a purchase was recorded earlier, so the post-purchase state is
        // restored, with the switch defaulting to on when no flag was saved.
        sharedPref.getString("start_fresh_date", null)?.let {
            // This runs before the switch listener is attached at the end of the method, so
            // restoring the checked state here logs no toggle event and writes no preference.
            showPostPurchase(it, sharedPref.getBoolean("start_fresh_enabled", true))
        }
        binding.ivStartFreshTitleLeft.visibility = View.VISIBLE
        binding.ivStartFreshTitleRight.visibility = View.VISIBLE
        binding.tvStartFreshTitle.setTextColor(Color.parseColor("#212121"))
        binding.tvStartFreshDesc.text = getString(com.zaldario.email.R.string.hide_all_of_your_old_emails_now)
        // The height is getDp(60) and the corner radius below is getDp(30), so the radius is half
        // the height.
        binding.cvStartFresh.layoutParams = binding.cvStartFresh.layoutParams.also {
            it.height = getDp(60)
        }
        binding.cvStartFresh.radius = getDp(30).toFloat()

        // The activity is the lifecycle owner here, so this observer follows the activity's
        // lifecycle rather than the dialog's.
        purchaseEventDebouncer.observe(requireActivity()) { event ->
            when (val purchaseEvent = event?.contentIfNotHandled) {
                is BillingEvent.NewPurchase -> {
                    // The lambda's last expression, Unconsumed, is the value returned to
                    // acknowledgePurchases.
                    billingViewModel.acknowledgePurchases(
                        purchaseEvent.billingResult,
                        purchaseEvent.purchases
                    ) { userPurchase ->
                        val map = HashMap<String, String>()
                        placement?.let { map["placement"] = it }
                        // A visible description means no earlier purchase was shown
                        if (binding.tvStartFreshDesc.visibility == View.VISIBLE) {
                            Utils.trackEvent(
                                Event(
                                    "start_fresh_purchase",
                                    EventType.System,
                                    EventImportance.Info,
                                    EventActivityLevel.Passive,
                                    null,
                                    map
                                )
                            )
                        } else {
                            Utils.trackEvent(
                                Event(
                                    "start_fresh_repurchased",
                                    EventType.System,
                                    EventImportance.Info,
                                    EventActivityLevel.Passive,
                                    null,
                                    map
                                )
                            )
                        }

                        // Formats as month/day/four-digit year with US locale, the same string
                        // later shown in tvStartFreshDate.
                        val date = dateSdf.format(Date())
                        // The date and the flag are written in two separate asynchronous commits.
                        sharedPref.edit()
                            .putString("start_fresh_date", date)
                            .apply()
                        sharedPref.edit()
                            .putBoolean("start_fresh_enabled", true)
                            .apply()
                        // Setting the switch to checked here fires the toggle listener only if it
                        // was unchecked, which logs start_fresh_toggled and writes the flag a
                        // second time.
                        showPostPurchase(date, true)
                        inboxViewModel.startFreshEnabled.value = true
                        PurchaseEventAcknowledgement.Unconsumed
                    }
                }
                is BillingEvent.Failure -> /* no-op */ {}
                else -> {}
            }
        }

        iapViewModel.emailStartFreshSku.observe(requireActivity()) { skus ->
            val sku = skus.getOrNull(0)
            Timber.d("JORDANTEST ${skus.size} ${skus.firstOrNull()}")
            if (sku != null) {
                binding.tvStartFreshSku.text = sku.price

                binding.cvStartFresh.setOnClickListener {
                    if (billingProcessStarted)
                        return@setOnClickListener
                    val map = HashMap<String, String>()
                    placement?.let { map["placement"] = it }
                    // The description is hidden once a purchase is shown, so its visibility
                    // chooses between the first-purchase and repurchase click events.
                    if (binding.tvStartFreshDesc.visibility == View.VISIBLE) {
                        Utils.trackEvent(
                            Event(
                                "start_fresh_purchase_click",
                                EventType.Click,
                                EventImportance.Info,
                                EventActivityLevel.Active,
                                null,
                                map
                            )
                        )
                    } else {
                        Utils.trackEvent(
                            Event(
                                "start_fresh_repurchase_click",
                                EventType.Click,
                                EventImportance.Info,
                                EventActivityLevel.Active,
                                null,
                                map
                            )
                        )
                    }
                    billingProcessStarted = true
                    // The debouncer is told the flow began before the purchase screen is launched.
                    purchaseEventDebouncer.purchaseFlowStarted(sku)
                    billingViewModel.makePurchaseForEmail(requireActivity(), sku)
                }
            }
        }

        // Each change is logged, saved under start_fresh_enabled, and pushed to the shared inbox
        // view model.
        binding.swStartFreshEnabled.setOnCheckedChangeListener { _, isChecked ->
            val map = HashMap<String, String>()
            map["enabled"] = if (isChecked) "true" else "false"
            Utils.trackEvent(
                Event(
                    "start_fresh_toggled",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    null,
                    map
                )
            )
            sharedPref.edit()
                .putBoolean("start_fresh_enabled", isChecked)
                .apply()
            inboxViewModel.startFreshEnabled.value = isChecked
        }
        return dialog
    }

    /**
     * Hiding tvStartFreshDesc is also the marker that the click and purchase handlers check to
     * tell a repurchase from a first purchase.
     */
    internal fun showPostPurchase(date: String, enabled: Boolean) {
        binding.tvStartFreshDesc.visibility = View.GONE
        binding.tvStartFreshDate.text = date
        binding.swStartFreshEnabled.isChecked = enabled
        binding.clStartFreshPostPurchase.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // A resume follows the return from the purchase screen, which lets a new click start
        // another flow.
        billingProcessStarted = false
    }

    /**
     * Initialized at construction, so it is ready before onCreateDialog uses it in the purchase
     * callback.
     */
    val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)

    companion object {
        // Stores the placement in arguments, where onCreateDialog reads it back.
        fun create(placement: String): StartFreshFragment {
            val bundle = Bundle()
            bundle.putString("placement", placement)
            val fragment = StartFreshFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
