/*
 * Shows an error row in the email list whose text view retries when tapped; the retry listener
 * comes in through the constructor rather than an Epoxy attribute.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldario.email.R
import com.veldaren.rocketl.databinding.ItemEmailErrorBinding

@EpoxyModelClass(layout = R.layout.item_email_error)
abstract class ErrorModel(private val retryClickListener: View.OnClickListener) : EpoxyModelWithHolder<ErrorModel.Holder>() {

    override fun bind(holder: Holder) {
        // Set on every bind, so each reused view takes this model's listener.
        holder.binding.tvItemEmailError.setOnClickListener(retryClickListener)
    }

    class Holder : EpoxyHolder() {
        lateinit var binding: ItemEmailErrorBinding

        override fun bindView(itemView: View) {
            binding = ItemEmailErrorBinding.bind(itemView)
        }
    }
}
