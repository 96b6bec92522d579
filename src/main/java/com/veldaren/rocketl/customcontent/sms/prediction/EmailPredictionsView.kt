/*
 * A FrameLayout that lists prediction strings in a RecyclerView and refreshes them from the host
 * activity's EmailPredictionViewModel. Construction inflates the layout and installs the adapter
 * with item spacing. Attaching subscribes to predictionState only when the context is a
 * FragmentActivity, and detaching removes that same observer and drops the view model. Every state
 * update passes through updateUI and renderState, which replace the adapter's list; hiding sets an
 * empty list.
 */
package com.veldaren.rocketl.customcontent.sms.prediction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.zaldario.email.R
import com.veldaren.rocketl.R.id
import com.veldaren.rocketl.customcontent.ScreenState

class EmailPredictionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var predictionsViewModel: EmailPredictionViewModel? = null
    private var adapter: EmailPredictionsAdapter? = null

    /**
     * The listener is forwarded to the adapter, which already exists once construction has
     * finished.
     */
    var onPredictionClickListener: OnPredictionClickListener? = null
        set(value) {
            field = value
            adapter?.setOnPredictionClickListener(value)
        }

    /**
     * This block must stay below the adapter declaration, or the adapter's "= null" initializer
     * would run afterwards and wipe it out.
     */
    init {
        init()
    }

    private fun init() {
        addView(LayoutInflater.from(context).inflate(R.layout.view_predictions, this, false), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        adapter = EmailPredictionsAdapter()
        findViewById<RecyclerView>(id.predictionsRecyclerView).adapter = adapter
        // Item spacing is half the horizontal margin, so a 16px margin gives an 8px gap.
        findViewById<RecyclerView>(id.predictionsRecyclerView).addItemDecoration(PredictionsView.HorizontalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (context is FragmentActivity) {
            val activity = context as FragmentActivity
            // The view model is scoped to the activity, so it is the same instance that other
            // users in that activity see.
            predictionsViewModel =
                ViewModelProviders.of(activity).get(EmailPredictionViewModel::class.java)
            predictionsViewModel?.predictionState?.observe(activity, updateUI)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        predictionsViewModel?.predictionState?.removeObserver(updateUI)
        predictionsViewModel = null
    }

    /**
     * Kept as a single field so that removeObserver receives the same instance that observe
     * registered.
     */
    private val updateUI = Observer<ScreenState<EmailPredictionState>> { updateUI(it) }

    private fun updateUI(state: ScreenState<EmailPredictionState>) {
        when (state) {
            is ScreenState.Loading -> {
                showLoading()
            }
            is ScreenState.Render -> {
                renderState(state.renderState)
            }
        }
    }

    private fun renderState(state: EmailPredictionState) {
        when (state) {
            is EmailPredictionState.ShowPredictions -> {
                showPredictions(state.predictions)
            }
            is EmailPredictionState.HidePredictions -> {
                hidePredictions()
            }
        }
    }

    private fun showPredictions(predictions: List<String>) {
        adapter?.setPredictionList(predictions)
        // Redraws the whole list, because no per-item change information is available.
        adapter?.notifyDataSetChanged()
    }

    private fun hidePredictions() {
        adapter?.setPredictionList(emptyList())
        adapter?.notifyDataSetChanged()
    }

    private fun showLoading() {
    }

    interface OnPredictionClickListener {
        fun onPredictionClick(prediction: String)
    }
}
