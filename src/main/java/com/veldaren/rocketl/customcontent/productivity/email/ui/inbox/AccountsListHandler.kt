package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.view.Menu
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import kotlin.random.Random

/**
 * Rebuilds the bottom navigation menu from the list of email accounts.
 */
internal class AccountsListHandler(private val fragment: InboxFragment2) : (List<EmailAccount>?) -> Unit {
    /**
     * A null list does nothing. The menu is rebuilt only when the number of distinct types has
     * grown, or when the unified icon is missing and there is more than one account. For example,
     * two Gmail accounts make one distinct type but still trigger the unified icon.
     */
    override fun invoke(accounts: List<EmailAccount>?) {
        //Remove any duplicate-types from the given list.
        val filteredList = accounts?.distinctBy { it.type }?.sortedBy { it.type }

        //Check if the number of distinct account types grew, or the unified inbox icon is still missing.
        if (filteredList != null && (filteredList.size > fragment.totalDistinctAccounts || (!fragment.unifiedInboxIconCreated && accounts!!.size > 1))) {

            //Directly access the bottom nav bar by traversing the view hierarchy.
            val group = fragment.binding.root.parent?.parent?.parent?.parent as ViewGroup?
            val bottomNavBar = if (group != null && group.childCount > 1) (group.getChildAt(1) as ConstraintLayout?)?.getChildAt(0) as BottomNavigationView? else null

            //Verify the bottom navigation bar is valid.
            if (bottomNavBar != null) {
                // Clearing first makes every rebuild start empty, so no item is added twice.
                bottomNavBar.menu.clear()

                //Add the unified inbox if there are 2 or more inboxes.
                if (accounts!!.size > 1) {
                    // This counts all accounts, not distinct types, so two accounts of the same
                    // type still get the unified inbox.
                    bottomNavBar.menu.add(Menu.NONE, R.id.prod_bottom_nav_all_inbox, Menu.NONE, R.string.inbox).setIcon(R.drawable.ic_all_inbox)
                    fragment.unifiedInboxIconCreated = true
                }
                //If there is only 1 inbox, disable all inboxes.
                else {
                    fragment.viewModel.allInboxes = false
                    fragment.viewModel.selectedAccount.value?.let {
                        fragment.setPhoto(it, "")
                    }
                }

                //Add the distinct accounts (multiple iterations of the same account type are excluded).
                filteredList.forEachIndexed { index, account ->
                    when (account.type) {
                        // Ids 1, 2 and 3 stand for Gmail, Outlook and Yahoo. Order index + 1
                        // places them after the unified item (order 0), following the sorted type
                        // order.
                        AccountType.GMAIL -> bottomNavBar.menu.add(Menu.NONE, 1, index + 1, R.string.gmail).setIcon(R.drawable.ic_gray_gmail)
                        AccountType.OUTLOOK -> bottomNavBar.menu.add(Menu.NONE, 2, index + 1, R.string.outlook).setIcon(R.drawable.ic_gray_outlook)
                        AccountType.YAHOO -> bottomNavBar.menu.add(Menu.NONE, 3, index + 1, R.string.yahoo).setIcon(R.drawable.ic_gray_yahoo)
                        else -> {}
                    }
                }

                // For example, unified plus Gmail and Outlook gives size 3, so this item gets
                // order 3 and one blank then fills the fifth slot.
                bottomNavBar.menu.add(Menu.NONE, R.id.prod_bottom_nav_add, bottomNavBar.menu.size(), R.string.add_an_account).setIcon(R.drawable.ic_add_account)

                //Pad the menu with disabled blank items until it has 5 entries.
                while (bottomNavBar.menu.size() < 5) {
                    // Blanks get random ids and are disabled and uncheckable, so they only take up
                    // space.
                    bottomNavBar.menu.add(Menu.NONE, Random.nextInt(), bottomNavBar.menu.size(), "blank").setEnabled(false).setCheckable(false)
                }

                //Remember the number of distinct account types.
                fragment.totalDistinctAccounts = filteredList.size
            }
        }
    }
}
