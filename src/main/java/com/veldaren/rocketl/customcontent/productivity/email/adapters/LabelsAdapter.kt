/*
 * Shows a list of label names and keeps one of them highlighted as the selection. A tap moves the
 * highlight from the last remembered view to the tapped one, stores its position and reports the
 * label to the listener. Binding repaints each row from the stored position, so recycled views
 * show the right background. clearLastSelectedItem removes the selection.
 */
package com.veldaren.rocketl.customcontent.productivity.email.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldario.email.R

class LabelsAdapter(private val labels: List<String>, private val listener: OnLabelSelectedListener) :
    RecyclerView.Adapter<LabelsAdapter.LabelViewHolder>() {

    /**
     * Holds the view that currently shows the selected background, so it can be painted back to
     * normal on the next tap or clear.
     */
    private var lastSelectedItem: View? = null

    private var selectedPosition = RecyclerView.NO_POSITION

    interface OnLabelSelectedListener {
        fun onLabelSelected(label: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_fragment_email_inbox_nav_item, parent, false)
        val viewHolder = LabelViewHolder(view)
        viewHolder.itemView.setOnClickListener {
            lastSelectedItem?.setBackgroundResource(R.drawable.label_normal_bg)
            view.setBackgroundResource(R.drawable.label_selected_bg)
            lastSelectedItem = view
            // For example, with labels Inbox and Sent, tapping the second row stores 1 and the
            // listener receives Sent.
            selectedPosition = viewHolder.bindingAdapterPosition
           listener.onLabelSelected(labels[viewHolder.bindingAdapterPosition])
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val label = labels[position]
        holder.labelName.text = label
        // Views are recycled, so each bind sets the background from the position instead of
        // relying on the view's earlier state.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.label_selected_bg)
            lastSelectedItem = holder.itemView
        } else {
            holder.itemView.setBackgroundResource(R.drawable.label_normal_bg)
        }
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    fun clearLastSelectedItem() {
        lastSelectedItem?.setBackgroundResource(R.drawable.label_normal_bg)
        selectedPosition = RecyclerView.NO_POSITION
    }

    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelName: TextView = itemView.findViewById(R.id.tv_adapter_fragment_email_nav_item_name)
    }
}
