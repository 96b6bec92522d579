/*
 * Shows a fixed loading row in the email list with no attributes; the holder wraps each view in
 * its binding once.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldario.email.R
import com.veldaren.rocketl.databinding.ItemEmailLoadingBinding

@EpoxyModelClass(layout = R.layout.item_email_loading)
abstract class LoadingModel : EpoxyModelWithHolder<LoadingModel.Holder>() {

    /**
     * Nothing varies per row, so bind leaves the view as inflated.
     */
    override fun bind(holder: Holder) { }

    class Holder : EpoxyHolder() {
        lateinit var binding: ItemEmailLoadingBinding

        override fun bindView(itemView: View) {
            binding = ItemEmailLoadingBinding.bind(itemView)
        }
    }
}
