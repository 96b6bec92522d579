/*
 * Shows each blocked sender as a row with its address and a delete icon. A tap on the icon becomes
 * an unblock request on the shared InboxViewModel plus a tracking event. Rows come from lists
 * passed to submitList, and the DiffUtil callback below matches them by sender address. Inflation
 * and click wiring happen once per holder in onCreateViewHolder, and onBindViewHolder only fills
 * in the text.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.base.BaseViewHolder
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
import com.veldaren.rocketl.databinding.ItemBlockedSenderBinding
import com.veldaren.rocketl.util.Utils

class EmailUnblockAdapter(private val viewModel: InboxViewModel) :
        ListAdapter<BlockedEmail, BaseViewHolder>(DIFF_UTILS) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView =
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_blocked_sender,
                        parent,
                        false
                )
        return BlockedSenderViewHolder(itemView).apply {
            binding.icDelete.setOnClickListener {
                try {
                    // The item is looked up at tap time from adapterPosition, not captured when
                    // the holder is made, because holders are reused across rows. If the row is
                    // being removed, the position is -1 and getItem throws. The catch below then
                    // drops the tap without unblocking or tracking.
                    val email = getItem(adapterPosition)
                    viewModel.unBlockSender(email)

                    Utils.trackEvent(
                            Event(
                                    "unblock_email_account_clicked",
                                    EventType.Click,
                                    EventImportance.Info,
                                    EventActivityLevel.Active,
                                    "unblockFragment",
                                    hashMapOf("source" to "ic_delete_clicked"))
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Only BlockedSenderViewHolder is created in this adapter, so any other holder type is
        // skipped without binding.
        if (holder !is BlockedSenderViewHolder) return
        getItem(position).let {
            holder.binding.tvItemBlockedSender.text = it.emailSender
        }
    }

    inner class BlockedSenderViewHolder(view: View) : BaseViewHolder(view) {
        val binding = ItemBlockedSenderBinding.bind(view)
    }

    companion object {
        private val DIFF_UTILS = object : DiffUtil.ItemCallback<BlockedEmail>() {
            // Identity and contents are both the sender address, so a change to any field other
            // than emailSender does not cause a rebind.
            override fun areItemsTheSame(oldItem: BlockedEmail, newItem: BlockedEmail): Boolean {
                return oldItem.emailSender == newItem.emailSender
            }

            override fun areContentsTheSame(oldItem: BlockedEmail, newItem: BlockedEmail): Boolean {
                return oldItem.emailSender == newItem.emailSender
            }
        }
    }
}
