/*
 * Applies a newly selected account, or the lack of one, to InboxFragment2: it sets the header
 * title and icon, the visibility of the inbox views, the profile photo and the view model's
 * selected account. The work branches first on null and then on account type. The email given at
 * construction, not the account's own fields, drives the null check, the photo and the Gmail
 * credentials. After every branch, single-inbox mode also switches the bottom nav icon.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.view.View
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import timber.log.Timber

/**
 * Updates the inbox header and state whenever the selected account changes.
 */
internal class AccountSelectionHandler(private val accountEmail: String, private val fragment: InboxFragment2) : (EmailAccount?) -> Unit {
    override fun invoke(account: EmailAccount?) {
        if (account == null) {
            when {
                //A Gmail address without a matching account gets migrated.
                accountEmail.contains("@gmail") -> fragment.migrateGoogleAccount(accountEmail)
                //No account was selected.
                else -> fragment.showNoAccSelected()
            }
        } else {

            // Any type other than OUTLOOK or YAHOO, GMAIL included, takes the else branch.
            when (account.type) {
                AccountType.OUTLOOK -> {
                    //Switch MSAL accounts to the selected account
                    fragment.mAuthHelper?.switchAccount(fragment.requireContext(), account.microsoftAccountId, fragment)?.thenAccept {
                        // Runs only once the switch future completes; if mAuthHelper is null the
                        // whole chain is skipped and selectedAccount stays unchanged, though the
                        // header below is still updated.
                        fragment.viewModel.selectedAccount.value = account
                    }?.exceptionally {
                        Timber.d("Failed to switch account")
                        // The handler ends with null because exceptionally needs a replacement
                        // value for the future.
                        fragment.showNoAccSelected()
                        null
                    }
                    // The header changes immediately, without waiting for the account switch to
                    // finish.
                    fragment.binding.inboxTitle.text = fragment.getString(R.string.outlook)
                    fragment.binding.ivInboxTitle.setImageResource(R.drawable.ic_outlook_icon)
                    fragment.binding.includeFragmentInbox.svFragmentInbox.visibility = View.VISIBLE
                    if (!fragment.viewModel.allInboxes)
                        fragment.binding.includeFragmentInbox.ivFragmentInboxNav.visibility = View.VISIBLE
                    fragment.setPhoto(account, accountEmail)
                }
                AccountType.YAHOO -> {
                    //Select the Yahoo account
                    fragment.viewModel.selectedAccount.value = account
                    fragment.binding.inboxTitle.text = fragment.getString(R.string.yahoo)
                    fragment.binding.ivInboxTitle.setImageResource(R.drawable.ic_yahoo_icon)
                    if (!fragment.viewModel.allInboxes) {
                        // INVISIBLE keeps the view's layout space; in all-inboxes mode these
                        // visibilities are left as they were.
                        fragment.binding.includeFragmentInbox.svFragmentInbox.visibility = View.INVISIBLE
                        fragment.binding.includeFragmentInbox.ivFragmentInboxNav.visibility = View.VISIBLE
                    }
                    fragment.setPhoto(account, accountEmail)
                }
                else -> {
                    //Set profile photo
                    fragment.setPhoto(account, accountEmail)

                    //Set the account
                    GmailService.getGmailCredentials().selectedAccountName = accountEmail
                    // Here the view model is updated through setSelectedAccount rather than by
                    // writing selectedAccount.value as the other branches do.
                    fragment.viewModel.setSelectedAccount(account)
                    if (!fragment.viewModel.allInboxes)
                        fragment.binding.includeFragmentInbox.ivFragmentInboxNav.visibility = View.VISIBLE

                    //Indicate Gmail is the current inbox.
                    fragment.binding.inboxTitle.text = fragment.getString(R.string.gmail)
                    fragment.binding.ivInboxTitle.setImageResource(R.drawable.ic_gmail)
                    // Only this branch enables the personal hub, and only if a listener is set.
                    fragment.changePersonalHubFeatureListener?.enablePersonalHub()
                    fragment.binding.includeFragmentInbox.svFragmentInbox.visibility = View.VISIBLE
                }
            }
        }
        // Reached after every branch; for a null account the safe call skips the icon switch.
        if (!fragment.viewModel.allInboxes) {
            account?.type?.let { fragment.switchBottomNavIcon(it) }
        }
    }
}
