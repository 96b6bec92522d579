/*
 * Lays tags out left to right in rows inside a RelativeLayout, starting a new row when the next
 * tag's estimated width would go past the available width, up to maxRowCount rows. Tags come in
 * through addTags, which wraps each in an RMTag; addTags, invalidateTags and width changes from
 * onSizeChanged all lead to drawTags, which clears both containers and rebuilds every tag view. A
 * second container, a ChipGroup that starts hidden, trims children that fall below the row limit
 * after each layout. Spacing and padding come from the tag library's TagView attributes, and
 * animateInflation from this view's own attributes, read once at construction.
 */
package com.veldaren.rocketl.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cunoraz.tagview.R as TagViewR
import com.cunoraz.tagview.Tag
import com.cunoraz.tagview.Utils
import com.google.android.material.chip.ChipGroup
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.R as RocketlR
import com.veldaren.rocketl.extensions.getDp
import com.veldaren.rocketl.util.LauncherUtils

import java.util.Random

import timber.log.Timber

/**
 * Customized TagView that lays out tags in rows, each with an optional delete icon.
 */

class RMTagView : LinearLayout {


    //all tags list
    private var mTags = ArrayList<RMTag>()


    //LayoutInflater
    private var mInflater: LayoutInflater? = null

    //listeners
    private var mClickListener: OnTagClickListener? = null

    /**
     * Bottom margin given to every tag view, which spaces the rows apart; read from
     * TagView_lineMargin, default 5dp.
     */
    private var lineMargin = 0

    /**
     * Left margin between neighbouring tags in a row; in the email launcher it is also added to
     * the running row width.
     */
    private var tagMargin = 0

    /**
     * Margins set around the tag text inside each item and counted in the width estimate that
     * decides whether a tag fits; defaults are 8dp left and right, 5dp top and bottom.
     */
    private var textPaddingLeft = 0
    private var textPaddingRight = 0
    private var textPaddingTop = 0
    private var textPaddingBottom = 0

    private val tagItemLayoutRes = R.layout.rm_tagview_item

    /**
     * Width available for tags, compared with each row's running width; while it is 0 no tag fits,
     * so nothing is drawn and no too-long event is tracked.
     */
    private var mWidth: Int = 0
    /**
     * Row limit shared by the drawing loop and the ChipGroup trimming listener; a change takes
     * effect on the next draw or layout.
     */
    private var maxRowCount = 5

    private var extraHorizontalPadding = false

    /**
     * Holds the tag views that drawDefaultTags positions with RelativeLayout rules.
     */
    var defaultHotspotContainer: RelativeLayout? = null
    private var customHotspotContainer: ChipGroup? = null

    /**
     * Unit passed to setTextSize() for the tag text. Defaults to TypedValue.COMPLEX_UNIT_SP.
     */
    private var textSizeUnit = TypedValue.COMPLEX_UNIT_SP



    /**
     * When true, each tag grows from zero scale after a random start delay; read from
     * RMTagView_animateInflation, default true.
     */
    private var animateInflation = false

    private var mTagDrawnListener: OnTagDrawnListener?= null

    /**
     * Makes drawTags choose drawCustomTags over drawDefaultTags.
     */
    private var usingCustomLayouts: Boolean = false

    /**
     * Both constructors pass the same attribute set and style to initialize, which also hands them
     * to the two inner containers.
     */
    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set) {
        initialize(ctx, set, 0)
    }

    constructor(ctx: Context, set: AttributeSet?, defStyle: Int) : super(ctx, set, defStyle) {
        initialize(ctx, set, defStyle)
    }

    private fun initialize(context: Context, set: AttributeSet?, defStyle: Int) {
        // Cached inflater used for every tag item, so it has to be set before any draw.
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val padding = 4.getDp()
        // Vertical, so the RelativeLayout container sits above the ChipGroup.
        this.orientation = VERTICAL

        defaultHotspotContainer = RelativeLayout(context, set, defStyle)

        // Starts GONE, with 8dp chip spacing and no clipping so children can draw into the
        // padding.
        customHotspotContainer = ChipGroup(context, set, defStyle).apply {
            visibility = View.GONE
            chipSpacingVertical = Utils.dipToPx(this@RMTagView.context, 8f)
            chipSpacingHorizontal = Utils.dipToPx(this@RMTagView.context, 8f)
            setPadding(padding, padding, padding, padding)
            clipToPadding = false
            clipChildren = false
        }


        this.clipToPadding = false
        this.clipChildren = false

        this.addView(defaultHotspotContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        this.addView(customHotspotContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))


        // Runs after every layout pass. If the ChipGroup is taller than maxRowCount times its
        // first child's height, it removes the first child whose top lies below that line together
        // with every child after it. Example: child height 40 and maxRowCount 5 give a limit of
        // 200; with a container 260 tall, a child at top 240 and all later ones are removed. A
        // first child of zero height is not laid out yet, so nothing is trimmed.
        customHotspotContainer!!.viewTreeObserver.addOnGlobalLayoutListener {


            customHotspotContainer!!.childCount.let { numberOfChildren ->
                if (numberOfChildren > 0) {
                    val heightOfChild = customHotspotContainer!!.getChildAt(0).height.takeIf { it > 0 } ?: return@let
                    val containerHeight = customHotspotContainer!!.height
                    if (containerHeight > heightOfChild * maxRowCount) {
                        //trim views that are off the bottom
                        for (i in 0 until numberOfChildren) {
                            if (customHotspotContainer!!.getChildAt(i).top > heightOfChild * maxRowCount) {
                                customHotspotContainer!!.removeViews(
                                    i,
                                    numberOfChildren - i
                                )
                                customHotspotContainer!!.requestLayout()
                                this.invalidate()
                                return@let
                            }
                        }
                    }
                }
            }
        }

        // Two TypedArrays: the tag library's TagView attributes for spacing and padding, and this
        // view's own for animateInflation. Both are recycled below, so every value has to be read
        // before those calls.
        val a =
            context.obtainStyledAttributes(set, TagViewR.styleable.TagView, defStyle, defStyle)
        val b =
            context.obtainStyledAttributes(set, RocketlR.styleable.RMTagView, defStyle, defStyle)

        lineMargin =
            a.getDimension(TagViewR.styleable.TagView_lineMargin, Utils.dipToPx(getContext(), 5f)).toInt()
        tagMargin =
            a.getDimension(TagViewR.styleable.TagView_tagMargin, Utils.dipToPx(getContext(), 5f)).toInt()
        textPaddingLeft =
            a.getDimension(TagViewR.styleable.TagView_textPaddingLeft, Utils.dipToPx(getContext(), 8f))
                .toInt()
        textPaddingRight =
            a.getDimension(TagViewR.styleable.TagView_textPaddingRight, Utils.dipToPx(getContext(), 8f))
                .toInt()
        textPaddingTop =
            a.getDimension(TagViewR.styleable.TagView_textPaddingTop, Utils.dipToPx(getContext(), 5f))
                .toInt()
        textPaddingBottom =
            a.getDimension(TagViewR.styleable.TagView_textPaddingBottom, Utils.dipToPx(getContext(), 5f))
                .toInt()


        this.animateInflation =
            b.getBoolean(RocketlR.styleable.RMTagView_animateInflation, true)

        b.recycle()
        a.recycle()
    }

    fun setExtraHorizontalPadding(extraHorizontalPadding: Boolean) {
        this.extraHorizontalPadding = extraHorizontalPadding
    }

    /**
     * Stores the full new width and redraws only when the width really changed and there are tags.
     * The redraw is posted so it runs after the current layout pass rather than inside it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mWidth = w
        if (w != oldw && mTags.isNotEmpty()) {
            post { drawTags() }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth - paddingRight - paddingLeft
        val height = measuredHeight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        // Only a positive content width is kept, so a zero measure does not wipe a known width.
        // This value excludes padding; onSizeChanged, which runs later during layout, replaces it
        // with the full width.
        if (width > 0) {
            mWidth = measuredWidth - paddingRight - paddingLeft
        }
    }


    /**
     * Clears both containers first, so every draw rebuilds all tag views from mTags and reuses
     * nothing from an earlier draw.
     */
    private fun drawTags() {
        defaultHotspotContainer!!.removeAllViews()
        customHotspotContainer!!.removeAllViews()
        if (usingCustomLayouts) {
            drawCustomTags()
        } else {
            drawDefaultTags()
        }
    }

    /**
     * Fills rows one at a time. x is the index of the first tag not yet placed and r is the row
     * number; the loop stops when tags run out or maxRowCount rows are filled. For each row, tags
     * from x on are inflated and kept while they fit, then positioned with RelativeLayout rules
     * relative to the previous tag.
     */
    private fun drawDefaultTags() {
        val rand = Random()

        var x = 0
        var r = 1
        var lastChild: View? = null
        while (x < mTags.size && r <= maxRowCount) {

            // A fresh pool of all indexes for each row; each tag draws and removes one random
            // slot, and that slot number sets its animation delay.
            var indexesLeft = ArrayList<Int>(mTags.size)
            for (i in 0 until mTags.size) {
                indexesLeft.add(i)
            }

            // running width of the current row, starting with the horizontal padding
            var rowWidth = (paddingLeft + paddingRight).toFloat()

            val layoutTagsLines_temp = ArrayList<View>()
            for (i in x until mTags.size) {
                val rmtag = mTags[i]
                val tag = rmtag.tag
                // The id is referenced by the next tag's RelativeLayout rules. Example: in the row
                // starting at x = 3, tag 4 gets id 4 + 3 + 1 = 8.
                val _id = i + x + 1

                val innerLayout = mInflater!!.inflate(tagItemLayoutRes, null)
                innerLayout.id = _id
                innerLayout.tag = x
                // A drawable set on the RMTag wins; otherwise getSelector supplies the tag's own
                // background or the default gradient.
                if (rmtag.drawable != null) {
                    innerLayout.background = rmtag.drawable
                } else {
                    innerLayout.background = getSelector(tag)
                }

                // Resolves the theme's selectableItemBackground and lays it over the tag as a
                // foreground, giving touch feedback above the custom background.
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )
                innerLayout.foreground = ContextCompat.getDrawable(context, outValue.resourceId)



                val dynamicTag = innerLayout.findViewById<TextView>(R.id.tv_tag_item_contain)
                dynamicTag.gravity = Gravity.CENTER
                dynamicTag.text = tag.text
                val textParams = dynamicTag.layoutParams as FrameLayout.LayoutParams
                textParams.setMargins(
                    textPaddingLeft,
                    textPaddingTop,
                    textPaddingRight,
                    textPaddingBottom
                )
                dynamicTag.layoutParams = textParams
                dynamicTag.setTextColor(Color.WHITE)
                dynamicTag.setTextSize(textSizeUnit, tag.tagTextSize)
                dynamicTag.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // A fixed 20px padding inside the text view, on top of the text margins set above.
                dynamicTag.setPadding(20, 20, 20, 20)



                // Reports the tag with its position from mTags.indexOf, looked up at click time,
                // which gives the first equal entry.
                innerLayout.setOnClickListener {
                    if (mClickListener != null) {
                        mClickListener!!.onTagClick(tag, mTags.indexOf(rmtag))
                    }
                }


                // Example: with 6 slots left, the draw is 0 to 5 and the delay 0 to 500 ms; the
                // pool shrinks by one for each tag in the row.
                val newRand = rand.nextInt(indexesLeft.size)
                indexesLeft.removeAt(newRand)

                if (animateInflation) {
                    innerLayout.scaleY = 0F
                    innerLayout.scaleX = 0F
                    innerLayout.animate().setDuration(250)
                        .setStartDelay((newRand * 100).toLong()).scaleY(1F)
                        .scaleX(1F).start()
                }

                // Estimated width from the text margins and the measured text; the item view is
                // not measured here, so this estimate alone decides whether the tag fits.
                var width = textParams.leftMargin + textParams.rightMargin +
                        dynamicTag.paint.measureText(tag.text)


                val tv_tag_item_delete = innerLayout.findViewById<TextView>(R.id.tv_tag_item_delete)
                // A deletable tag shows its icon in the library's indicator color and size, and
                // the icon width plus both text paddings is added to the estimate.
                if (tag.isDeletable) {
                    tv_tag_item_delete.visibility = View.VISIBLE
                    tv_tag_item_delete.text = tag.deleteIcon
                    val deleteMargin = Utils.dipToPx(getContext(), 2f)
                    tv_tag_item_delete.setPadding(
                        deleteMargin,
                        textPaddingTop,
                        deleteMargin + textPaddingRight,
                        textPaddingBottom
                    )
                    tv_tag_item_delete.setTextColor(tag.deleteIndicatorColor)
                    tv_tag_item_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.deleteIndicatorSize)
                    tv_tag_item_delete.setOnClickListener {

                    }
                    width += (textPaddingLeft + textPaddingRight
                            + tv_tag_item_delete!!.paint.measureText(tag.deleteIcon))
                } else {
                    tv_tag_item_delete.visibility = View.GONE
                }


                // Fits when the running row width plus this tag stays within mWidth. Example:
                // mWidth 600 and paddings of 16 + 16 give a start of 32; a 200-wide tag fits (232
                // ≤ 600) and the row width becomes 232, plus tagMargin in the email launcher.
                if (mWidth >= rowWidth + width) {
                    Timber.d("Adding: " + tag.text + " to Row=" + r)
                    layoutTagsLines_temp.add(innerLayout)
                    if (LauncherUtils.isEmailLauncher() && !layoutTagsLines_temp.isEmpty()) {
                        width += tagMargin
                    }
                    rowWidth += width

                    // The drawn listener hears only about tags that were placed, with their index
                    // in mTags; a negative index is skipped.
                    if (mTagDrawnListener!= null){
                        val index = mTags.indexOf(rmtag)
                        if (index >= 0){
                            mTagDrawnListener!!.onTagDrawn(tag,index)
                        }
                    }

                } else {
                    // a tag that doesn't fit on an empty row is too long to ever be shown
                    if (layoutTagsLines_temp.isEmpty() && mWidth != 0) {
                        // The event carries the tag's text, so the over-long tag can be
                        // identified.
                        com.veldaren.rocketl.util.Utils.trackEvent(
                            Event(
                                "adp_buzz_too_long",
                                EventType.Error,
                                EventImportance.Error,
                                EventActivityLevel.Passive,
                                tag.text
                            )
                        )
                    }
                    // The first tag that does not fit ends the row, and the next row starts from
                    // that tag.
                    break
                }
            }


            // An empty row does not count toward maxRowCount.
            if (layoutTagsLines_temp.isNotEmpty()) {
                r++
            }

        var usedWidth = 0
        val layoutTag = ArrayList<View>()
        // Chains the row's views: the first goes below the last view of the previous row at the
        // left edge, and each later one sits to the right of its predecessor, top-aligned and
        // tagMargin apart.
        for ((l, layoutTagsLine) in layoutTagsLines_temp.withIndex()) {

            val layerParam = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (l == 0 && childCount == 0) {
                layerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            } else if (l == 0) {
                if (lastChild != null) {
                    layerParam.addRule(RelativeLayout.BELOW, lastChild.id)
                    layerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                val padding = paddingLeft + paddingRight

            }

            if (l != 0) {
                layerParam.addRule(RelativeLayout.ALIGN_TOP, lastChild!!.id)
                layerParam.addRule(RelativeLayout.RIGHT_OF, lastChild.id)
                layerParam.leftMargin = tagMargin
            }

            // The last tag in the row is widened by the width left over after the row's measured
            // widths.
            if (l == layoutTagsLines_temp.size - 1) {
                val subWidth = mWidth - usedWidth
                if (subWidth > 0) {
                    layerParam.width = subWidth + layoutTagsLine.measuredWidth
                }
            }

            // Every tag gets lineMargin below it, which spaces the rows.
            layerParam.bottomMargin = lineMargin
            usedWidth += layoutTagsLine.measuredWidth
            defaultHotspotContainer!!.addView(layoutTagsLine, layerParam)

            layoutTag.add(layoutTagsLine)
            lastChild = layoutTag[l]
        }
            // Together with the x += 1 below, this moves x past every tag placed. Example: a row
            // that starts at x = 0 and places 3 tags leaves x = 3. An empty row moves x on by one,
            // dropping the tag that did not fit.
            x = if(layoutTagsLines_temp.isNotEmpty()) x + (layoutTagsLines_temp.size - 1) else x

        // One-shot listener that removes itself on its first call, then resets this view's height
        // to WRAP_CONTENT after layout so the view resizes to the new rows; one is added for each
        // row.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                this@RMTagView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val layoutParams = layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                setLayoutParams(layoutParams)
            }
        })

            x += 1
        }
    }

    private fun drawCustomTags() {
        for (i in 0 until mTags.size) {
            val rmtag = mTags[i]
            val viewBinder = rmtag.viewBinder

        }
    }


    /**
     * Returns the tag's own background if it has one. Otherwise it builds a state list: the
     * pressed state shows a solid grey rounded shape, and every other state shows a left-to-right
     * blue gradient, with a border in dp when layoutBorderSize is positive.
     */
    private fun getSelector(tag: Tag): Drawable? {

        val background = tag.background
        if (background != null) {
            return background
        }

        val sd = StateListDrawable()

        val orientation = GradientDrawable.Orientation.LEFT_RIGHT
        val gradientColors = intArrayOf(resources.getColor(R.color.email_kwb_dark_blue, null), resources.getColor(R.color.email_kwb_light_blue, null))
        val gd = GradientDrawable(orientation, gradientColors)

        gd.cornerRadius = 40f

        if (tag.layoutBorderSize > 0) {
            gd.setStroke(
                Utils.dipToPx(getContext(), tag.layoutBorderSize),
                tag.layoutBorderColor
            )
        }

        val gd2 = GradientDrawable()
        gd2.setColor(resources.getColor(R.color.greyish, null)) // Changes this drawbale to use a single color instead of a gradient
        gd2.cornerRadius = 40f

        // The pressed state has to be added first, because a StateListDrawable uses the first
        // matching entry and the empty state set matches every state.
        sd.addState(intArrayOf(android.R.attr.state_pressed), gd2)
        sd.addState(intArrayOf(), gd)

        return sd

    }

    /**
     * Affects the next draw and the next ChipGroup trim; call invalidateTags to redraw at once.
     */
    fun setMaxRowCount(maxRowCount: Int) {
        this.maxRowCount = maxRowCount
    }

    /**
     * Sets the unit for the tag text only, since the delete icon always uses SP; applied on the
     * next draw.
     */
    fun setTextSizeUnit(textSizeUnit: Int) {
        this.textSizeUnit = textSizeUnit
    }


    /**
     * A null list is ignored and keeps the current tags. Otherwise the list replaces all tags,
     * each wrapped as an RMTag with no drawable or binder, and the view redraws right away; an
     * empty list clears the drawn tags.
     */
    fun addTags(tags: List<Tag>?) {
        if (tags != null) {
            mTags = ArrayList()
            if (tags.isEmpty()) {
                invalidateTags()
                return
            }
            for (tag in tags)
                mTags.add(RMTag(tag))

            invalidateTags()
        }
    }


    /**
     * Clears the tags and both containers without redrawing; later width changes do not redraw
     * because the list is empty.
     */
    fun removeAll() {

        mTags.clear()
        defaultHotspotContainer!!.removeAllViews()
        customHotspotContainer!!.removeAllViews()
    }


    fun setOnTagClickListener(clickListener: OnTagClickListener) {
        mClickListener = clickListener
    }

    fun setTagDrawnListener(clickListener: OnTagDrawnListener) {
        mTagDrawnListener = clickListener
    }

    /**
     * Redraws synchronously on the calling thread, unlike the posted redraw in onSizeChanged.
     */
    fun invalidateTags() {
        Timber.d("Buzzz:: invalidate tags")
        drawTags()
    }




    /**
     * position is the tag's index in the tag list.
     */
    interface OnTagClickListener {

        fun onTagClick(tag: Tag, position: Int)


    }

    /**
     * Called during drawing once for each tag placed in a row, with its index in the tag list.
     */
    interface OnTagDrawnListener {

        fun onTagDrawn(tag: Tag, position: Int)
    }


}
