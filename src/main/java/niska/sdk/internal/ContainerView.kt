/*
 * Hosts the camera preview surface and picks its kind at construction: a TextureView, one of three
 * SurfaceView variants depending on API level, or a GLSurfaceView. Surface availability, size
 * changes and destruction are published through surfaceTextureObservable. The surface is re-added
 * as the bottom child whenever the layout or window becomes visible and the keyguard is unlocked.
 * The last display matrix is kept, rescaled to the size given by setSize, and reapplied after each
 * layout or size change. System window insets are published as a status-height-to-width ratio and
 * a navigation height in pixels.
 */
package niska.sdk.internal

import android.app.KeyguardManager
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.os.Build
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.RelativeLayout
import androidx.percentlayout.widget.PercentRelativeLayout
import rx.Observable
import rx.subjects.BehaviorSubject

class ContainerView @Throws(InterruptedException::class) constructor(context: Context, glOnly: Boolean, useTextureView: Boolean) :
    PercentRelativeLayout(context) {

    /**
     * Assigned in init, which the constructor calls, so it is set before any other method runs.
     */
    private lateinit var surface: TransformableView
    /**
     * BehaviorSubject replays the latest value to new subscribers. The value here is the top inset
     * divided by the view width.
     */
    private val statusHeightSubject: BehaviorSubject<Any?> = BehaviorSubject.create()
    private val navigationHeightSubject: BehaviorSubject<Any?> = BehaviorSubject.create()

    var surfaceTextureObservable: Observable<Any?>? = null
        private set

    init {
        init(context, glOnly, useTextureView)
    }

    fun addViewTopLeft(oldView: View) {
        // -1 is MATCH_PARENT, and rules 10 and 9 are ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT.
        val layoutParams = RelativeLayout.LayoutParams(-1, -1)
        layoutParams.addRule(10)
        layoutParams.addRule(9)
        addViewWithParams(oldView, layoutParams)
    }

    fun addViewWithParams(oldView: View, layoutParams: RelativeLayout.LayoutParams) {
        oldView.setLayoutParams(layoutParams)
        addView(oldView)
    }

    override fun fitSystemWindows(insets: Rect?): Boolean {
        insets?.let {
            // Insets are stored only when the top inset is positive. With top 72 and width 1080,
            // the status ratio is about 0.0667. While the width is still 0, the values are only
            // stored, and onLayout emits them once the bounds change.
            if (it.top > 0) {
                topInset = it.top.toFloat()
                bottomInset = it.bottom.toFloat()
                if (getWidth() > 0) {
                    statusHeightSubject.onNext(it.top.toFloat() / getWidth())
                    navigationHeightSubject.onNext(bottomInset)
                }
            }
        }
        // Returning false reports the insets as not consumed.
        return false
    }

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    fun ensureSurfaceAttached() {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The surface is not attached while the keyguard is locked. Index 0 places it behind every
        // other child.
        if (!keyguardManager.isKeyguardLocked()) {
            // The parent check prevents adding the same view twice, which Android rejects with
            // IllegalStateException.
            if (surface.getView()!!.getParent() != this) {
                addView(surface.getView(), 0)
            }
        }
    }

    fun getFitSystemNavigationHeight(): BehaviorSubject<Any?> {
        return navigationHeightSubject
    }

    fun getFitSystemStatusHeight(): BehaviorSubject<Any?> {
        return statusHeightSubject
    }

    @Throws(InterruptedException::class)
    fun init(context: Context, glOnly: Boolean, useTextureView: Boolean) {

        setKeepScreenOn(true)
        setOnClickListener { handleClick(this, it) }
        val surfaceTextureRelay = BehaviorSubject.create<Any?>()
        surfaceTextureObservable = surfaceTextureRelay
        // Branches are tried in order. useTextureView wins outright. glOnly skips every
        // SurfaceView branch. Otherwise API 30 and above uses the geometry applier, API 29 uses
        // the matrix applier only when reflection is available, and API 26 and above uses the
        // cropper when it is available. Everything else falls back to GL.
        surface = when {

            useTextureView -> {
                TextureViewPreview(TextureView(context))
            }

            !glOnly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                SurfaceViewGeometryApplier(SurfaceView(context))
            }

            !glOnly && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && SurfaceControlReflection2.isAvailable -> {
                SurfaceViewMatrixApplier(SurfaceView(context))
            }

            !glOnly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SurfaceCropper.isAvailable -> {
                SurfaceViewPreview(SurfaceView(context))
            }

            else -> {
                GlPreviewRenderer(GLSurfaceView(context))
            }
        }
        setClipChildren(false)

        surface.bindState(object : RenderingTargetListener {
            // Emitting null tells subscribers there is no target. PreviewFrameCallback.onFrame
            // ignores null frames.
            override fun onSurfaceDestroyed(surface: RenderingTarget): Boolean {
                surfaceTextureRelay.onNext(null)
                handler.postDelayed({
                    onAvailableDelayed()
                }, 2000)
                return false
            }

            private fun onAvailableDelayed() {
            }

            override fun onSurfaceAvailable(surface: RenderingTarget) {
                // The background is cleared once a surface exists to draw over it.
                setBackground(null)
                surfaceTextureRelay.onNext(surface)
            }

            override fun onSurfaceSizeChanged(surface: RenderingTarget) {
                surface.size.height
                surface.size.width
                // The same target is re-emitted so subscribers can react to its new size.
                surfaceTextureRelay.onNext(surface)
            }
        })

        val params = RelativeLayout.LayoutParams(-1, -1)
        params.addRule(10)
        params.addRule(9)
        surface.getView()!!.setLayoutParams(params)
        // The layout params must be set before attaching so the surface fills the container from
        // the top-left.
        ensureSurfaceAttached()
    }

    fun setSize(width: Int, height: Int) {
        // Zero is accepted, but while viewWidth is 0, setDisplayRegion stores the matrix without
        // applying it.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        // The matrix is reapplied only when the size actually changes.
        if (this.viewWidth != width || this.viewHeight != height) {
            this.viewWidth = width
            this.viewHeight = height
            if (this.displayRegion != null) {
                setDisplayRegion(this.displayRegion!!)
            }
        }
    }

    protected override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        // The stored matrix is reapplied after every layout because the surface's measured size
        // may have changed.
        if (displayRegion != null) {
            setDisplayRegion(displayRegion!!)
        }


        // The ratio is re-emitted only when the bounds changed, because it depends on the current
        // width.
        if (topInset != 0f && changed) {
            statusHeightSubject.onNext(topInset / getWidth())
        }

        if (bottomInset == 0f) {
            return
        }
        if (changed) {
            navigationHeightSubject.onNext(bottomInset)
            return
        }
    }

    protected override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            ensureSurfaceAttached()
        }
    }

    protected override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            ensureSurfaceAttached()
        }
    }


    /**
     * Stored even when it cannot be applied yet, so that setSize and onLayout can apply it later.
     */
    private var displayRegion: Matrix? = null

    private var topInset: Float = 0f
    private var bottomInset: Float = 0f

    fun setDisplayRegion(matrix: Matrix) {
        this.displayRegion = matrix
        val view: View? = surface?.let { it.getView() }
        // Nothing is applied until setSize has given a non-zero width and the surface view has
        // been measured.
        if (viewWidth != 0 && view != null && view.getHeight() != 0 && view.getWidth() != 0
        ) {
            // This stretches the surface vertically to fill viewHeight at its own aspect ratio.
            // For a 1080x1920 view with viewWidth 1080 and viewHeight 2160: 1920 / 1080 × 1080 =
            // 1920, and 2160 / 1920 = 1.125.
            val scale: Float = viewHeight / (view.height.toFloat() / view.width * viewWidth)
            // Scaling a copy leaves the stored matrix untouched, so repeated calls do not compound
            // the scale.
            val newMatrix = Matrix(matrix)

            newMatrix.preScale(1f, scale)
            val handler = surface.getView()!!.getHandler()
            // The handler is null while the view is detached, and in that case nothing is posted.
            handler?.postDelayed({ applyMatrix(this, newMatrix) }, 2)
        }
    }


    companion object {

        private fun handleClick(containerView: ContainerView, view: View?) {
            containerView.getWidth()
            containerView.getHeight()
            containerView.surface.getView()!!.getWidth()
            containerView.surface.getView()!!.getHeight()
        }

        private fun applyMatrix(containerView: ContainerView, newMatrix: Matrix) {
            try {
                // Any exception thrown while applying the matrix is dropped.
                containerView.surface.applyMatrix(newMatrix)
            } catch (e: Exception) {
            }
        }
    }
}
