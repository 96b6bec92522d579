/*
 * Shows a bottom-anchored, non-cancelable dialog that offers two email subscription plans, taken
 * from the subscription list of the activity-scoped prompt view model. Tapping a plan card dims
 * the other card to half alpha. The continue button reads that alpha to choose which SKU to buy,
 * then starts the purchase once through the debouncer and the billing view model. Purchases that
 * come back through the debouncer are acknowledged, and a status that no longer allows purchase
 * marks the IAP as bought and closes the dialog. Impressions, clicks and closes are tracked
 * against the location of the origin read from the arguments.
 */
package com.veldaren.rocketl.iap.walkthrough

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.databinding.FragmentEmailIapPremiumBinding
import com.veldaren.rocketl.iap.BillingEvent
import com.veldaren.rocketl.iap.BillingViewModel
import com.veldaren.rocketl.iap.IAPOrigin
import com.veldaren.rocketl.iap.PurchaseEventAcknowledgement
import com.veldaren.rocketl.iap.lifecycle.IapPurchaseEventDebouncer
import com.veldaren.rocketl.iap.lifecycle.IapPurchaseHandler
import com.veldaren.rocketl.iap.localdb.AugmentedSkuDetails
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils
import java.lang.ref.WeakReference

class EmailIapPremiumFragment : DialogFragment() {
    private lateinit var binding: FragmentEmailIapPremiumBinding

    private var onDismiss: (() -> Unit)? = null

    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }
    internal lateinit var origin : IAPOrigin


    private var placement: String = ""

    internal val billingViewModel by activityViewModels<BillingViewModel>()

    private var billingProcessStarted = false

    private var monthlySub: AugmentedSkuDetails? = null
    private var yearlySub: AugmentedSkuDetails? = null

    private val iapViewModel by activityViewModels<IapPremiumPromptViewModel>()

    /**
     * Built lazily, so it is first created when a purchase starts or when onViewCreated observes
     * it, using the activity-scoped billing view model.
     */
    private val purchaseEventDebouncer: IapPurchaseEventDebouncer by lazy {
        IapPurchaseEventDebouncer(
            billingViewModel,
            IapPurchaseHandler(true)
        )
    }

    private fun bindOffers(
            monthly: AugmentedSkuDetails?,
            yearly: AugmentedSkuDetails?
    ) {
        // If either offer lacks pricing, nothing is bound: the texts keep their layout values and
        // the continue button gets no listener, so tapping it does nothing.
        if(monthly?.pricingInformation == null || yearly?.pricingInformation == null) {
            return
        }

        monthlySub = monthly
        yearlySub = yearly
        binding.tvEmailIapPremiumRectMonthlyCost.text = getString(R.string.dollar_sign) + monthly.pricingInformation!!.pricePerMonth + "/" + getString(R.string.month)
        binding.tvEmailIapPremiumRectMonthlyInfo.text = getString(R.string.you_pay) + monthly.pricingInformation!!.pricePerMonth + "/" + getString(R.string.month_cancel_at_any_time)
        // The yearly figure is the per-month price times 12, added to the string unformatted; a
        // per-month price of 5 shows as 60.
        binding.tvEmailIapPremiumRectAnnualCost.text = getString(R.string.dollar_sign) + ( yearly.pricingInformation!!.pricePerMonth * 12) + "/" + getString(R.string.year)
        binding.tvEmailIapPremiumRectAnnualInfo.text = getString(R.string.fourty_percent_off_you_pay) + ((yearly.pricingInformation!!.pricePerMonth * 12) ) + "/" + getString(R.string.year_cancel_at_any_time)

        binding.lottieAnimationContinueButton.setOnClickListener {
            // The selection lives only in card alpha. A monthly card at 0.5 means the annual card
            // was tapped last. Otherwise, including before any tap, the monthly offer is bought.
            if (binding.clEmailIapPremiumRectMonthly.alpha == .5f)
                onSkuClicked(yearly)
            else
                onSkuClicked(monthly)
        }

    }

    private fun onSkuClicked(skuDetails: AugmentedSkuDetails) {
        // Stops repeated taps from starting a second billing flow; onResume clears the flag, so
        // the user can try again after returning from the billing screen.
        if (!billingProcessStarted) {
            billingProcessStarted = true
            trackSkuClick(skuDetails)
            purchaseEventDebouncer.purchaseFlowStarted(skuDetails)
            val skuActivity = requireActivity()
            billingViewModel.makePurchaseForEmail(skuActivity, skuDetails)
        }
    }

    private fun trackSkuClick(skuDetails: AugmentedSkuDetails) {
        val event = Event(
            "subscription_clicked",
            EventType.Click,
            EventImportance.Info,
            EventActivityLevel.Active,
            origin.location
        )
        event.params["event_data"] = skuDetails.sku
        Utils.trackEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placement = arguments?.getString("placement").orEmpty()

        // A missing or wrongly typed origin falls back to UNKNOWN, so the lateinit origin is
        // always set before onCreateView and dismiss read origin.location.
        val selectedOrigin = arguments?.getSerializable("origin") as? IAPOrigin
        origin = selectedOrigin ?: IAPOrigin.UNKNOWN
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The title feature has to be requested here, before the fragment gives the dialog its
            // content view, which the Window API requires.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // This resolves to the fragment's isCancelable, so back presses and outside taps don't
            // close the sheet; it closes only through dismiss().
            isCancelable = false
            window!!.attributes.apply {
                gravity = Gravity.BOTTOM
                // The gravity change only takes effect once the modified attributes are assigned
                // back to the window.
                window!!.attributes = this
            }

            // A transparent window background lets the layout's own background show at the edges.
            window!!.setBackgroundDrawableResource(R.color.transparent)
        }
    }

    override fun onStart() {
        super.onStart()
        // The sheet is 90% of the screen width and as tall as its content, as the account dialog
        // is, so its offers and close button show.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Utils.trackEvent(
                Event(
                        "subscription_shown",
                        EventType.Impression,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        origin.location
                )
        )

        binding = FragmentEmailIapPremiumBinding.inflate(inflater)

        // Tapping a card makes it opaque and dims the other one; continue later reads only the
        // monthly card's alpha.
        binding.clEmailIapPremiumRectMonthly.setOnClickListener {
            it.alpha = 1f
            binding.clEmailIapPremiumRectAnnually.alpha = .5f
        }
        binding.clEmailIapPremiumRectAnnually.setOnClickListener {
            it.alpha = 1f
            binding.clEmailIapPremiumRectMonthly.alpha = .5f
        }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = SettingsItemPresenter.getInstance(requireContext())
        binding.ivClose.setOnClickListener { dismiss() }

        //update to subscription skus
        iapViewModel.subscriptionSkus.observe(viewLifecycleOwner) { list ->
            val filteredList = list.filter{
                // These two yearly SKUs are dropped first. The rest are sorted by per-month price,
                // highest first, so with prices 9 and 4 the 9 offer fills the monthly slot.
                // Entries with null pricing sort last.
                it.sku != "yearly_email_discount" && it.sku != "yearly_email_iap_premium_plus"
            }.sortedByDescending { sku ->
                sku.pricingInformation?.pricePerMonth
            }
            // With fewer than two remaining SKUs, getOrNull gives null and bindOffers returns
            // without binding.
            bindOffers(filteredList.getOrNull(0), filteredList.getOrNull(1))
        }

        billingViewModel.adFreeStatusLiveData.observe(viewLifecycleOwner) {
            // A null status is ignored. Once mayPurchase() is false, the purchase is recorded in
            // the presenter and dismiss() closes the dialog, which also logs the close and runs
            // onDismiss.
            if (it != null && !it.mayPurchase()) {
                presenter.setIapIsPurchased(true)
                dismiss()
            }
        }

        purchaseEventDebouncer.observe(viewLifecycleOwner) { event ->
            when (val content = event?.getContentIfNotHandled()) {
                is BillingEvent.NewPurchase -> {
                    billingViewModel.acknowledgePurchases(
                            billingResult = content.billingResult,
                            purchases = content.purchases,
                    ) {
                        // Only a purchase whose first SKU is a subscription is acknowledged as
                        // Consumed, with that SKU as event_data; anything else is Unconsumed.
                        if (it.skus.firstOrNull()?.let { sku -> billingViewModel.isSubscriptionSku(sku) } == true) {
                            PurchaseEventAcknowledgement.Consumed(origin.location, hashMapOf(
                                    "event_data" to (it.skus.firstOrNull()
                                            ?: "")
                            ))
                        } else {
                            PurchaseEventAcknowledgement.Unconsumed
                        }
                    }
                }
                is BillingEvent.Failure -> { }
                else -> { }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens the purchase guard each time the dialog resumes, for example after the billing
        // screen closes.
        billingProcessStarted = false
    }

    override fun dismiss() {
        Utils.trackEvent(
                Event(
                        "subscription_closed",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        origin.location

                )
        )
        // The close event and callback run before super.dismiss(), while the fragment is still
        // attached.
        onDismiss?.invoke()
        super.dismiss()
    }

    companion object {
        /**
         * Passes placement as a string and origin as a Serializable in the arguments; onCreate
         * reads them back under the same keys.
         */
        fun create(placement: Placement, origin: IAPOrigin): EmailIapPremiumFragment {

            val fragment = EmailIapPremiumFragment().apply {
                arguments = Bundle().apply {
                    putString("placement", placement.toString())
                    putSerializable("origin", origin)
                }
            }
            return WeakReference(fragment).get() as EmailIapPremiumFragment
        }
    }
}
