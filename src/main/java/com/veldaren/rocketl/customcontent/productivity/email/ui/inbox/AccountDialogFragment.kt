/*
 * Shows a dialog that lists the email accounts from the activity-scoped InboxViewModel, marks the
 * one saved under "accountName" as current, and can switch to a provider chooser for adding a
 * Gmail, Outlook or Yahoo account. Each choice is passed to the listener and then closes the
 * dialog. Every dismissal also reports onAccountDialogDismissed(false). The arguments written by
 * create decide whether adding is hidden, offered, or opened straight away.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailAccountView
import com.veldaren.rocketl.databinding.FragmentDialogAccountBinding

class AccountDialogFragment : BaseDialogFragment() {
    private val viewModel: InboxViewModel by activityViewModels()
    private lateinit var binding: FragmentDialogAccountBinding
    /**
     * Set to the provider section's height after its first layout pass; stays null until that
     * posted block runs.
     */
    private var selectProviderHeight: Int? = null
    /**
     * Assigned by the caller; every callback uses a safe call, so with no listener the dialog
     * still dismisses but reports nothing.
     */
    var listener: OnAccountListener? = null
    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.setBackgroundDrawable(null)
            // Makes the dialog 90% of the screen width (1080 px gives 972) and lets its height
            // follow the content.
            window?.setLayout((displayMetrics.widthPixels * 0.9).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogAccountBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each emission rebuilds the whole list, so the container is cleared first to avoid
        // duplicate rows.
        viewModel.emailAccounts.observe(viewLifecycleOwner, { accounts ->
            context?.let {
                val currentAccountName = PreferenceManager.getDefaultSharedPreferences(it)
                        .getString("accountName", null)
                binding.llAccountAccountContainer.removeAllViews()
                for (emailAccount in accounts) {
                    val eav = EmailAccountView(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        // Marks a row current only when its address equals the saved preference;
                        // with no saved name, no row is marked.
                        setEmailAccount(emailAccount,
                                currentAccountName == emailAccount.emailAddress, 0)
                        setOnClickListener {
                            listener?.onAccountSelected(emailAccount)
                            // Dismissing here also runs onDismiss, so the listener gets both the
                            // selection and the dismissal callback.
                            dismissAllowingStateLoss()
                        }
                    }
                    binding.llAccountAccountContainer.addView(eav)
                }
            }
        })
        // Remember the provider section's laid-out height, then hide it
        binding.clAccountSelectProvider.post {
            // Running in post lets the section lay out and report a real height before it is
            // hidden.
            selectProviderHeight = binding.clAccountSelectProvider.height
            binding.clAccountSelectProvider.visibility = View.GONE
        }
        // With adding disabled, only the account list stays visible and the add button never gets
        // a click handler.
        if (arguments?.getBoolean("should_disable_add_account_extra", false) == true) {
            binding.clAccountSelectAccount.visibility = View.VISIBLE
            binding.clAccountSelectProvider.visibility = View.GONE
            binding.llAccountAddAccount.visibility = View.GONE
            binding.vAccountDivider.visibility = View.GONE
        } else {
            // The provider click handlers are attached only once the add button is clicked,
            // replacing any set by an earlier click.
            binding.llAccountAddAccount.setOnClickListener {
                binding.clAccountSelectAccount.visibility = View.GONE
                binding.clAccountSelectProvider.visibility = View.VISIBLE
                binding.llAccountAddGmail.setOnClickListener {
                    listener?.onAddGMailAccount()
                    dismissAllowingStateLoss()
                }
                binding.llAccountAddOutlook.setOnClickListener {
                    listener?.onAddOutlookAccount()
                    dismissAllowingStateLoss()
                }
                binding.llAccountAddYahoo.setOnClickListener {
                    listener?.onAddYahooAccount()
                    dismissAllowingStateLoss()
                }
            }
            if (arguments?.getBoolean("should_show_add_account_directly_extra", false) == true) {
                // This post is queued after the one that hides the section, so it runs later and
                // shows the chooser again after that first hide.
                binding.clAccountSelectProvider.post {
                    binding.clAccountSelectProvider.visibility = View.VISIBLE
                }
                // Clicks synchronously, so the account list is hidden and the provider handlers
                // are attached before the first layout.
                binding.llAccountAddAccount.performClick()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent on every dismissal, including after a selection, and always with false.
        listener?.onAccountDialogDismissed(false)
    }

    companion object {
        /**
         * A null shouldShowAddAccountDirectly is stored as false.
         */
        fun create(
            shouldDisableAddAccount: Boolean,
            shouldShowAddAccountDirectly: Boolean? = false
        ) =
                AccountDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("should_disable_add_account_extra", shouldDisableAddAccount)
                        putBoolean(
                                "should_show_add_account_directly_extra",
                                shouldShowAddAccountDirectly ?: false
                        )
                    }
                }
    }
}
