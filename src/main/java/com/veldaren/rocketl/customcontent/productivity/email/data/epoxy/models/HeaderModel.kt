/*
 * Binds a section header row in the email list: its only attribute, title, is written into the
 * header text view on each bind.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldario.email.R
import com.veldaren.rocketl.databinding.AdapterHeaderLayoutBinding

@EpoxyModelClass(layout = R.layout.adapter_header_layout)
abstract class HeaderModel : EpoxyModelWithHolder<HeaderModel.Holder>() {

    @EpoxyAttribute var title: String? = null

    override fun bind(holder: Holder) {
        // A null title clears the text the view already holds, which may come from a previous
        // binding.
        holder.binding.tvAdapterHeader.text = title
    }

    class Holder : EpoxyHolder() {
        lateinit var binding: AdapterHeaderLayoutBinding

        override fun bindView(itemView: View) {
            binding = AdapterHeaderLayoutBinding.bind(itemView)
        }
    }
}
