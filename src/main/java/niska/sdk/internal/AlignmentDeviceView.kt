/*
 * Draws an alignment overlay for a scanner: a dimmed or image backdrop outside a center rectangle,
 * an outline colored by state, and a guide chosen from the type string. The guide is one of a
 * barcode animation with striped brackets, a woven band, a reference-square pattern or frame
 * animation, or a marker bitmap placed at tracked corner points. The view hosts a non-opaque
 * TextureView. SurfaceTexture callbacks on the main thread lock a canvas and post drawToSurface to
 * a HandlerThread, which draws and posts the unlock back to the main thread. Each posted frame
 * brings another onSurfaceTextureUpdated, which locks the next canvas, so drawing runs as a loop
 * until pause stops it. ObjectAnimators write shiftRatio, progress and markLocation, and the next
 * frame reads them.
 */
package niska.sdk.internal

import androidx.core.util.Pools
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import app.sytetix.config.IconResources
import app.lordevio.ScanFragment
import java.lang.reflect.Method
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

class AlignmentDeviceView(context: Context) : FrameLayout(context), TextureView.SurfaceTextureListener {
    /**
     * The thread is started at construction. After a detach has quit it, onAttachedToWindow
     * replaces it with a fresh started thread and a new renderingHandler.
     */
    var renderingHandlerThread: HandlerThread = HandlerThread("AlignmentDeviceView").apply { start() }
    /**
     * Runs every drawToSurface call and the release hop in onSurfaceTextureDestroyed in posting
     * order, and that release step depends on this order.
     */
    var renderingHandler: Handler = Handler(renderingHandlerThread.looper)
    /**
     * Surface unlock and release run here, on the same thread that locks canvases in the
     * SurfaceTexture callbacks.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val clearPaint: Paint = Paint().apply {
        this.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        this.color = 0
    }
    private val unitPoints: FloatArray = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1.1f, 0f, 1f)
    private val unitRect: RectF = RectF(0f, 0f, 1f, 1f)
    private val matrix: Matrix = Matrix()
    /**
     * Holds at most 50 four-point arrays for reuse by the bracket and stripe drawing.
     * SimplePool.release throws if an array already in the pool is released again, so each
     * obtained array must be recycled exactly once.
     */
    private val pointArrayPool = Pools.SimplePool<Array<PointF>>(50)

    /**
     * Picks the guide in drawToSurface by substring checks. Null assignments are ignored and the
     * initial value is non-null, so the field never holds null and the type!! reads cannot fail.
     */
    var type: String? = ""
        set(value) {
            if (value != null && value != field) {
                field = value
            }
        }

    /**
     * drawPattern and drawAnimation draw only while this is -1 (opaque white). When it equals the
     * accent color, the outline switches to the progress sweep.
     */
    private var currentColor: Int = initialColor()
    private val dimPaint: Paint = Paint()
    private val bitmapPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val markerPaint: Paint = Paint()
    private val outlinePaint: Paint = Paint()
    private val path: Path = Path()
    /**
     * Multiplies the stripe scroll offset in drawStripes. Any value other than 1 also moves the
     * stripe margin from one edge of the bar to the opposite one, which flips the slant.
     */
    var running_speed: Float = 1f

    /**
     * Gives the vertical center of the center rectangle as a fraction of width when centerType is
     * 0 and of height otherwise.
     */
    var centerRatio: Float = 0.6f
        set(value) {
            if (value == field) return
            field = value
        }

    /**
     * getCenterRect multiplies this by a fixed 0.9.
     */
    var centerScale: Float = 1f
        set(value) {
            if (value == field) return
            field = value
        }

    // Animations
    private val shiftAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "shiftRatio", 0f, 1f).apply {
        duration = 500
        repeatCount = -1
    }
    /**
     * Drives progress, the fraction of the outline sweep. setRoundProgress replaces its start and
     * end values.
     */
    private val progressAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f).apply {
        duration = 100
        repeatCount = 0
    }
    /**
     * Interpolates through setMarkLocation. The points setter replaces its values and duration on
     * every change.
     */
    private val markAnimator: ObjectAnimator = ObjectAnimator.ofObject(
        this,
        "markLocation",
        MarkLocationEvaluator(),
        MarkLocation(),
        MarkLocation()
    ).apply {
        duration = 100
        repeatCount = 0
    }

    private var frameBitmaps: Array<Bitmap>
    private lateinit var animateDrawble: Drawable
    private var loading: AtomicBoolean

    var textureView: TextureView? = null
    var withAnimation: Boolean = false
        private set
    var texture: SurfaceTexture? = null
    var surface: Surface? = null
    /**
     * Set by privateSetPause. While true, onSurfaceTextureUpdated locks no new canvas, so no
     * further frame is queued.
     */
    var pause: Boolean = false
    /**
     * True from locking a canvas until the main thread has posted it. privateSetPause starts a
     * frame only when none is in flight.
     */
    var rendering: Boolean = false

    private var wovenBitmap: Bitmap? = null
    private var defaultSquareBitmap: Bitmap? = null
    private var markerBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    /**
     * Filled once by AnimationLoadTask.onPostExecute. Its keys are the type names passed to
     * drawAnimation.
     */
    private var animationMap: Map<String, AnimationDrawable>? = null

    /**
     * Written by shiftAnimator and read by drawStripes.
     */
    var shiftRatio: Float = 0f
    /**
     * Written by progressAnimator and read as the outline sweep fraction.
     */
    var progress: Float = 0f

    var showDefaultSquare: Boolean = false
        set(value) {
            if (value != field) {
                field = value
            }
        }

    /**
     * Turns the reference pattern and the frame animations in quarter turns; see drawPattern and
     * drawAnimation.
     */
    var index: Int = 0
        set(value) {
            if (value != field) {
                field = value
            }
        }

    var centerType: Int = 0
        set(value) {
            if (value != field) {
                field = value
            }
        }

    /**
     * On a change, recomputes the mark target. Null clears the marker at once, the first location
     * snaps (start equals end), and later ones glide. The glide lasts center travel divided by
     * width, times 100 ms: a 300 px move on a 1000 px wide view takes 30 ms.
     */
    var points: FloatArray? = null
        set(value) {
            if (Arrays.equals(value, field)) return
            field = value
            val newLocation = computeMarkLocation()
            // Starting from the current animated value lets a change arriving mid-glide continue
            // from where the marker is drawn.
            val currentLocation = markAnimator.animatedValue as MarkLocation

            if (newLocation == null) {
                markAnimator.cancel()
                markAnimator.setObjectValues(MarkLocation(), MarkLocation())
                markLocation = null
                return
            }

            // A zero size means no location is shown yet, so there is nothing to glide from.
            if (currentLocation.size == 0f) {
                markAnimator.cancel()
                markAnimator.setObjectValues(newLocation, newLocation)
                markAnimator.start()
                return
            }

            markAnimator.cancel()
            val currentCenter = currentLocation.center
            val newCenter = newLocation.center
            val delta = PointF(currentCenter.x, currentCenter.y)
            delta.offset(-newCenter.x, -newCenter.y)
            markAnimator.setDuration((delta.length() / width * 100).toLong())
            markAnimator.setObjectValues(currentLocation, newLocation)
            markAnimator.start()
        }

    /**
     * Written by markAnimator. drawMarker centers and rotates the marker on it, or uses a centered
     * square when it is null.
     */
    var markLocation: MarkLocation? = null
    var lockHardwareCanvasMethod: Method? = null

    companion object {
        private val defaultColor = Color.parseColor("#990000")
        private val brandDefaultColor = Color.parseColor("#731E21")
        private val greenColor = Color.parseColor("#008000")
        private val brandBlueColor = Color.parseColor("#0097BC")
        private val brandTealColor = Color.parseColor("#00a79d")
        /**
         * The accent color for the selected state is chosen once from the vendor name, when the
         * companion object loads.
         */
        private val selectedColor: Int = when (ScanFragment.vendorName) {
            "CTF" -> brandBlueColor
            "SyteTix" -> brandTealColor
            else -> greenColor
        }
        private val dimOverlayColor = Color.argb(128, 56, 168, 158)
        private val stripeColor = Color.argb(128, 255, 255, 255)
        /**
         * When non-null, the outline stroke gets a three-stop gradient with this value (opaque
         * white) in the middle.
         */
        private val gradientMidColor: Int? = if (ScanFragment.vendorName == "CTF") -1 else null

        fun accentColor(): Int {
            return selectedColor
        }

        /**
         * The starting outline color, chosen by vendor name.
         */
        fun initialColor(): Int {
            if (ScanFragment.vendorName == "CTF") {
                return brandDefaultColor
            }
            return defaultColor
        }
    }

    /**
     * The barcode drawable's callback is this view, so its frame invalidations and schedules go
     * through the overrides below.
     */
    init {
        this.bitmapPaint.alpha = 240
        this.dimPaint.setARGB(128, 0, 0, 0)
        this.strokePaint.style = Paint.Style.STROKE
        this.strokePaint.strokeWidth = 25f

        val frameSecond = BitmapFactory.decodeResource(resources, IconResources.frameSecond)
        val frameAlternate = BitmapFactory.decodeResource(resources, IconResources.frameAlternate)
        this.frameBitmaps = arrayOf(
            frameAlternate,
            frameSecond,
            frameAlternate,
            BitmapFactory.decodeResource(resources, IconResources.frameLast)
        )

        // startAnimations and stopAnimations cast this to AnimationDrawable, so the resource must
        // inflate to one.
        this.animateDrawble = ResourcesCompat.getDrawable(resources, IconResources.barcodeAnimation, null)!!
        animateDrawble.callback = this

        this.loading = AtomicBoolean()

        this.init(context)
    }

    /**
     * Fills a pooled array when one is free and allocates otherwise. The caller must pass the
     * result to recyclePoints once drawing is done.
     */
    fun obtainPointArray(a: PointF, b: PointF, c: PointF, d: PointF): Array<PointF> =
        pointArrayPool.acquire()?.apply {
            this[0] = a
            this[1] = b
            this[2] = c
            this[3] = d
        } ?: arrayOf(a, b, c, d)

    fun recyclePoints(array: Array<PointF>) {
        pointArrayPool.release(array)
    }

    /**
     * Turns interleaved x,y pairs into points scaled by view width, and drops an odd trailing
     * value. On width 800, [0.5, 0.25] gives (400, 200).
     */
    private fun toPointArray(nativePoints: FloatArray): Array<PointF> {
        val length = nativePoints.size / 2
        val result = Array(length) { PointF() }
        for (i in 0 until length) {
            val px = nativePoints[i * 2] // 0..1
            val py = nativePoints[i * 2 + 1] // 0..1
            result[i] = PointF(
                px * width, // 0..1 -> 0..width
                py * width
            )
        }
        return result
    }

    private fun pointDistance(a: PointF, b: PointF): Double {
        return sqrt(((a.x - b.x) * (a.x - b.x)).toDouble() + (a.y - b.y).toDouble() * (a.y - b.y))
    }

    // Weighted mix: t weights point1, (1 - t) weights point2
    private fun lerpPoint(point1: PointF, point2: PointF, t: Float): PointF {
        val rest = 1 - t
        return PointF(
            point1.x * t + point2.x * rest,
            point1.y * t + point2.y * rest
        )
    }

    private fun offsetPoint(point: PointF, dx: Float, dy: Float): PointF {
        return PointF(point.x + dx, point.y + dy)
    }

    private fun moveToPoint(path: Path, point: PointF) {
        path.moveTo(point.x, point.y)
    }

    private fun lineToPoint(path: Path, point: PointF) {
        path.lineTo(point.x, point.y)
    }

    /**
     * Moves to the first point, draws lines through the rest, then adds a line back to the first,
     * so the outline is closed without Path.close.
     */
    private fun appendPolyline(points: Array<PointF>, path: Path) {
        moveToPoint(path, points[0])
        var i = 1
        val count = points.size - 1
        if (i <= count) {
            do {
                lineToPoint(path, points[i])
                if (i == count) break
                i += 1
            } while (true)
        }
        lineToPoint(path, points[0])
    }

    /**
     * Resets and refills the shared path field, so whatever that path held before is lost.
     */
    private fun drawPolygon(canvas: Canvas, paint: Paint, points: Array<PointF>) {
        path.reset()
        appendPolyline(points, path)
        canvas.drawPath(path, paint)
    }

    // Draws moving stripes across the region; the offset follows shiftRatio
    private fun drawStripes(canvas: Canvas, paint: Paint, region: Array<PointF>) {
        // Example: a bar 20 wide and 90 long gives stride ceil(4.5) = 5, segmentLength 0.1 and
        // stripeWidth 0.2. That makes five stripes, each 0.1 of the bar, with 0.1 gaps, and delta
        // runs from 0 to -0.2 as shiftRatio rises.
        val abMax = maxOf(pointDistance(region[0], region[1]), pointDistance(region[2], region[3]))
        val stripeStride = ceil(pointDistance(region[1], region[2]) / abMax).toInt()

        val segmentLength = 1.0f / stripeStride / 2.0
        val stripeWidth = 2 * segmentLength
        val speed = running_speed
        val delta = shiftRatio * stripeWidth * speed * -1

        // Only one side of each stripe is pushed by half a segment, so its two long edges are
        // offset and the stripe slants. The speed test chooses which side.
        val p12Margin = if (speed == 1f) segmentLength else 0.0
        val p34Margin = if (speed != 1f) segmentLength else 0.0

        // Index -1 adds one extra stripe before the start, so scrolling by up to one stripe width
        // leaves no gap at the leading end. Fractions outside 0..1 extrapolate past the bar, and
        // the caller's clip trims them.
        for (stripeIndex in -1 until stripeStride) {
            val stripeStart = stripeIndex * stripeWidth
            val p1 = lerpPoint(region[3], region[0], (stripeStart + p12Margin + delta).toFloat())
            val stripeEnd = stripeStart + segmentLength
            val p2 = lerpPoint(region[3], region[0], (stripeEnd + p12Margin + delta).toFloat())
            val p3 = lerpPoint(region[2], region[1], (stripeStart + p34Margin + delta).toFloat())
            val strip = obtainPointArray(
                p1,
                p2,
                lerpPoint(region[2], region[1], (stripeEnd + p34Margin + delta).toFloat()),
                p3
            )

            drawPolygon(canvas, paint, strip)

            recyclePoints(strip)
        }
    }

    /**
     * Fills the whole region with the translucent overlay. It then clips to the region trimmed at
     * both ends of its 0–3 and 1–2 sides and scrolls stripes across two bars. It overwrites the
     * caller paint's color.
     */
    private fun drawBorderSegment(canvas: Canvas, paint: Paint, path: Path, region: Array<PointF>) {
        path.reset()
        paint.color = dimOverlayColor
        drawPolygon(canvas, paint, region)

        val longerEdge = maxOf(pointDistance(region[0], region[1]), pointDistance(region[2], region[3]))
        val shorterEdge = pointDistance(region[1], region[2])
        // Example: longer edge 120 and shorter edge 200 give 20/200 = 0.1, so 10% is trimmed at
        // each end of those sides.
        val insetFraction = ((longerEdge / 6) / shorterEdge).toFloat()

        val insetPoints = obtainPointArray(
            lerpPoint(region[0], region[3], insetFraction),
            lerpPoint(region[1], region[2], insetFraction),
            lerpPoint(region[2], region[1], insetFraction),
            lerpPoint(region[3], region[0], insetFraction)
        )

        path.reset()
        appendPolyline(insetPoints, path)

        canvas.save()
        // The clip is taken from the path now, so drawStripes resetting the same shared path
        // afterward leaves the clip unchanged.
        canvas.clipPath(path)

        val splitPoints1 = Array(4) { PointF() }
        val splitPoints2 = Array(4) { PointF() }

        // Splits edges 0–1 and 3–2 at quarter weights. The bars below use weights 0.25–0.5 and
        // 0.5–0.75, two adjacent middle quarters meeting at the halfway line.
        for (i in 0 until 4) {
            splitPoints1[i] = lerpPoint(region[0], region[1], i * 0.25f)
        }
        for (i in 0 until 4) {
            splitPoints2[i] = lerpPoint(region[3], region[2], i * 0.25f)
        }

        val topBarPoints = obtainPointArray(splitPoints1[1], splitPoints1[2], splitPoints2[2], splitPoints2[1])
        val bottomBarPoints = obtainPointArray(splitPoints1[3], splitPoints1[2], splitPoints2[2], splitPoints2[3])

        paint.color = stripeColor

        drawStripes(canvas, paint, topBarPoints)
        drawStripes(canvas, paint, bottomBarPoints)

        canvas.restore()

        recyclePoints(insetPoints)
        recyclePoints(topBarPoints)
        recyclePoints(bottomBarPoints)
    }

    /**
     * Draws nothing when points is null and needs at least four points. The left bracket joins
     * points 0 and 1 to the bounds' bottom-left corner, cut diagonally by inset, and the right
     * bracket joins points 2 and 3 to the bottom-right. Bounds 900 wide give an inset of 100.
     */
    private fun drawBarcodeBrackets(canvas: Canvas, paint: Paint, path: Path, bounds: Rect) {
        points?.let { nativePoints ->
            val leftAnchor = PointF(bounds.left.toFloat(), bounds.bottom.toFloat())
            val rightAnchor = PointF(bounds.right.toFloat(), bounds.bottom.toFloat())

            val worldPoints = toPointArray(nativePoints)
            val inset = (rightAnchor.x - leftAnchor.x) / 9f

            val leftRegion = obtainPointArray(
                worldPoints[0],
                worldPoints[1],
                offsetPoint(leftAnchor, 0f, -inset),
                offsetPoint(leftAnchor, inset, 0f)
            )

            val rightRegion = obtainPointArray(
                worldPoints[2],
                worldPoints[3],
                offsetPoint(rightAnchor, -inset, 0f),
                offsetPoint(rightAnchor, 0f, -inset)
            )

            drawBorderSegment(canvas, paint, path, leftRegion)
            drawBorderSegment(canvas, paint, path, rightRegion)

            recyclePoints(leftRegion)
            recyclePoints(rightRegion)
        }
    }

    /**
     * Starts the animation drawables and the animators.
     */
    fun startAnimations() {
        (animateDrawble as AnimationDrawable).setEnterFadeDuration(187)
        (animateDrawble as AnimationDrawable).setExitFadeDuration(187)
        (animateDrawble as AnimationDrawable).start()
        shiftAnimator.start()
        progressAnimator.start()
        // Restarting replays the values last set by the points setter, so the marker animates to
        // its current target again.
        markAnimator.start()

        // These exist only after AnimationLoadTask has finished; before that, nothing further
        // starts here.
        animationMap?.let {
            for (entry in it.entries) {
                entry.value.start()
            }
        }
    }

    /**
     * Cancelling leaves the animated properties at their current values. Attach, detach and
     * privateSetPause pair this with startAnimations.
     */
    fun stopAnimations() {
        (animateDrawble as AnimationDrawable).stop()
        animationMap?.let {
            for (entry in it) {
                entry.value.stop()
            }
        }
        shiftAnimator.cancel()
        progressAnimator.cancel()
        markAnimator.cancel()
    }

    /**
     * Example with width 1000: desiredWidth is 800, and a 200×100 drawable gets height 400. The
     * result is centered on centerPoint moved down by 166, using integer arithmetic throughout.
     */
    fun getDrawableBounds(d: Drawable): Rect {
        val desiredWidth = (width * 2.0f / 2.5f).toInt()
        val desiredHeight = d.intrinsicHeight * desiredWidth / d.intrinsicWidth
        val centerPoint = centerPoint()
        centerPoint.y += width / 6

        return Rect(
            centerPoint.x - desiredWidth / 2,
            centerPoint.y - desiredHeight / 2,
            centerPoint.x + desiredWidth / 2,
            centerPoint.y + desiredHeight / 2
        )
    }

    private fun getBitmapBounds(bitmap: Bitmap) = Rect(0, 0, bitmap.width, bitmap.height)

    private fun getRect(): Rect {
        return Rect(0, 0, width, height)
    }

    /**
     * Returns a square of side width*scale/2.5 around the center rectangle's center. Width 1000
     * and scale 1 give a 400 px square.
     */
    private fun getScaledRect(scale: Float): Rect {
        val desiredWidth = width * scale / 2.5
        val desiredHeight = width * scale / 2.5

        val center = centerPoint()

        return Rect(
            (center.x - desiredWidth / 2).toInt(),
            (center.y - desiredHeight / 2).toInt(),
            (center.x + desiredWidth / 2).toInt(),
            (center.y + desiredHeight / 2).toInt()
        )
    }

    private fun getSquareRect(size: Int): Rect {
        val center = centerPoint()

        return Rect(
            center.x - size / 2,
            center.y - size / 2,
            center.x + size / 2,
            center.y + size / 2
        )
    }

    /**
     * Recomputed on every call from width, height, centerRatio, centerType and centerScale, so it
     * is never stale. Example: width 1000, ratio 0.6, type 0, scale 1 gives centerY 600, half
     * width 450 and half height (857*0.9)/2 = 385, so Rect(50, 215, 950, 985).
     */
    private fun getCenterRect(): Rect {
        val midRow = width / 2
        val centerY = (centerRatio * (if (centerType == 0) width else height)).toInt()
        val scale = centerScale * 0.9f
        val actualWidth = (width * scale).toInt()
        val halfHeight = (width * 6 / 7 * scale).toInt() / 2
        val halfWidth = actualWidth / 2

        return Rect(
            midRow - halfWidth,
            centerY - halfHeight,
            midRow + halfWidth,
            centerY + halfHeight
        )
    }

    /**
     * Every other layout helper measures from this point.
     */
    fun centerPoint(): Point {
        return getCenterRect().rectCenter()
    }

    fun Rect.rectCenter(): Point {
        return Point(this.centerX(), this.centerY())
    }

    /**
     * The guide bitmap is decoded on the first call, on the rendering thread. The method draws a
     * translucent band with seven dashed rows, then the bitmap below it. With width 1000 the band
     * is 320×80, the stroke unit about 11.4, and rows 13.3 apart.
     */
    private fun drawWoven(canvas: Canvas) {
        if (wovenBitmap == null) {
            wovenBitmap = BitmapFactory.decodeResource(resources, IconResources.wovenGuide)
        }

        val widthLong = width * 0.8f / 2.5f
        val widthShort = width * 0.2f / 2.5f
        val strokeWidth = widthLong / 28
        val center = centerPoint()

        val outerRowsPath = Path()
        val innerRowsPath = Path()

        for (row in 0 until 7) {
            // Rows 0 and 6 lie on the band's top and bottom edges. Odd rows are indented by one
            // stroke unit at each end.
            val targetPath =
                if (row != 0 && row != 6) innerRowsPath else outerRowsPath
            val offset = if (row % 2 == 0) 0f else strokeWidth
            val x1 = center.x - widthLong / 2 + offset
            val y = center.y - widthShort / 2 + row * widthShort / 6
            targetPath.moveTo(x1, y)
            val x2 = center.x + widthLong / 2 - offset
            targetPath.lineTo(x2, y)
        }

        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = 0x40FFFFFF

        canvas.drawRect(
            RectF(
                center.x - widthLong / 2,
                center.y - widthShort / 2,
                center.x + widthLong / 2,
                center.y + widthShort / 2
            ), paint
        )

        // 0x80000000 is out of Int range as a Kotlin literal, so it is a Long converted with
        // toInt(). 0x40FFFFFF fits directly.
        paint.color = 0x80000000.toInt()
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(strokeWidth, strokeWidth), 0f)
        paint.strokeWidth = strokeWidth / 2
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND

        canvas.drawPath(outerRowsPath, paint)
        // Inner rows use dash, gap, zero-length dash, gap. With round caps, the zero-length dash
        // shows as a dot.
        paint.pathEffect = DashPathEffect(floatArrayOf(strokeWidth, strokeWidth, 0f, strokeWidth), 0f)
        canvas.drawPath(innerRowsPath, paint)

        val bitmapWidth = widthLong * 0.9f
        // Keeps the bitmap's aspect ratio at 90% of the band length, and places it widthShort/5
        // below the band.
        val bitmapHeight = wovenBitmap!!.height.toFloat() / wovenBitmap!!.width * bitmapWidth

        val rect = RectF(
            center.x - bitmapWidth / 2,
            center.y + widthShort / 2 + widthShort / 5,
            center.x + bitmapWidth / 2,
            center.y + widthShort / 2 + bitmapHeight + widthShort / 5
        )

        wovenBitmap?.let {
            canvas.drawBitmap(it, null, rect, null)
        }
    }

    /**
     * Draws only while currentColor is white. In each of four corner slots of the scaled square it
     * draws a light square, a dark one-cell ring inside it and a dark center inset two cells.
     */
    private fun drawPattern(spec: ReferenceSquareSpec, canvas: Canvas) {
        if (currentColor != -1) return

        val square = getScaledRect(spec.size.toFloat())
        val paint = Paint().apply { color = Color.argb(128, 0, 0, 0) }

        // Sets one grid cell in pixels: a 400 px square with gridSize 20 gives 20, which is used
        // as the ring thickness.
        val sides = (square.width().toFloat() / spec.gridSize).toInt()
        val squareSize = intArrayOf(
            spec.squareSize,
            spec.squareSize,
            spec.bigSquareSize,
            spec.squareSize
        )
        val squareInnerSize = intArrayOf(
            spec.squareSize - 4,
            spec.squareSize - 4,
            spec.bigInnerSquareSize,
            spec.squareSize - 4
        )
        val shift = intArrayOf(0, 0, spec.shift, 0)
        val xSigns = intArrayOf(-1, -1, 1, 1)
        val ySigns = intArrayOf(-1, 1, 1, -1)

        val outerSizes = squareSize.map { square.width() * it / spec.gridSize }
        val innerSizes = squareInnerSize.map { square.width() * it / spec.gridSize }
        val shifts = shift.map { square.width() * it / spec.gridSize }

        val xStarts = intArrayOf(0, 0, 1, 1)
        val yStarts = intArrayOf(0, 1, 1, 0)

        paint.alpha = 128

        for (i in 0 until 4) {
            // Slots are top-left, bottom-left, bottom-right and top-right. The index rotates which
            // spec entry fills each slot: with index 0, slot 1 (bottom-left) gets entry 2, the big
            // shifted square, and with index 1 slot 0 gets it.
            val cornerIndex = (index + i + 1) % 4
            val x = xStarts[i] * (square.width() - outerSizes[cornerIndex])
            val y = yStarts[i] * (square.width() - outerSizes[cornerIndex])
            val outerRect = Rect(x, y, x + outerSizes[cornerIndex], y + outerSizes[cornerIndex])
            val innerRect = Rect(x, y, innerSizes[cornerIndex] + x, y + innerSizes[cornerIndex])
            innerRect.offset(sides * 2, sides * 2)

            for (rect in (outerRect to innerRect).toList()) {
                rect.offset(square.left, square.top)
                // The signs point outward from the center for each slot, so a positive shift pulls
                // the square toward the center by that many cells.
                rect.offset(
                    -shifts[cornerIndex] * xSigns[i],
                    -shifts[cornerIndex] * ySigns[i]
                )
            }

            paint.color = Color.argb(128, 255, 255, 255)
            canvas.drawRect(outerRect, paint)

            paint.color = Color.argb(128, 0, 0, 0)

            canvas.save()
            // The difference clip confines the dark fill to the band between the outer rect and
            // its one-cell inset, which forms the ring.
            canvas.clipRect(outerRect.shrunkCopy(sides), Region.Op.DIFFERENCE)
            canvas.drawRect(outerRect, paint)
            canvas.restore()
            canvas.drawRect(outerRect.shrunkCopy(sides).shrunkCopy(sides), paint)
        }
    }

    /**
     * Also called from the rendering thread. Posting to the view's handler moves the start to the
     * UI thread, does nothing while detached, and compareAndSet lets only the first call start the
     * task.
     */
    private fun loadAnimations() {
        handler?.post {
            if (loading.compareAndSet(false, true)) {
                AnimationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context)
            }
        }
    }

    /**
     * Renders one overlay frame onto a locked surface canvas and posts it back on the main thread.
     */
    fun drawToSurface(surface: Surface, canvas: Canvas) {
        // Clears to transparent, because the TextureView is non-opaque and the locked canvas may
        // still hold earlier content.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)

        // These bitmaps are decoded on the first frame, on the rendering thread.
        if (defaultSquareBitmap == null) {
            defaultSquareBitmap = BitmapFactory.decodeResource(resources, IconResources.defaultSquare)
        }
        if (markerBitmap == null) {
            markerBitmap = BitmapFactory.decodeResource(resources, IconResources.markIndicator)
        }

        if (backgroundBitmap == null && ScanFragment.vendorName == "CTF") {
            backgroundBitmap = BitmapFactory.decodeResource(resources, IconResources.brandBackground)
        }

        val spec: ReferenceSquareSpec? = referenceSquareSpecFor(type!!)

        // With the default square off, an empty or exactly "Barcode" type draws the barcode
        // animation here. The Barcode branch below draws it only when the square is on.
        if (!showDefaultSquare && (type == "" || type == "Barcode")) {
            animateDrawble.setBounds(getDrawableBounds(animateDrawble))
            animateDrawble.draw(canvas)
            drawBarcodeBrackets(canvas, outlinePaint, path, animateDrawble.bounds)
        }

        // Frame animations load on the first frame that could need them.
        if (showDefaultSquare && animationMap == null && withAnimation) {
            loadAnimations()
        }

        // The first matching substring wins, so the Woven and tiny checks run before the
        // reference-spec branch.
        if (type!!.contains("Woven")) {
            drawWoven(canvas)
        } else if (type!!.contains("TinySyteTix")) {
            if (showDefaultSquare) drawAnimation(canvas, "TinySyteTix")
            drawMarker(canvas, .6f)
        } else if (type!!.contains("TinySuperQR")) {
            if (showDefaultSquare) drawAnimation(canvas, "TinySuperQR")
            drawMarker(canvas, .6f)
        } else if (spec != null) {
            if (showDefaultSquare) {
                drawAnimation(canvas, type!!, spec.size.toFloat())
            } else {
                drawPattern(spec, canvas)
            }
            // On Booleans, `or` is a logical or that evaluates both sides.
            val needsFilter = type!!.contains("SuperQR") or type!!.contains("SyteTix")
            drawMarker(canvas, spec.size.toFloat(), needsFilter)
        } else if (type!!.contains("Barcode")) {
            if (showDefaultSquare) {
                val bounds = getDrawableBounds(animateDrawble)
                animateDrawble.setBounds(bounds)
                animateDrawble.draw(canvas)
                drawBarcodeBrackets(canvas, outlinePaint, path, bounds)
            }
        } else {
            val square = getScaledRect(1f)
            if (showDefaultSquare) {
                defaultSquareBitmap?.let {
                    canvas.drawBitmap(it, getBitmapBounds(it), square, dimPaint)
                }
            }
        }

        canvas.save()

        // Clips to the view minus the center rectangle, so the backdrop and the outline stroke
        // appear only outside it.
        canvas.clipRect(getRect())
        canvas.clipRect(getCenterRect(), Region.Op.DIFFERENCE)

        // A background image exists only for one vendor; otherwise translucent black dims the
        // area.
        val background = backgroundBitmap
        if (background != null) {
            val srcRect = Rect(0, 0, background.width, background.height)
            backgroundBitmap?.let {
                canvas.drawBitmap(it, srcRect, getRect(), bitmapPaint)
            }
        } else {
            canvas.drawRect(getRect(), dimPaint)
        }

        strokePaint.color = currentColor
        strokePaint.strokeWidth = 25f
        // Types with no spec and none of the listed substrings get a thin white frame, and the
        // rest get the colored stroke. Only the outer half of either stroke shows, because the
        // clip excludes the rectangle's interior.
        if (spec == null && (type == null || !type!!.contains("Barcode") && !type!!.contains("Woven") &&
                    !type!!.contains("TinySuperQR") && !type!!.contains("TinySyteTix"))
        ) {
            val paint = Paint()
            paint.color = -1
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 5f
            canvas.drawRect(getCenterRect(), paint)
        } else {
            // The gradient runs diagonally from bottom-left to top-right, with the outline color
            // at both ends.
            gradientMidColor?.let {
                strokePaint.shader = LinearGradient(
                    getCenterRect().left.toFloat(),
                    getCenterRect().bottom.toFloat(),
                    getCenterRect().right.toFloat(),
                    getCenterRect().top.toFloat(),
                    intArrayOf(currentColor, it, currentColor),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
            }

            val roundProgress = progress

            canvas.drawRect(getCenterRect(), dimPaint)
            if (currentColor == selectedColor) {
                // The outline is drawn clockwise, one side per quarter of the progress
                val lineInset = strokePaint.strokeWidth / 2
                val currentProgress = min(roundProgress, 0.25f)
                val centerRect = getCenterRect()
                canvas.drawLine(
                    centerRect.left.toFloat(),
                    centerRect.top.toFloat(),
                    centerRect.left + (centerRect.right.toFloat() - centerRect.left + lineInset) * (currentProgress * 4),
                    centerRect.top.toFloat(),
                    strokePaint
                )
                if (roundProgress > 0.25) {
                    val sideProgress = (min(roundProgress, 0.50f) - 0.25f) * 4
                    canvas.drawLine(
                        centerRect.right.toFloat(),
                        centerRect.top.toFloat(),
                        centerRect.right.toFloat(),
                        (centerRect.bottom.toFloat() - centerRect.top + lineInset) * sideProgress + centerRect.top,
                        strokePaint
                    )
                }
                if (roundProgress > 0.50) {
                    val sideProgress = (min(roundProgress, 0.75f) - 0.50f) * 4
                    canvas.drawLine(
                        centerRect.right.toFloat(),
                        centerRect.bottom.toFloat(),
                        -(centerRect.right.toFloat() - centerRect.left + lineInset) * sideProgress + centerRect.right,
                        centerRect.bottom.toFloat(),
                        strokePaint
                    )
                }
                if (roundProgress > 0.75) {
                    val sideProgress = (min(roundProgress, 1.00f) - 0.75f) * 4
                    canvas.drawLine(
                        centerRect.left.toFloat(),
                        centerRect.bottom.toFloat(),
                        centerRect.left.toFloat(),
                        -(centerRect.bottom.toFloat() - centerRect.top + lineInset) * sideProgress + centerRect.bottom,
                        strokePaint
                    )
                }
            } else {
                // Any other color draws the whole rectangle at once, with no sweep.
                canvas.drawRect(getCenterRect(), strokePaint)
            }
        }
        canvas.restore()

        // Hands the canvas back to the main thread, where it was locked. rendering is cleared only
        // after the post, so privateSetPause cannot lock a second canvas while this one is
        // outstanding.
        mainHandler.post {
            surface.unlockCanvasAndPost(canvas)
            rendering = false
        }
    }

    /**
     * Draws only while currentColor is white, and does nothing for a missing key or before loading
     * finishes. It rotates about the center of the 0.6 square by ((index+5)%4)*90 degrees: index 0
     * gives 90° and index 3 gives 0°. The bounds are scale*1.1, so 0.66 for the default.
     */
    private fun drawAnimation(canvas: Canvas, type: String, scale: Float = 0.6f) {
        if (currentColor != -1) return

        canvas.save()
        canvas.translate(getScaledRect(0.6f).exactCenterX(), getScaledRect(.6f).exactCenterY())
        canvas.rotate((((index + 5) % 4) * 90).toFloat())
        canvas.translate(-getScaledRect(.6f).exactCenterX(), -getScaledRect(.6f).exactCenterY())
        val newRect = getScaledRect(scale * 1.1f)
        animationMap?.get(type)?.bounds = newRect
        animationMap?.get(type)?.draw(canvas)

        canvas.restore()
    }

    /**
     * Creates the child once, fills the parent with it and makes it non-opaque so cleared pixels
     * show what lies behind. This view listens for its surface events.
     */
    fun ensureTextureView() {
        if (textureView == null) {
            textureView = TextureView(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                isOpaque = false
            }
            textureView?.surfaceTextureListener = this
            addView(textureView)
        }
    }

    fun removeTextureView() {
        textureView?.let {
            removeView(it)
            textureView = null
        }
    }

    /**
     * Recreates the rendering thread if an earlier detach quit it, before any frame can be posted
     * to it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensureTextureView()

        if (!renderingHandlerThread.isAlive) {
            renderingHandlerThread = HandlerThread("AlignmentDeviceView")
            renderingHandlerThread.start()
            renderingHandler = Handler(renderingHandlerThread.looper)
        }
        if (animationMap == null && showDefaultSquare && withAnimation) {
            loadAnimations()
        }
        startAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
        // The children's detach has queued the surface release and any frame in flight: the
        // thread finishes those before it ends.
        renderingHandlerThread.quitSafely()
        removeTextureView()
    }

    override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        if (animateDrawble != drawable) {
            animationMap?.containsValue(drawable)
        }
    }

    /**
     * Frame advances of the watched drawables are posted on the view's handler with the drawable
     * as token. Nothing is posted while the view has no handler.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        super.scheduleDrawable(who, what, `when`)

        if (animateDrawble == who || animationMap?.containsValue(who) == true) {
            handler?.postAtTime(what, who, `when`)
        }
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        super.unscheduleDrawable(who, what)

        if (who == animateDrawble || animationMap?.containsValue(who) == true) {
            handler?.removeCallbacks(what)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, left, top, right, bottom)
        getCenterRect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        MeasureSpec.getMode(widthMeasureSpec)
        MeasureSpec.getSize(widthMeasureSpec)
        getCenterRect().width()
        getCenterRect().width()
    }

    /**
     * Starts the draw loop. It releases any previous surface, wraps the new texture, locks the
     * first canvas on the main thread and posts the drawing. lockHardwareCanvas needs API 23, so
     * older versions lock a software canvas of the given size.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        texture = surfaceTexture
        this.surface?.release()
        val newSurface = Surface(surfaceTexture)
        this.surface = newSurface
        val canvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newSurface.lockHardwareCanvas()
        } else {
            newSurface.lockCanvas(Rect(0, 0, width, height))
        }
        rendering = true
        renderingHandler.post {
            drawToSurface(newSurface, canvas!!)
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        val localSurface = this.surface
        val localTexture = this.texture
        this.surface = null
        this.texture = null
        // Queued behind pending frames on the rendering thread, then released on the main thread
        renderingHandler.post {
            mainHandler.post {
                localSurface?.release()
                localTexture?.release()
            }
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself, which leaves
        // the release to the posted block.
        return false
    }

    /**
     * Each posted frame brings this callback, which locks the next canvas and keeps the loop
     * going. A lock that throws is ignored, and no frame is posted for it.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        val localSurface = this.surface
        if (!pause && localSurface != null) {
            try {
                val canvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    localSurface.lockHardwareCanvas()
                } else {
                    localSurface.lockCanvas(Rect(0, 0, width, height))
                }
                rendering = true
                renderingHandler.post {
                    drawToSurface(localSurface, canvas!!)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Removing the child destroys its surface. Adding it back yields a new texture and a fresh
     * onSurfaceTextureAvailable, which restarts drawing.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            ensureTextureView()
            return
        }
        removeTextureView()
    }

    /**
     * Setting the current value again does nothing. Pausing stops the animators, and no further
     * frames are locked. Resuming restarts them and, if a texture exists and no frame is in
     * flight, draws one to restart the loop.
     */
    fun privateSetPause(value: Boolean) {
        if (value && !this.pause) {
            this.pause = true
            stopAnimations()
            return
        }
        if (!value && this.pause) {
            this.pause = false
            startAnimations()
            if (texture != null && !rendering) {
                val surface = this.surface
                if (surface != null) {
                    val canvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        surface.lockHardwareCanvas()
                    } else {
                        surface.lockCanvas(Rect(0, 0, width, height))
                    }
                    rendering = true
                    renderingHandler.post {
                        drawToSurface(surface, canvas!!)
                    }
                }
            }
        }
    }

    /**
     * Switching to the accent color starts the sweep from the animator's start value unless it is
     * already running. Any other color cancels it and leaves progress where it stopped.
     */
    fun setColor(value: Int) {
        if (value != currentColor) {
            currentColor = value
            if (value == selectedColor) {
                if (!progressAnimator.isRunning) {
                    progressAnimator.start()
                    return
                }
            } else {
                progressAnimator.cancel()
            }
        }
    }

    /**
     * Glides over 100 ms from the currently drawn fraction to value. animatedValue is a Float
     * because the animator was built with ofFloat.
     */
    fun setRoundProgress(value: Float) {
        val initialProgressValue = progressAnimator.animatedValue as Float
        progressAnimator.cancel()
        progressAnimator.setFloatValues(initialProgressValue, value)
        progressAnimator.start()
    }

    /**
     * Returns the mean of the truncated corner coordinates as center, the perimeter divided by
     * four as size, and the angle from corner 1 to corner 0 as rotation. Corners (0,0), (100,0),
     * (100,100), (0,100) give center (50,50), size 100 and rotation atan2(0, -100) = π.
     */
    private fun computeMarkLocation(): MarkLocation? {
        val nativePoints = points ?: return null

        val corners = toPointArray(nativePoints)
        var size = 0f
        val center = PointF(0f, 0f)
        Point(Int.MAX_VALUE, Int.MAX_VALUE)
        Point(0, 0)

        val rotation =
            atan2(
                (corners[0].y - corners[1].y).toDouble(),
                (corners[0].x - corners[1].x).toDouble()
            ).toFloat()

        for (i in corners.indices) {
            val point = corners[i]
            center.x += (point.x.toInt().toFloat())
            center.y += (point.y.toInt().toFloat())
            val nextPoint = corners[(i + 1) % corners.size]
            val lengthPoint = PointF(point.x, point.y).apply {
                offset(-nextPoint.x, -nextPoint.y)
            }
            size += lengthPoint.length()
        }

        center.x /= corners.size
        center.y /= corners.size

        return MarkLocation(center, size / 4f, rotation)
    }

    fun init(context: Context) {}

    /**
     * Without a location, the marker uses the scaled square. With one, it uses a square of the
     * location's size, is recentered on the location's center and is rotated by its angle
     * converted to degrees. A SRC_IN filter tints the bitmap to currentColor and keeps its alpha.
     */
    private fun drawMarker(canvas: Canvas, scale: Float, needsFilter: Boolean = false) {
        val location = markLocation

        var target = getScaledRect(scale)
        val degrees: Float
        if (location != null) {
            target = getSquareRect(location.size.toInt())
            degrees = (location.rotation * 180.0 / Math.PI).toFloat()
        } else {
            degrees = 0f
        }

        // A negative inset grows the rect by 20% of its width on each side: 240 becomes 240 + 2*48
        // = 336.
        val markAsset = target.insetCopy((-target.width() * 0.2).toInt(), (-target.width() * 0.2).toInt())
        if (location != null) {
            val markCenter = location.center
            markAsset.centerRectOn(Point(markCenter.x.toInt(), markCenter.y.toInt()))
        }

        markerPaint.colorFilter = PorterDuffColorFilter(currentColor, PorterDuff.Mode.SRC_IN)
        markerPaint.color = currentColor
        markerPaint.isFilterBitmap = true

        canvas.save()

        canvas.translate(markAsset.exactCenterX(), markAsset.exactCenterY())
        canvas.rotate(degrees)
        canvas.translate(-markAsset.exactCenterX(), -markAsset.exactCenterY())

        markerBitmap?.let {
            canvas.drawBitmap(it, getBitmapBounds(it), markAsset, markerPaint)
        }

        canvas.restore()
    }

    /**
     * Keeps the size, but halving odd dimensions in integers loses one pixel: a width of 101
     * becomes 100.
     */
    fun Rect.centerRectOn(p: Point) {
        val width = this.width()
        val height = this.height()
        this.top = p.y - height / 2
        this.bottom = p.y + height / 2
        this.left = p.x - width / 2
        this.right = p.x + width / 2
    }

    /**
     * Moves every edge inward by amount; a negative value grows the rect.
     */
    fun Rect.shrinkRect(amount: Int) {
        this.top += amount
        this.bottom -= amount
        this.left += amount
        this.right -= amount
    }

    fun Rect.insetRect(dx: Int, dy: Int) {
        this.top += dy
        this.bottom -= dy
        this.left += dx
        this.right -= dx
    }

    /**
     * Works on a copy, so the receiver is unchanged.
     */
    fun Rect.shrunkCopy(amount: Int): Rect {
        val newRect = Rect(this)
        newRect.shrinkRect(amount)
        return newRect
    }

    fun Rect.insetCopy(dx: Int, dy: Int): Rect {
        val newRect = Rect(this)
        newRect.insetRect(dx, dy)
        return newRect
    }

    /**
     * Builds the frame animations on the thread pool. Each type loops its frames 1, 2, 3, 2 for
     * 400, 150, 400 and 150 ms, a 1.1 s cycle.
     */
    inner class AnimationLoadTask :
        AsyncTask<Context?, Void?, Map<String, AnimationDrawable>>() {

        override fun doInBackground(vararg params: Context?): Map<String, AnimationDrawable> {
            val resources = params[0]?.resources!!

            val animations = mapOf(
                "SyteTix" to arrayOf(
                    IconResources.eyeMarkFrame1,
                    IconResources.eyeMarkFrame2,
                    IconResources.eyeMarkFrame3
                ),
                "SuperQR" to arrayOf(
                    IconResources.qrMarkFrame1,
                    IconResources.qrMarkFrame2,
                    IconResources.qrMarkFrame3
                ),
                "TinySyteTix" to arrayOf(
                    IconResources.tinyEyeMarkFrame1,
                    IconResources.tinyEyeMarkFrame2,
                    IconResources.tinyEyeMarkFrame3
                ),
                "TinySuperQR" to arrayOf(
                    IconResources.tinyQrMarkFrame1,
                    IconResources.tinyQrMarkFrame2,
                    IconResources.tinyQrMarkFrame3
                ),
                "MiniSyteTix" to arrayOf(
                    IconResources.miniEyeMarkFrame1,
                    IconResources.miniEyeMarkFrame2,
                    IconResources.miniEyeMarkFrame3
                ),
                "MiniSuperQR" to arrayOf(
                    IconResources.miniQrMarkFrame1,
                    IconResources.miniQrMarkFrame2,
                    IconResources.miniQrMarkFrame3
                )
            )

            // Maps each entry to a key–drawable pair, then associate turns the pairs into the
            // result map.
            return animations.map { entry ->
                val key = entry.key
                val animationDrawable = AnimationDrawable()
                val items = entry.value

                animationDrawable.addFrame(ResourcesCompat.getDrawable(resources, items[0], null)!!, 400)
                animationDrawable.addFrame(ResourcesCompat.getDrawable(resources, items[1], null)!!, 150)
                animationDrawable.addFrame(ResourcesCompat.getDrawable(resources, items[2], null)!!, 400)
                animationDrawable.addFrame(ResourcesCompat.getDrawable(resources, items[1], null)!!, 150)

                animationDrawable.isOneShot = false
                key to animationDrawable
            }.associate { it }
        }

        /**
         * Runs on the UI thread. Publishing the map makes the animations visible to drawToSurface,
         * and the callback routes their frame advances through scheduleDrawable before each one
         * starts.
         */
        override fun onPostExecute(result: Map<String, AnimationDrawable>?) {
            animationMap = result
            animationMap?.let { map ->
                val callback: Drawable.Callback = this@AlignmentDeviceView
                map.forEach { (_, drawable) ->
                    drawable.setEnterFadeDuration(187)
                    drawable.setExitFadeDuration(187)
                    drawable.callback = callback
                    drawable.start()
                }
            }
        }
    }
}
