/*
 * Hosts a preview on a GLSurfaceView and hands a SurfaceTexture to a RenderingTargetListener on
 * the main thread. When any running service reports itself as foreground, the constructor starts a
 * GlThread, has it build its own EGL context and SurfaceTexture, and blocks until that texture
 * exists. Frames then latch on that thread until the renderer takes the texture over in its first
 * onSurfaceCreated. Otherwise the renderer supplies its own texture. The transform reaches the
 * renderer through the GL thread's event queue.
 */
package niska.sdk.internal

import android.app.ActivityManager
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.SurfaceHolder
import android.view.View
import gl.GlRendererBase
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.opengles.GL10

/**
 * 📦 Implementation of [TransformableView] for GL-based rendering surface.
 * When a foreground service is running, a dedicated thread with its own EGL context
 * creates the shared SurfaceTexture.
 */

class GlPreviewRenderer(val glView: GLSurfaceView) : TransformableView, SurfaceHolder.Callback,
    View.OnAttachStateChangeListener {
    val glThread: GlThread?
    private var frameTexture: SurfaceTextureHolder? = null
    /**
     * Read only when the main-thread posts run, so a listener bound after construction still
     * receives callbacks that are still queued.
     */
    var listener: RenderingTargetListener? = null
    val sinkHandler: Handler?
    private val view: GLSurfaceView
    private val renderer: GlRendererBase
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Fixed at construction; it decides whether the sink thread exists and which branch
     * onSurfaceCreated and onViewDetachedFromWindow take.
     */
    val runsInForeground: Boolean
    private var transform = Matrix()

    init {

        view = glView
        val activityManager =
            glView.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // True when at least one service returned by getRunningServices is marked foreground.
        runsInForeground = activityManager.getRunningServices(Int.MAX_VALUE)
            .any { s -> s.foreground }
        if (runsInForeground) {
            glThread = GlThread("GLSinkThread")
            glThread!!.start()
            sinkHandler = Handler(glThread!!.looper)
        } else {
            glThread = null
            sinkHandler = null
        }
        if (this.runsInForeground) {
            // initGl runs on the sink thread so that its EGL context becomes current there.
            // awaitTexture then blocks the constructor until the texture is published, or rethrows
            // initGl's failure as IllegalStateException.
            sinkHandler!!.post(Runnable { glThread!!.initGl() })
            val surfaceTexture = glThread!!.awaitTexture()
            frameTexture = SurfaceTextureHolder(surfaceTexture)
            // Until the renderer replaces this listener in onSurfaceCreated, each new frame is
            // latched on the sink thread, whose context owns the texture.
            frameTexture!!.surfaceTexture.setOnFrameAvailableListener { st: SurfaceTexture? ->
                sinkHandler.post(Runnable { updateTexture(st) }) //Render on our thread when a new frame has arrived.
            }
            // Posted rather than called, so a listener bound with bindState on the main thread
            // right after construction still receives the first target. If none is bound when the
            // post runs, nothing is sent.
            mainHandler.post(Runnable {
                if (listener != null) { //Send current surface info when rendering view was not ready.
                    listener!!.onSurfaceAvailable(
                        SurfaceTextureTarget(
                            IntSize(
                                view.width,
                                view.height
                            ), IntSize(1080, 1920), frameTexture!!.surfaceTexture
                        )
                    )
                }
            })
        }

        glView.addOnAttachStateChangeListener(this)
        // frameTexture is null without the sink thread, so in that case the base class is given no
        // texture.
        renderer = object : GlRendererBase(frameTexture?.surfaceTexture) {
            // Makes only the first onSurfaceCreated adopt the sink thread's texture; later calls,
            // such as after the GL context is recreated, go through resetSurfaceTexture.
            private var initializedWithGlThread = false
            override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
                super.onSurfaceChanged(gl, width, height)
                val st = surfaceTexture
                mainHandler.post(Runnable {
                    if (listener != null) {
                        listener!!.onSurfaceSizeChanged(
                            SurfaceTextureTarget(
                                IntSize(
                                    view.width,
                                    view.height
                                ), IntSize(width, height), st!!
                            )
                        )
                    }
                })
            }

            override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {

                // waitForDetach blocks this GL thread until the sink thread has detached the
                // texture from its own context, and that happens before super.onSurfaceCreated
                // runs.
                if (runsInForeground && !initializedWithGlThread) {
                    glThread!!.waitForDetach()
                    initializedWithGlThread = true
                } else {
                    resetSurfaceTexture()
                }
                super.onSurfaceCreated(gl, config)
                val st = surfaceTexture
                // A SurfaceTexture keeps one frame listener, so this replaces the sink-thread
                // listener set in init. From here each frame marks the renderer dirty and requests
                // a render, which RENDERMODE_WHEN_DIRTY needs before it draws anything.
                st.setOnFrameAvailableListener { st1: SurfaceTexture? ->
                    markFrameAvailable()
                    glView.requestRender()
                }
                // With the sink thread, the init post has already announced the texture, so only
                // this path sends onSurfaceAvailable, using the holder's current surface frame
                // size.
                if (!runsInForeground) {
                    mainHandler.post(Runnable {
                        val width = glView.holder.surfaceFrame.width()
                        val height = glView.holder.surfaceFrame.height()
                        if (listener != null) { //Send current surface info when rendering view was not ready.
                            listener!!.onSurfaceAvailable(
                                SurfaceTextureTarget(
                                    IntSize(
                                        view.width,
                                        view.height
                                    ), IntSize(width, height), st!!
                                )
                            )
                        }
                    })
                }
            }
        }
        transform = Matrix()
        glView.getHolder().addCallback(this)
        // Must be called before setRenderer, and setRenderMode only after it, because
        // GLSurfaceView creates its render thread in setRenderer.
        glView.setEGLContextClientVersion(2)
        renderer.setTransform(transform)
        glView.setRenderer(renderer)
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
    }

    override fun getView(): GLSurfaceView = view

    override fun bindState(listener: RenderingTargetListener) {
        this.listener = listener
    }

    override fun applyMatrix(matrix: Matrix) {
        transform = matrix
        // The matrix is stored here but applied to the renderer on the GL thread through
        // queueEvent, so the renderer's transform changes only on its own thread.
        view.queueEvent({ applyMatrix(this, matrix) })
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * The listener gets a zero render size and the renderer's current texture. The holder's
     * Surface is then released, with any exception ignored.
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        if (listener != null) {
            listener!!.onSurfaceDestroyed(
                SurfaceTextureTarget(
                    IntSize(view.width, view.height),
                    IntSize(0, 0),
                    renderer.surfaceTexture
                )
            )
        }
        try {
            val surface = surfaceHolder.surface
            if (surface != null) {
                surface.release()
            }
        } catch (ignored: Exception) {
        }
    }

    fun finalize() {}

    override fun onViewAttachedToWindow(view: View) {}
    override fun onViewDetachedFromWindow(view: View) {
        try {
            // Without the sink thread, the renderer's texture is released on the main thread 200 ms
            // after detach. With it, the sink looper quits and any frame updates still queued
            // there are dropped.
            if (!runsInForeground) {
                if (renderer.surfaceTexture != null) {
                    val st = renderer.surfaceTexture
                    // st is read into a local first, so the delayed release acts on the texture
                    // held at detach time even if the renderer's reference changes within the 200
                    // ms.
                    mainHandler.postDelayed(Runnable { releaseTexture(st) }, 200)
                }
            } else {
                glThread!!.quit()
            }
        } catch (ignored: Exception) {
        }
    }

    // Thread with its own EGL context that creates the SurfaceTexture shared with the renderer.
    inner class GlThread(name: String) : HandlerThread(name) {
        /**
         * A SurfaceTexture's texture must be bound to the external OES target.
         */
        private val textureTarget: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        /**
         * Guards surfaceTexture and failure and carries the wait/notify handshakes between the
         * sink thread and the threads waiting on it.
         */
        private val lock = Object()
        private var surfaceTexture: SurfaceTexture? = null
        private var failure: Exception? = null
        private var textureId = 0

        /**
         * The detach is posted to the sink thread because detachFromGLContext must run on the
         * thread whose context holds the texture. The caller blocks until it is done.
         */
        fun waitForDetach() {
            var detached = false
            if (sinkHandler != null) {
                sinkHandler.post(Runnable {
                    synchronized(lock) {
                        if (surfaceTexture != null) {
                            surfaceTexture!!.detachFromGLContext()
                        }
                        detached = true
                        lock.notifyAll()
                    }
                })
            }
            synchronized(lock) {
                while (!detached) {
                    lock.wait()
                }
            }
        }

        /**
         * Blocks until initGl publishes the texture, so it never returns null. If initGl failed,
         * its exception is thrown here instead.
         */
        fun awaitTexture(): SurfaceTexture {
            synchronized(lock) {
                while (surfaceTexture == null) {
                    failure?.let { throw IllegalStateException("GL setup failed", it) }
                    lock.wait()
                }
                return surfaceTexture!!
            }
        }

        fun initGl() {
            try {
                val egl = EGLContext.getEGL() as EGL10
                val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
                val config = chooseEglConfig(egl, display!!)
                val context = egl.eglCreateContext(
                    display, config, EGL10.EGL_NO_CONTEXT, null
                )
                val w = 4
                val h = 6
                val surfaceAttributes = intArrayOf(EGL10.EGL_WIDTH, w, EGL10.EGL_HEIGHT, h, EGL10.EGL_NONE)
                // A pbuffer gives the context a surface to be made current with, since this thread
                // has no window.
                val surface = egl.eglCreatePbufferSurface(display, config, surfaceAttributes)
                egl.eglMakeCurrent(display, surface, surface, context)

                val textures = IntArray(1)
                GLES20.glGenTextures(1, textures, 0)
                textureId = textures[0]
                GLES20.glBindTexture(textureTarget, textureId)
                // Published under lock so that notifyAll wakes awaitTexture and it sees the
                // texture.
                synchronized(lock) {
                    surfaceTexture = SurfaceTexture(textureId)
                    lock.notifyAll()
                }
            } catch (e: Exception) {
                // Wakes awaitTexture, which would otherwise wait for ever.
                synchronized(lock) {
                    failure = e
                    lock.notifyAll()
                }
            }
        }

        /**
         * Asks for 8-bit RGBA configs usable with OpenGL ES 2 and keeps at most one match. Returns
         * null if eglChooseConfig fails, and configs[0] stays null if nothing matches.
         */
        private fun chooseEglConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
            val currentRed = 8
            val currentGreen = 8
            val currentBlue = 8
            val currentAlpha = 8

            val renderableType = 4 // EGL_OPENGL_ES2_BIT
            val configAttributes = intArrayOf(
                EGL10.EGL_RED_SIZE,
                currentRed,
                EGL10.EGL_GREEN_SIZE,
                currentGreen,
                EGL10.EGL_BLUE_SIZE,
                currentBlue,
                EGL10.EGL_ALPHA_SIZE,
                currentAlpha,
                EGL10.EGL_RENDERABLE_TYPE,
                renderableType,
                EGL10.EGL_NONE,
                0,
                EGL10.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            if (!egl.eglChooseConfig(display, configAttributes, configs, 1, numConfigs)) {
                return null
            }
            return configs[0]
        }
    }

    companion object {
        /**
         * Runs on the sink thread. updateTexImage needs the texture's context current on the
         * calling thread, and initGl made it current there. Exceptions, such as from a released
         * texture, are dropped.
         */
        private fun updateTexture(st: SurfaceTexture?) {
            try {
                st!!.updateTexImage()
            } catch (ignored: Exception) {
            }
        }

        private fun releaseTexture(st: SurfaceTexture?) {
            if (st != null) {
                st.release()
            }
        }

        private fun applyMatrix(glPreviewRenderer: GlPreviewRenderer, matrix: Matrix) {
            glPreviewRenderer.renderer.setTransform(matrix)
        }
    }
}
