/*
 * Shows a floating overlay whose tab opens and closes a list of app shortcuts in the window that
 * holds it. A tap on the tab goes through a gesture detector to toggleDrawer. That method flips
 * the list's visibility, moves the parent window's x position by currentGravity, and rotates the
 * tab icon. onAlertSticked records which edge the alert was stuck to and mirrors the tab and
 * layout direction to match. The nested adapter shows mApps in insertion order as launcher icons;
 * a tap launches the app and then closes the drawer.
 */
package com.veldaren.rocketl.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldario.email.R
import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.BubbleTextView
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.allapps.AllAppsGridAdapter
import com.veldaren.rocketl.databinding.LayoutQuickShortcutOverlayBinding
import com.veldaren.rocketl.windowalert.WindowAlert
import com.veldaren.rocketl.windowalert.WindowAlertService

import java.util.LinkedHashMap

import timber.log.Timber

class QuickShortcutOverlayView : FrameLayout, WindowAlertService.OnWindowAlertDragListener {

    /**
     * Whether the shortcut list is showing; toggleDrawer reads it to pick visibility, then flips
     * it.
     */
    private var isOpened: Boolean = false
    /**
     * Entries are shown in insertion order. The adapter keeps this same map instance, so assigning
     * a new map to the property leaves the adapter on the old one.
     */
    var mApps: LinkedHashMap<String, AppInfo> =
        LinkedHashMap<String, AppInfo>()
    /**
     * The edge the overlay is stuck to, START or END. onAlertSticked updates it, and toggleDrawer
     * and init read it.
     */
    var currentGravity: Int = Gravity.END
    private lateinit var binding: LayoutQuickShortcutOverlayBinding
    lateinit var adapter: ShortcutOverlayAdapter

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context)
    }

    fun setOpened(opened: Boolean) {
        isOpened = opened
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        // Attaches the inflated layout to this view, so its children exist before the recycler and
        // the touch handling are set up.
        binding = LayoutQuickShortcutOverlayBinding.inflate(LayoutInflater.from(context), this, true)
        initRecyclerView(context)

        val gestureDetector = GestureDetectorCompat(context, object :
            GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                toggleDrawer(context)
                return true
            }
        })

        // Every touch is consumed, so only the detector's single-tap callback reacts to the tab.
        binding.shortcutOverlayTab.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            true
        }

        // isOpened is still false while the constructor runs, so the list always starts hidden.
        if (!isOpened) binding.shortcutOverlayContainer.visibility = View.GONE

        // currentGravity is still END here, so the icon always starts turned by -180 degrees.
        if (currentGravity == Gravity.END) {
            binding.shortcutOverlayTabIcon.animate().rotationBy(-180f).setDuration(250L).start()
        }
    }

    private fun initRecyclerView(context: Context) {
        binding.shortcutOverlayRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ShortcutOverlayAdapter(this, mApps)
        binding.shortcutOverlayRecyclerView.adapter = adapter
    }

    fun toggleDrawer(context: Context) {
        // START puts the window at x 0; any other gravity uses x 3000.
        val position = if (currentGravity == Gravity.START) 0 else 3000
        // Visibility is chosen from the state before the flip below: open hides the list, closed
        // shows it.
        binding.shortcutOverlayContainer.visibility = if (isOpened) View.GONE else View.VISIBLE
        // The parent must be a view with WindowManager layout params, or these casts throw.
        val view = parent as View
        val params = view.layoutParams as WindowManager.LayoutParams
        params.x = position
        view.layoutParams = params
        view.requestLayout()
        // Hands the changed params to the window manager so the window actually moves.
        context.getSystemService(Context.WINDOW_SERVICE)?.let {
            (it as WindowManager).updateViewLayout(view, params)
        }
        isOpened = !isOpened
        // Each toggle adds another half turn, so the icon points the other way after every tap.
        binding.shortcutOverlayTabIcon.animate().rotationBy(-180f).setDuration(250L).start()
    }

    override fun onAlertDismissed(alert: WindowAlert?) {
    }

    override fun onAlertSticked(alert: WindowAlert?, gravity: Int) {
        // Other gravities leave the tab and direction unchanged, but they are still stored below.
        when (gravity) {
            Gravity.START -> {
                binding.shortcutOverlayTab.rotation = 180f
                binding.shortcutRoot.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            Gravity.END -> {
                binding.shortcutOverlayTab.rotation = 0f
                binding.shortcutRoot.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
        currentGravity = gravity
    }

    /**
     * Binds each map entry by its position in iteration order to an all-apps icon view, and
     * launches that entry's app on click.
     */
    open class ShortcutOverlayAdapter(private val quickShortcutOverlayView: QuickShortcutOverlayView, private val shortcuts: LinkedHashMap<String, AppInfo>) : RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder>() {
        private var mLayoutInflater: LayoutInflater? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllAppsGridAdapter.ViewHolder {
            val context = quickShortcutOverlayView.context
            // The inflater is created on the first holder and reused for later ones.
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(context)
            }
            val icon = mLayoutInflater!!.inflate(R.layout.all_apps_icon, parent, false)  as BubbleTextView
            icon.setTextColor(Color.WHITE)

            //change cell heights to match portrait height
            val iconSize: Point? = LauncherAppState.getInstance().invariantDeviceProfile.portraitProfile.cellSize

            val lp = icon.layoutParams as RecyclerView.LayoutParams
            // The height comes from the portrait profile's cell size; a null cell size throws
            // here.
            lp.height = iconSize!!.y
            icon.layoutParams = lp

            val holder = AllAppsGridAdapter.ViewHolder(icon)

            with(holder) {
                itemView.setOnClickListener { view ->
                    val position: Int = adapterPosition
                    val info: AppInfo = shortcuts.toList()[position].second
                    try {
                        // setFlags replaces the intent's flags in place. NEW_TASK is needed to
                        // start an activity from the application context. A failed launch is only
                        // logged, and the drawer still closes afterwards.
                        LauncherApp.application.startActivity(info.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS))
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                    quickShortcutOverlayView.toggleDrawer(context)
                }
            }

            return holder
        }

        override fun getItemCount() = shortcuts.size

        override fun onBindViewHolder(holder: AllAppsGridAdapter.ViewHolder, position: Int) {
            // The map has no index access, so it is copied to a list on each bind to pick the
            // entry at this position.
            val info: AppInfo = shortcuts.toList()[position].second
            val icon = holder.mContent as BubbleTextView
            icon.applyFromApplicationInfo(info)
        }
    }

    companion object
}
