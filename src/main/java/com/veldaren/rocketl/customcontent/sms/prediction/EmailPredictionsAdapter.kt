/*
 * Keeps the phrase list by reference and builds each chip in code, with sizes scaled by screen
 * density. The click handler is attached once per holder and looks up the phrase by the holder's
 * position at the moment of the tap.
 */
package com.veldaren.rocketl.customcontent.sms.prediction

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One rounded chip per phrase; a tap hands the phrase to the listener.
 */
class EmailPredictionsAdapter : RecyclerView.Adapter<EmailPredictionsAdapter.PredictionViewHolder>() {

    private var predictions: List<String> = emptyList()
    private var onPredictionClickListener: PredictionsView.OnPredictionClickListener? = null

    fun setOnPredictionClickListener(listener: PredictionsView.OnPredictionClickListener?) {
        onPredictionClickListener = listener
    }

    /**
     * Does not notify the RecyclerView; the caller must call notifyDataSetChanged afterwards, as
     * PredictionsView does.
     */
    fun setPredictionList(predictions: List<String>) {
        this.predictions = predictions
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PredictionViewHolder {
        // Example: at density 2.0 the chip gets 24 px side padding, 12 px top and bottom padding
        // and a 32 px corner radius.
        val density = parent.resources.displayMetrics.density
        val textView = TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(Color.parseColor("#212121"))
            setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
            background = GradientDrawable().apply {
                cornerRadius = 16 * density
                setColor(Color.parseColor("#E3F2FD"))
            }
        }
        val holder = PredictionViewHolder(textView)
        textView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // NO_POSITION during an update or removal skips the tap instead of indexing the list
            // with -1.
            if (position != RecyclerView.NO_POSITION) {
                onPredictionClickListener?.onPredictionClick(predictions[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: PredictionViewHolder, position: Int) {
        holder.textView.text = predictions[position]
    }

    override fun getItemCount(): Int = predictions.size

    class PredictionViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
