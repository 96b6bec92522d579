package com.veldaren.rocketl.customcontent.sms.prediction

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldario.email.R
import com.veldaren.rocketl.databinding.ViewPredictionsBinding

/**
 * A row of phrase suggestions over the composer body. Typing shows the canned phrases that start
 * with the word being typed (PredictionInteractor); quick replies for a reply are shown as they
 * come. A tap hands the phrase to the listener.
 */
class PredictionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPredictionsBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = EmailPredictionsAdapter()
    private val predictionInteractor = PredictionInteractor()

    init {
        binding.predictionsRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.predictionsRecyclerView.adapter = adapter
        binding.predictionsRecyclerView.addItemDecoration(
            HorizontalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2)
        )
    }

    fun setOnPredictionClickListener(listener: OnPredictionClickListener?) {
        adapter.setOnPredictionClickListener(listener)
    }

    /**
     * Shows the suggested replies as they are, replacing what was shown.
     */
    fun showMlKitResponses(responses: List<String>) {
        adapter.setPredictionList(responses)
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the phrases starting with text; an empty text clears the row.
     */
    fun onTextChanged(text: String) {
        predictionInteractor.fetchPredictions(text) { predictions ->
            adapter.setPredictionList(predictions)
            adapter.notifyDataSetChanged()
        }
    }

    interface OnPredictionClickListener {
        fun onPredictionClick(prediction: String)
    }

    /**
     * Puts space pixels between neighbouring items, none before the first.
     */
    class HorizontalSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = space
            }
        }
    }
}
