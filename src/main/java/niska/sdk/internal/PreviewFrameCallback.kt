/*
 * Receives rendering targets from an Rx stream and readies the camera session for each usable one.
 * The first handled frame sizes the target's buffer to the picture size and configures the
 * session. Every handled frame registers a pending frame size with the controller and posts the
 * preview-to-view matrix to the main thread, where it goes to the view's setDisplayRegion.
 */
package niska.sdk.internal

import android.graphics.Matrix
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import rx.Subscriber

internal class PreviewFrameCallback(
    private val camera: CameraController3,
    private val cameraDevice: CameraDevice,
    private val handler: Handler,
) : Subscriber<Any?>() {

    override fun onCompleted() {
        /* nothing */
    }

    override fun onNext(result: Any?) {
        onFrame(result as RenderingTarget?)
    }

    /**
     * Stays false until a frame has been fully handled. After that, buffer sizing and session
     * configuration are skipped.
     */
    private var sent = false

    fun onFrame(frame: RenderingTarget?) {
        // Null frames are ignored, and on API 26 and later so is a frame that is not ready
        // (released).
        if (frame == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !frame.isReady))   {
            return
        }

        // Once the camera has started, a new frame closes the camera device and nothing else is
        // done.
        if (camera.isStarted) {
            cameraDevice.close()
            return
        }

        if (!sent) {
            if (frame is HolderSurface &&
                (camera.controller!!.pictureSize!!.height != frame.frameSize.height
                    || camera.controller!!.pictureSize!!.width != frame.frameSize.width)
            ) {
                // buffer size differs from the picture size: resize on the camera handler and wait for the next frame
                handler.post { applyFrameSize(frame, camera) }
                return
            } else {
                // Non-HolderSurface targets, and HolderSurfaces whose size already matches, get
                // their buffer set to the picture size, height first.
                frame.updateBufferSize(
                    camera.controller!!.pictureSize!!.height,
                    camera.controller!!.pictureSize!!.width
                )
            }
        }
        // The first value is the frame height. The second is that height scaled by picture height
        // over picture width, using Int arithmetic that multiplies before it divides. For example,
        // a frame height of 1080 with a 4000-wide, 3000-high picture gives 1080 × 3000 / 4000 =
        // 810.
        val frameSize = IntSize(
            frame.size.height,
            frame.size.height * camera.controller!!.pictureSize!!.height / camera.controller!!.pictureSize!!.width

        )
        if (!sent)
            // The session is configured only for the first handled frame.
            camera.configureSession(frame, CameraController3.isOpened(camera))
        CameraController3.setPendingCallback(camera, frameSize)
        val m = camera.controller!!.previewToViewMatrix(frameSize)
        val mainThreadHandler = camera.mainThreadHandler!!
        // The matrix is posted to the main thread because it drives view changes.
        mainThreadHandler.post { applyDisplayRegion(camera, m) }
        sent = true
    }

    override fun onError(e: Throwable) {
        /* nothing */
    }

    companion object {
        private fun applyDisplayRegion(camera: CameraController3, m: Matrix) {
            camera.view!!.setDisplayRegion(m)
        }

        /**
         * Posted only from the HolderSurface branch of onFrame, so the cast matches what was
         * posted.
         */
        private fun applyFrameSize(frame: RenderingTarget, camera: CameraController3) {
            (frame as HolderSurface).updateBufferSize(
                camera.controller!!.pictureSize!!.height,
                camera.controller!!.pictureSize!!.width
            )
        }
    }
}
