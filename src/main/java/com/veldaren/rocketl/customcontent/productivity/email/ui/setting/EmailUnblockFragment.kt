/*
 * Lists the senders the user has blocked and lets them unblock one by swiping its row right or
 * tapping its delete icon. Both routes call unBlockSender on the fragment's InboxViewModel and log
 * the same event with a different source. On view creation the fragment asks the view model to
 * load blocked senders, then observes blockedSenderList. The first emission creates the adapter
 * and swipe helper, and every emission switches between the list and an empty message. The back
 * button swaps this screen for EmailSettingFragment in the email settings container.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModelFactory
import com.veldaren.rocketl.databinding.FragmentBlockedEmailDetailBinding
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils

class EmailUnblockFragment : BaseFragment() {

    private lateinit var binding: FragmentBlockedEmailDetailBinding
    private lateinit var viewModel: InboxViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // ViewModelProvider(this) scopes the view model to this fragment, so the adapter and the
        // swipe callback share the one instance held in viewModel.
        val inboxViewModelFactory = InboxViewModelFactory(LauncherApp.application)
        viewModel = ViewModelProvider(this, inboxViewModelFactory)
                .get(InboxViewModel::class.java)
        binding = FragmentBlockedEmailDetailBinding.inflate(inflater)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SettingsItemPresenter.getInstance(context!!)
        binding.ivBackBtn.setOnClickListener {
            val fragment = EmailSettingFragment.create()
            activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.fragment_fade_enter,
                            R.anim.fragment_fade_exit
                    )
                    .replace(R.id.email_setting_activity_layout, fragment, "EmailSettingFragment")
                    .commitAllowingStateLoss()
        }



        // The load is started before observing, and the senders arrive through blockedSenderList
        // rather than as a return value.
        viewModel.getBlockedSender()

        viewModel.blockedSenderList.observe(viewLifecycleOwner, {
            // The null check makes setup run once, so later emissions reuse the adapter and do not
            // attach a second ItemTouchHelper.
            if (binding.rvBlockedEmailDetail.adapter == null) {
                binding.rvBlockedEmailDetail.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = EmailUnblockAdapter(viewModel)
                    val itemTouchHelper = ItemTouchHelper(SwipeToDeleteCallback(adapter as EmailUnblockAdapter))
                    itemTouchHelper.attachToRecyclerView(this)
                }
            }
            // On a null or empty list the adapter is not given the list, so it keeps its previous
            // items while the RecyclerView is hidden.
            if (it.isNullOrEmpty()) {
                binding.rvBlockedEmailDetail.visibility = View.INVISIBLE
                binding.tvBlockedEmailNoEmail.visibility = View.VISIBLE
            } else {
                binding.tvBlockedEmailNoEmail.visibility = View.INVISIBLE
                binding.rvBlockedEmailDetail.visibility = View.VISIBLE
                (binding.rvBlockedEmailDetail.adapter as EmailUnblockAdapter).submitList(it)
            }
        })
    }


    /**
     * Drag flags are 0 and swipe flags allow only RIGHT, so rows can be swiped right but cannot be
     * dragged or swiped left.
     */
    inner class SwipeToDeleteCallback(private val adapter: EmailUnblockAdapter) :
            ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
        override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
        ): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The sender is read from the adapter's currentList at the swiped holder's position,
            // which is the same list the rows were bound from.
            val email = adapter.currentList[viewHolder.adapterPosition]
            viewModel.unBlockSender(email)

            Utils.trackEvent(
                    Event(
                            "unblock_email_account_clicked",
                            EventType.Click,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            "unblockFragment",
                            hashMapOf("source" to "Swip"))
            )
        }
    }


    companion object {
        fun create(): EmailUnblockFragment {
            return EmailUnblockFragment()
        }
    }
}
