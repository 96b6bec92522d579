package com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A floating button that opens a column of action buttons above itself. Choosing an action
 * reports it to the OnActionSelectedListener; the column closes unless the listener returns true.
 */
class SpeedDialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnActionSelectedListener {
        fun onActionSelected(actionItem: SpeedDialActionItem): Boolean
    }

    interface OnChangeListener {
        fun onMainActionSelected(): Boolean
        fun onToggleChanged(isOpen: Boolean)
    }

    private val mainFab = FloatingActionButton(context)
    private val actionViews = mutableListOf<View>()
    private var onActionSelectedListener: OnActionSelectedListener? = null
    private var onChangeListener: OnChangeListener? = null

    var isOpen = false
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
        mainFab.setImageResource(android.R.drawable.ic_input_add)
        mainFab.setOnClickListener {
            if (isOpen) {
                close()
            } else if (onChangeListener?.onMainActionSelected() != true) {
                open()
            }
        }
        addView(mainFab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
        })
    }

    fun addActionItem(actionItem: SpeedDialActionItem) {
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            visibility = if (isOpen) View.VISIBLE else View.GONE
        }
        actionItem.label?.let { label ->
            val labelView = TextView(context).apply {
                text = label
                val padding = (8 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding / 2, padding, padding / 2)
                actionItem.labelColor?.let { setTextColor(it) }
                actionItem.labelBackgroundColor?.let { setBackgroundColor(it) }
                if (actionItem.isLabelClickable) {
                    setOnClickListener { onActionClicked(actionItem) }
                }
            }
            row.addView(labelView)
        }
        val fab = FloatingActionButton(context).apply {
            id = actionItem.id
            size = actionItem.fabSize
            setImageResource(actionItem.fabImageResource)
            actionItem.fabImageTintColor?.let { imageTintList = ColorStateList.valueOf(it) }
            actionItem.fabBackgroundColor?.let { backgroundTintList = ColorStateList.valueOf(it) }
            setOnClickListener { onActionClicked(actionItem) }
        }
        row.addView(fab)
        actionViews.add(row)
        // Actions stack above the main button, the first added nearest to it.
        addView(row, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
        })
    }

    private fun onActionClicked(actionItem: SpeedDialActionItem) {
        val keepOpen = onActionSelectedListener?.onActionSelected(actionItem) ?: false
        if (!keepOpen) close()
    }

    fun setOnActionSelectedListener(listener: OnActionSelectedListener?) {
        onActionSelectedListener = listener
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
        onChangeListener = listener
    }

    fun open() {
        toggle(true)
    }

    fun close() {
        toggle(false)
    }

    private fun toggle(show: Boolean) {
        if (isOpen == show) return
        isOpen = show
        actionViews.forEach { it.visibility = if (show) View.VISIBLE else View.GONE }
        mainFab.rotation = if (show) 45f else 0f
        onChangeListener?.onToggleChanged(show)
    }
}
