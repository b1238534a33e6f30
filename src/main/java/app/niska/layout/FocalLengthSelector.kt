/*
 * Draws a horizontal, pill-clipped strip of zoom labels with a filled dot that slides to the
 * selected one, and reports a tap on a label as a focal length change. updateState cleans and
 * formats the values, onMeasure sizes the strip, and calculateNormalItemPositions fills
 * itemPositions, which both onDraw and findIndexAt read. A tap goes through the GestureDetector to
 * findIndexAt and setSelectedIndex, which animates animatedSelectedPositionIndex toward
 * selectedIndex and calls the listener. setFocalLengths replaces the list and jumps to its
 * selection without notifying. A long press on an item sets isExpanded, after which only a fixed
 * text is drawn and taps no longer select.
 */
package app.niska.layout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * initialFocalLengths goes through the same filtering as setFocalLengths, and a null or
 * out-of-range initialDefaultSelectionIndex falls back as described in setInitialSelection.
 */
class FocalLengthSelector(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    initialFocalLengths: List<Float> = listOf(0.5f, 1.0f, 2.0f),
    initialDefaultSelectionIndex: Int? = null
) : View(context, attrs, defStyleAttr) {

    /**
     * Two-argument constructor used for XML inflation; the focal lengths default to 0.5, 1 and 2,
     * with the 1.0 entry selected.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // --- Listener Interface ---
    interface OnFocalLengthChangedListener { fun onFocalLengthChanged(focalLength: Float) }

    // --- Dimension Calculation Helpers ---
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
    /**
     * Scaled density includes the user's font scale, so label sizes follow it; with a factor of 2,
     * 8sp becomes 16px.
     */
    private fun spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity

    private val tag = "FocalLengthSelector"
    private val baseScale = 2f
    // --- Data ---
    private var currentFocalLengths: List<Float> = emptyList()
    /**
     * Parallel to currentFocalLengths by index, each entry being the value formatted by
     * labelFormat plus an x suffix.
     */
    private var currentFormattedLabels: List<String> = emptyList()

    // --- Styling Attributes ---
    private var baseDotRadiusPx = dpToPx(14f); private var baseItemSpacingPx = dpToPx(4f)
    private var dotColor: Int = Color.parseColor("#A03C3C3E"); private var textColor: Int = Color.WHITE
    /**
     * Unselected labels use this size; the selected label is drawn 2sp larger at scaledTextSize.
     */
    private var normalTextSize: Float = spToPx(8f)
    private var scaledTextSize: Float = normalTextSize + spToPx(2f)
    private var selectorBackgroundColor: Int = Color.parseColor("#503C3C3E")
    private var baseHorizontalPaddingPx = dpToPx(6f); private var baseVerticalPaddingPx = dpToPx(6f)

    // --- Paints ---
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD }

    /**
     * Baseline shifts that center a label's glyph box on the row's center line, one per text size,
     * computed in updateTextMetrics.
     */
    private var normalTextOffset: Float = 0f
    private var scaledTextOffset: Float = 0f

    // --- State ---
    private var selectedIndex = 0
    private var animatedSelectedPositionIndex = 0f // Continuous index the pill is drawn at
    /**
     * Set only while a finger is down in expanded mode; while set, onTouchEvent keeps claiming the
     * gesture.
     */
    private var isDragging = false
    /**
     * Set by a long press on an item; once set, onDraw shows only a fixed text and single taps no
     * longer change the selection.
     */
    private var isExpanded = false
    private val itemPositions = mutableListOf<PointF>() // Pre-calculate normal item positions
    private var listener: OnFocalLengthChangedListener? = null
    /**
     * Cleared for a moment by setFocalLengths so that its notifyListener call does not reach the
     * listener.
     */
    private var notificationsEnabled = true
    // --- Animator ---
    private var selectionValueAnimator: ValueAnimator? = null
    // --- Gesture Detector ---
    private val gestureDetector: GestureDetector


    /**
     * Keeps at most one decimal digit and drops a zero fraction.
     */
    private val labelFormat = DecimalFormat("0.#")

    // --- State changes ---

    /** Applies layout padding.
     * @param requestLayout If true, calls requestLayout(). Can be false if called
     * from within onMeasure.
     */
    private fun applyPadding(requestLayout: Boolean = true) {
        // Both axes use the fixed base values, so padding set on this view from XML or code is
        // replaced whenever this runs, which includes every onMeasure.
        val pLeft = baseHorizontalPaddingPx.toInt()
        val pRight = baseHorizontalPaddingPx.toInt()
        val pTop = baseVerticalPaddingPx.toInt()
        val pBottom = baseVerticalPaddingPx.toInt()

        // Comparing first avoids calling setPadding again when nothing changed.
        if (pLeft != paddingLeft || pRight != paddingRight || pTop != paddingTop || pBottom != paddingBottom) {
            Log.d(tag, "Setting internal padding L/R=${pLeft} T/B=${pTop}")
            setPadding(pLeft, pTop, pRight, pBottom)
            if (requestLayout) {
                requestLayout() // Request layout only if not called from onMeasure
            }
        }
    }

    /**
     * Reports the focal length at index, not the index itself; indices outside the list are only
     * logged.
     */
    private fun notifyListener(index: Int) {
        if (index in currentFocalLengths.indices && notificationsEnabled) {
            listener?.onFocalLengthChanged(currentFocalLengths[index])
        } else { Log.w(tag, "Notify invalid index: $index") }
    }

    private fun doExpand(){
        // Only the first call with a nonempty list changes state and redraws; later calls do
        // nothing.
        if (!isExpanded && !currentFocalLengths.isEmpty()) {
            isExpanded = true
            Log.d(tag, "Expand triggered (placeholder)")
            invalidate()
        }
    }

    /** Returns the index of the item at the given location, or -1 if none is hit. */
    private fun findIndexAt(x : Float, y : Float) : Int{
        if (itemPositions.isEmpty()) return -1

        val dotRadius = baseDotRadiusPx
        // Hit tests use the vertical center of the padded area, the same line that
        // calculateNormalItemPositions places items on.
        val viewCenterY = paddingTop + (height - paddingTop - paddingBottom) / 2f

        // The slot pitch comes from the first two positions, so it includes the gap and spacing;
        // with a single item the whole view width is used.
        val approximateSlotWidth = if (itemPositions.size > 1) {
            (itemPositions[1].x - itemPositions[0].x)
        } else {
            width.toFloat()
        }
        // Zones are 10 percent wider than half a slot so taps between labels still hit; for a 40px
        // pitch the half width is 22px, and where two zones overlap the loop returns the lower
        // index.
        val hitHalfWidth = (approximateSlotWidth / 2f) * 1.1f
        // Vertically, a tap counts within 1.4 dot radii of the center, which is 19.6dp for the
        // 14dp radius.
        val hitHalfHeight = dotRadius * 1.4f

        for ((index, itemPosition) in itemPositions.withIndex()) {
            if (abs(x - itemPosition.x) < hitHalfWidth && abs(y - viewCenterY) < hitHalfHeight) {
                return index
            }
        }
        return -1

    }

    /**
     * Sets the selected index and notifies the listener.
     * @param index The target index to select.
     * @param isUserInitiated If true, the pill animates from its current position; otherwise it jumps.
     */
    private fun setSelectedIndex(
        index: Int,
        isUserInitiated: Boolean
    ) {
        // Out-of-range indices are ignored, and reselecting the current index neither animates nor
        // notifies.
        if (index < 0 || index >= currentFocalLengths.size) return
        if (index == selectedIndex) {
            return
        }

        this.selectedIndex = index

        // --- Cancel any previous animations ---
        selectionValueAnimator?.cancel()

        val targetAnimatedPosition = selectedIndex.toFloat()
        if (isUserInitiated) {
            // Starting from animatedSelectedPositionIndex rather than the old index lets a tap
            // during a running animation continue from wherever the pill is now.
            selectionValueAnimator = ValueAnimator.ofFloat(animatedSelectedPositionIndex, targetAnimatedPosition).apply {
                duration = 180L
                interpolator = DecelerateInterpolator(1.5f)
                addUpdateListener { animation ->
                    animatedSelectedPositionIndex = animation.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            animatedSelectedPositionIndex = targetAnimatedPosition
            invalidate()
        }

        // The listener fires as soon as the selection changes, before the pill animation finishes.
        notifyListener(selectedIndex)
    }

    /** Applies the colors to paints and background */
    private fun applyColors() {
        textPaint.color = textColor
        dotPaint.color = dotColor
        // The fill covers the whole view; the outline set in init clips it to the rounded pill
        // shape.
        setBackgroundColor(selectorBackgroundColor)

        updateTextMetrics()
    }

    /** Recalculates the baseline offsets of the normal and selected labels */
    private fun updateTextMetrics() {
        if (currentFormattedLabels.isEmpty() && currentFocalLengths.isNotEmpty()) {
            // updateState always leaves labels nonempty and calls back into this method, so this
            // branch recurses at most one level.
            updateState(currentFocalLengths) // Rebuild labels if needed
        }
        if (currentFormattedLabels.isEmpty()) { normalTextOffset = 0f; scaledTextOffset = 0f; return }

        val textBounds = Rect()
        textPaint.textSize = normalTextSize
        // One fixed sample label is measured instead of each real label, so every label of a given
        // size shares one offset.
        textPaint.getTextBounds("1.0", 0, 3, textBounds)
        // drawText takes a baseline, and adding height/2 minus bottom centers the glyph box; for
        // bounds top -20 and bottom 2, the height is 22 and the offset 9, so the box spans
        // center-11 to center+11.
        normalTextOffset = textBounds.height() / 2f - textBounds.bottom

        textPaint.textSize = scaledTextSize
        textPaint.getTextBounds("1.0x", 0, 4, textBounds)
        scaledTextOffset = textBounds.height() / 2f - textBounds.bottom
    }

    private fun updateState(focalLengths: List<Float>) {
        // Nonpositive values and duplicates are dropped and the rest is sorted ascending, so 2, 0,
        // 1, 1 becomes 1, 2; if nothing is left, 0.5, 1 and 2 are used.
        currentFocalLengths = focalLengths.filter { it > 0f }.distinct().sorted()
        if (currentFocalLengths.isEmpty()) { currentFocalLengths = listOf(0.5f, 1.0f, 2.0f) }
        // With labelFormat, 0.5 gives 0.5x and 2.0 gives 2x.
        currentFormattedLabels = currentFocalLengths.map { labelFormat.format(it) + "x" }

        updateTextMetrics()
    }

    /** Selects the given index if valid, else the 1.0 entry, else the first one. */
    private fun setInitialSelection(index: Int?) {
        // For the list 0.5, 1, 2, a null index or an out-of-range one such as 5 selects index 1; a
        // list without 1.0 falls back to index 0.
        val initialIndex = index?.takeIf { it in currentFocalLengths.indices } ?: currentFocalLengths.indexOf(1.0f).takeIf { it != -1 } ?: 0
        selectedIndex = if (initialIndex in currentFocalLengths.indices) initialIndex else 0
    }

    fun setFocalLengths(newValues: List<Float>, defaultIndex: Int?) {
        Log.d(tag, "setFocalLengths: ${newValues.joinToString()}, defaultIdx: $defaultIndex")
        // Cancelling first keeps a running animation from later overwriting the synced
        // animatedSelectedPositionIndex.
        selectionValueAnimator?.cancel()
        updateState(newValues)
        setInitialSelection(defaultIndex)
        animatedSelectedPositionIndex = selectedIndex.toFloat()
        // A view whose size stays the same gets no onSizeChanged, so its positions are rebuilt here.
        if (width > 0 && height > 0) calculateNormalItemPositions(width, height)
        // Layout is requested because onMeasure sizes the view by the number of items.
        requestLayout()
        invalidate()
        // The listener is not called back for this programmatic change
        notificationsEnabled = false
        notifyListener(selectedIndex)
        notificationsEnabled = true
    }

    // --- Initialization ---
    init {
        // init runs after the property initializers above, so the paints and sizes used here
        // already exist.
        Log.d(tag, "Initializing...")
        applyPadding(requestLayout = true)
        setBackgroundColor(selectorBackgroundColor)
        // The list is still empty here, so the text metrics step inside applyColors only resets
        // the offsets; updateState on the next line computes them.
        applyColors()
        updateState(initialFocalLengths)
        setInitialSelection(initialDefaultSelectionIndex)
        // Keeping the drawn position equal to selectedIndex makes the first draw show the pill on
        // the selection with no animation.
        animatedSelectedPositionIndex = selectedIndex.toFloat() // Sync animation state
        // clipToOutline makes the pill outline clip both the background and everything onDraw
        // draws.
        outlineProvider = CircleOutlineProvider(); clipToOutline = true
        gestureDetector = GestureDetector(context, GestureListener()) // Initialize GestureDetector
        this.isClickable = true; this.isFocusable = true;
    }

    // Custom OutlineProvider for circular/rounded rect clipping
    private class CircleOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // A corner radius of half the height gives fully rounded ends, and a circle when the
            // view is square.
            val radius = view.height / 2f
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    // --- Measurement & Sizing ---
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Padding is applied before measuring because the desired size below adds it; requesting
        // layout from inside measurement would trigger another layout pass.
        applyPadding(requestLayout = false) // No layout request here
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val numItems = currentFocalLengths.size
        val itemSpacing = baseItemSpacingPx
        // Spacing goes only between items, so n items have n-1 gaps; coerceAtLeast keeps an empty
        // list from giving a negative total.
        val totalItemSpacing = (numItems - 1).coerceAtLeast(0) * itemSpacing

        // Calculate max text width needed
        var maxTextWidth = 0f
        // Slots fit the wider of the selected and the normal label
        if(currentFormattedLabels.isNotEmpty()) {
            textPaint.textSize = scaledTextSize
            maxTextWidth = maxOf(maxTextWidth, textPaint.measureText("1.0x"))

            textPaint.textSize = normalTextSize
            maxTextWidth = maxOf(maxTextWidth, textPaint.measureText("1.0"))
        } else {
            maxTextWidth = textPaint.measureText("1.0x")
        }

        // Each slot is as wide as the dot diameter or the widest sample label, whichever is
        // larger, plus a fixed 5dp gap.
        val slotSize = maxOf(baseDotRadiusPx * 2f, maxTextWidth)
        val slotSizeWithGap = slotSize + dpToPx(5f)

        // This matches the row width that calculateNormalItemPositions lays out, so at the desired
        // size the first slot starts right at the left padding; for example, 3 items with 40px
        // slots and 4px spacing need 120 + 8 plus padding.
        var desiredWidth = (numItems * slotSizeWithGap) + totalItemSpacing + paddingLeft + paddingRight
        // The height fits only the dot; labels are centered inside it and add nothing.
        var desiredHeight = (baseDotRadiusPx * 2f) + paddingTop + paddingBottom

        // resolveSize keeps the desired size unless the parent imposes an exact size or a smaller
        // maximum.
        val finalWidth = View.resolveSize(desiredWidth.toInt(), widthMeasureSpec)
        val finalHeight = View.resolveSize(desiredHeight.toInt(), heightMeasureSpec)

        setMeasuredDimension(finalWidth, finalHeight)
        Log.d(tag, "onMeasure ---- Padding T/B: $paddingTop/$paddingBottom, Desired H: $desiredHeight, Resolved H: $finalHeight")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d(tag, "onSizeChanged: New W/H = $w/$h")
        // The outline radius depends on the height, so it has to be recomputed on every size
        // change.
        invalidateOutline() // Request outline recalculation

        // Item positions depend on the final size; setFocalLengths also rebuilds them.
        calculateNormalItemPositions(w, h) // Calculate positions within final padded area

    }

    private fun calculateNormalItemPositions(w: Int, h: Int) {
        // Positions are cleared first so that a rebuild never mixes old and new entries.
        itemPositions.clear()
        if(currentFocalLengths.isEmpty()) return


        val numItems = currentFocalLengths.size

        // The slot width is derived the same way as in onMeasure, so positions line up with the
        // measured size.
        textPaint.textSize = scaledTextSize
        val textWidthBasis = maxOf(
            0f,
            textPaint.measureText("1.0x")
        )
        textPaint.textSize = normalTextSize
        val contentMaxTextWidth = kotlin.math.max(
            textWidthBasis,
            textPaint.measureText("1.0")
        )

        val slotSizeContent = maxOf(baseDotRadiusPx * 2, contentMaxTextWidth)
        val slotSizeWithGapContent = slotSizeContent + dpToPx(5f)

        val totalContentWidth = (numItems * slotSizeWithGapContent) + (baseItemSpacingPx * (numItems - 1).coerceAtLeast(0))
        val availableWidth = w - paddingLeft - paddingRight
        // This centers the row in the padded area and steps to the middle of the first slot; 200px
        // available, a 128px row and 40px slots give paddingLeft + 36 + 20.
        val startOffsetContentX = paddingLeft + (availableWidth - totalContentWidth) / 2f + (slotSizeWithGapContent / 2f)
        val viewCenterY = paddingTop + (h - paddingTop - paddingBottom) / 2f


        Log.d(tag, "calcPos ---- CenterY: $viewCenterY (Using Padding T/B: $paddingTop/$paddingBottom)")
        repeat(numItems) { index ->
            val x = startOffsetContentX + index * (slotSizeWithGapContent + baseItemSpacingPx)
            itemPositions.add(PointF(x, viewCenterY))
        }
    }


    // --- Drawing ---
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (itemPositions.isEmpty() || currentFocalLengths.isEmpty()) return

        // Ensure current selection is valid
        var focalCount = currentFocalLengths.size

        if (selectedIndex < 0 || selectedIndex >= focalCount) {
            return
        }

        // --- Calculate Vertical Center ---
        val viewHeight = height - paddingTop - paddingBottom // Available height inside padding
        val viewCenterY = paddingTop + viewHeight / 2f // Center Y within padded area
        Log.d(tag, "onDraw ---- Center Y: $viewCenterY")

        // In expanded mode only a fixed text is drawn at the center; the pill and labels are not
        // drawn.
        if(isExpanded){
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText("Dial Mode", width/2f, viewCenterY, textPaint)
            return
        }

        if (itemPositions.isNotEmpty()) {
            // --- Pill position, interpolated between the slots around animatedSelectedPositionIndex ---
            val safeAnimatedIndex = animatedSelectedPositionIndex.coerceIn(0f, (itemPositions.size - 1).toFloat())
            val indexLow = safeAnimatedIndex.toInt()
            val indexHigh = (indexLow + 1).coerceAtMost(itemPositions.size - 1) // Clamp high index
            val fraction = safeAnimatedIndex - indexLow

            if (indexLow >= 0 && indexLow < itemPositions.size && indexHigh >= 0 && indexHigh < itemPositions.size) {
                val posLow = itemPositions[indexLow].x
                val posHigh = itemPositions[indexHigh].x
                canvas.drawCircle(posLow + (posHigh - posLow) * fraction, viewCenterY, baseDotRadiusPx, dotPaint)
            } else if (selectedIndex in itemPositions.indices) {
                // Fallback using selectedIndex if animated index is somehow invalid
                canvas.drawCircle(itemPositions[selectedIndex].x, viewCenterY, baseDotRadiusPx, dotPaint)
            }

            // --- Draw Texts ---
            textPaint.color = textColor

            itemPositions.forEachIndexed { index, basePos ->
                // Only draw text if the index is valid
                if (index >= 0 && index < currentFormattedLabels.size) {
                    val isActualSelected = (index == selectedIndex)
                    // Only the selected label keeps its x suffix and is drawn at the larger size;
                    // the others show the bare number.
                    val labelToDraw = if (isActualSelected) currentFormattedLabels[index] else currentFormattedLabels[index].removeSuffix("x")

                    val mainTextSize = if (isActualSelected) { scaledTextSize } else { normalTextSize }
                    val mainTextOffset = if (isActualSelected) scaledTextOffset else normalTextOffset

                    textPaint.textSize = mainTextSize
                    // Draw main text (white)
                    canvas.drawText(labelToDraw, basePos.x,  mainTextOffset + viewCenterY, textPaint)

                }
            }
        }
    }

    // --- Touch Handling ---
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first; when collapsed, its onDown claim is what keeps the
        // later events of the gesture coming here.
        var consumed = gestureDetector.onTouchEvent(event) // Process events

        // Handle drag state only when expanded
        if (isExpanded) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stopping the parent from intercepting keeps a scrolling container from
                    // taking over the drag while expanded.
                    isDragging = true; parent?.requestDisallowInterceptTouchEvent(true); consumed = true
                }
                MotionEvent.ACTION_MOVE -> { if (isDragging) { invalidate(); consumed = true } }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) { isDragging = false; parent?.requestDisallowInterceptTouchEvent(false); consumed = true; invalidate() }
                }
            }
        }
        // Return true if gesture detector consumed it OR if we handled drag states
        return consumed || (isExpanded && isDragging) || super.onTouchEvent(event)
    }


    /**
     * Only one listener is held, and setting a new one replaces the previous one.
     */
    fun setOnFocalLengthChangedListener(listener: OnFocalLengthChangedListener) { this.listener = listener }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true on down is what lets the detector later report taps and long presses for
         * this gesture.
         */
        override fun onDown(e: MotionEvent): Boolean {
            // Claim touch if collapsed and there are items to potentially interact with
            return !isExpanded && currentFocalLengths.isNotEmpty()
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (!isExpanded) {
                val tappedIndex = findIndexAt(e.x, e.y)
                // Taps outside every hit zone return false, so the touch falls through to the
                // default View handling.
                if (tappedIndex != -1) {
                    setSelectedIndex(tappedIndex, isUserInitiated = true) // Animates...
                    return true // Consume tap
                }
            }
            return false // Don't consume tap otherwise
        }

        override fun onLongPress(e: MotionEvent) {
            // A long press expands only when it lands on an item, and only while collapsed.
            if (!isExpanded && findIndexAt(e.x, e.y) != -1) {
                doExpand(); }
        }

    }

}
