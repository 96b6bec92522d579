/*
 * Shows FAQ entries as question rows whose answers open and close when tapped. Holders are built
 * once with their click listeners, then onBindViewHolder fills them with the question and the
 * answer (parsed as HTML) of the entry at that position.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldario.email.R
import com.veldaren.rocketl.databinding.ItemEmailFaqBinding

class EmailFAQAdapter(private val data: List<EmailFAQUtils.EmailFAQ>) :
    RecyclerView.Adapter<EmailFAQAdapter.FAQHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FAQHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_email_faq, parent, false)

        val holder = FAQHolder(v)

        // Listeners are attached once per holder and touch only that holder's own views, so they
        // stay correct when the holder is rebound to another position.
        holder.binding.tvQuestion.setOnClickListener {
            holder.binding.tvAnswer.visibility = if (holder.binding.tvAnswer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        // Tapping the open answer closes it.
        holder.binding.tvAnswer.setOnClickListener {
            holder.binding.tvAnswer.visibility =
                View.GONE
        }
        return holder
    }

    override fun onBindViewHolder(holder: FAQHolder, position: Int) {
        holder.binding.tvQuestion.text = data[position].question
        // Makes links inside the parsed HTML answer respond to taps.
        holder.binding.tvAnswer.movementMethod = LinkMovementMethod.getInstance()
        holder.binding.tvAnswer.text = Html.fromHtml(data[position].answer)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class FAQHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemEmailFaqBinding.bind(itemView)
    }
}
