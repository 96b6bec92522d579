/*
 * Hosts a horizontal RecyclerView of email prediction strings and keeps it in step with an
 * activity-scoped EmailPredictionViewModel. Both constructors run init, which inflates the layout
 * and creates the adapter. Attaching to a window subscribes one shared observer to
 * predictionState, and detaching unsubscribes it. Each emitted ScreenState goes through updateUI
 * and then renderState: a ShowPredictions state replaces the adapter's list and HidePredictions
 * empties it.
 */
package com.veldaren.rocketl.customcontent.productivity.email.prediction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.ScreenState
import com.veldaren.rocketl.customcontent.sms.prediction.EmailPredictionState
import com.veldaren.rocketl.customcontent.sms.prediction.EmailPredictionViewModel
import com.veldaren.rocketl.customcontent.sms.prediction.EmailPredictionsAdapter
import com.veldaren.rocketl.customcontent.sms.prediction.PredictionsView

class EmailPredictionsView : FrameLayout {
    private var predictionsViewModel: EmailPredictionViewModel? = null

    /**
     * Lazy so that one Observer instance is created and reused; removeObserver in
     * onDetachedFromWindow only unregisters it because it is the same object that was passed to
     * observe.
     */
    private val updateUI by lazy { Observer<ScreenState<EmailPredictionState>> { updateUI(it) } }
    private var adapter: EmailPredictionsAdapter? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Forwards to the adapter created in init, so it takes effect on any call made after
     * construction.
     */
    fun setOnPredictionClickListener(listener: OnPredictionClickListener?) {
        adapter?.setOnPredictionClickListener(listener)
    }

    fun getOnPredictionClickListener(): OnPredictionClickListener? {
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the context is not a FragmentActivity, no view model is fetched and the view never
        // receives predictions.
        val activity = context as? FragmentActivity ?: return
        predictionsViewModel = ViewModelProviders.of(activity).get(EmailPredictionViewModel::class.java)
        // The activity is the lifecycle owner; the observer is removed when this view detaches.
        predictionsViewModel?.predictionState?.observe(activity, updateUI)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        predictionsViewModel?.predictionState?.removeObserver(updateUI)
        predictionsViewModel = null
    }

    private fun init() {
        // Inflated without attaching so that addView below can give it full width and content
        // height.
        val view = LayoutInflater.from(context).inflate(R.layout.view_predictions, this, false)
        val predictionRecyclerView = view.findViewById<RecyclerView>(R.id.predictionsRecyclerView)
        adapter = EmailPredictionsAdapter()
        predictionRecyclerView.adapter = adapter
        predictionRecyclerView.addItemDecoration(
            PredictionsView.HorizontalSpaceItemDecoration(
                resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2
            )
        )
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun updateUI(screenState: ScreenState<EmailPredictionState>) {
        when (screenState) {
            is ScreenState.Loading -> showLoading()
            is ScreenState.Render -> renderState(screenState.renderState)
        }
    }

    private fun renderState(state: EmailPredictionState) {
        when (state) {
            is EmailPredictionState.ShowPredictions -> showPredictions(state.predictions)
            is EmailPredictionState.HidePredictions -> hidePredictions()
        }
    }

    private fun showPredictions(list: List<String>) {
        // notifyDataSetChanged rebinds every item because the new list is not diffed against the
        // old one.
        adapter?.setPredictionList(list)
        adapter?.notifyDataSetChanged()
    }

    private fun hidePredictions() {
        // Hiding empties the list rather than changing this view's visibility.
        adapter?.setPredictionList(listOf())
        adapter?.notifyDataSetChanged()
    }

    private fun showLoading() {

    }

    interface OnPredictionClickListener
}
