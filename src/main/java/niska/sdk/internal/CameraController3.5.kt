package niska.sdk.internal

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Handler
import android.renderscript.Allocation
import android.view.Surface
import java.util.Objects
import niska.sdk.internal.CancelableTask

class CameraController3(
    private val autoFocusReady: Boolean, private val previewEnabled: Boolean,
    private val templateType: Int,
    private val backgroundHandler: Handler)
    : CameraFeature(), Allocation.OnBufferAvailableListener, ImageReader.OnImageAvailableListener {
    private var allocation: Allocation? = null

    private lateinit var cameraManager: CameraManager
    private var characteristics: CameraCharacteristics? = null
    private var previewSurface: Surface? = null
    private var analysisSurface: Surface? = null
    private var captureSurface: Surface? = null

    private var frameSink: IntSize? = null

    private var captureCount: Int = 0

    private var exposureCompensation: Int? = null

    private var autoFocusEnabled: Boolean = false

    private var captureListener2: CaptureListener2? = null

    private var captureCallback: CameraCaptureSession.CaptureCallback? = null

    private var aperture: Float = 0.0f


    var exposureIndex: Int = 0
        private set
    private var focusState: Int = 0
    private var rejectMode: Boolean = false


    private lateinit var cameraId: String

    private var closing2: Boolean = false
    private var captureSession: CameraCaptureSession? = null
    private var pendingTask: CancelableTask? = null
    private var exposureCompensation2: Float = 0f
    private var cameraDevice: CameraDevice? = null
    private var cameraId2: String? = null


    override fun onVisibilityChanged(isBusy: Boolean) {
        if (isStarted()) {
            return
        }

        val capturedTs = System.currentTimeMillis()

        if (controller!!.session.nested()) {
            closing2 = true

            return
        }

        // Acts as the in-flight guard for a still capture. It is set before submitting and cleared
        // only on a thrown exception or an aborted sequence, so a second call returns here until
        // then.
        if (autoFocusEnabled) {
            return
        }

        try {
            autoFocusEnabled = true

            val builder = if (controller?.session?.nested() == true) {
                createRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE)
            } else if (controller?.session?.fixAperture() == true) {
                createRequestBuilder(CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG)
            } else {
                createRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE)
            }

            // Both stream targets are removed before the single still target is added, so the
            // still request writes only to that surface.
            if (controller?.session?.captureInOwnSession() == true) {
                builder.removeTarget(analysisSurface!!)
                builder.removeTarget(previewSurface!!)
            } else {
                builder.removeTarget(previewSurface!!)
                builder.removeTarget(analysisSurface!!)
            }


            if (controller?.session?.nested() == true) {
                builder.addTarget(analysisSurface!!)
            } else {
                builder.addTarget(captureSurface!!)
            }

            val isFacingBack = controller?.session?.nested()!!
            // capturedTs is read at the start of the call, so the tag records request time rather
            // than completion time.
            builder.tag = RequestInfo(isBusy, isFacingBack, capturedTs)

            applySettings(builder, true, false)

            // Counted before submission, so a capture that later fails or throws is still counted.
            captureCount += 1

            this.captureCallback = object: CameraCaptureSession.CaptureCallback() {
                private fun createSession(){
                    val cameraDevice1 = captureSession!!.device
                    val outputs = listOf(previewSurface, analysisSurface, captureSurface)

                    val sessionCallback = SessionStateCallback(this@CameraController3)
                    cameraDevice1.createCaptureSession(outputs, sessionCallback, handler)
                }

                override fun onCaptureBufferLost(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    target: Surface,
                    frameNumber: Long
                ) {
                    super.onCaptureBufferLost(session, request, target, frameNumber)

                    Objects.toString(target)
                    exposureIndex
                    // Losing a buffer on the analysis surface rebuilds the session with all three
                    // outputs, so analysis frames keep flowing.
                    if (target == analysisSurface) {
                        createSession()
                    }
                }

                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    onCaptureResult(isBusy, request, result)

                }

                override fun onCaptureFailed(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    failure: CaptureFailure
                ) {
                    super.onCaptureFailed(session, request, failure)

                    exposureIndex
                    failure.reason
                }

                override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
                    super.onCaptureSequenceAborted(session, sequenceId)

                    exposureIndex
                    autoFocusEnabled = false
                }
            }

            JNIProccessor.getIsRejectMode()
            this.focusState = 1

            // In its own session or while busy, a new session is built with the capture surface
            // alone, and the capture is sent only after onConfigured replaces captureSession.
            if (controller?.session?.captureInOwnSession() == true || isBusy) {
                captureSession!!.device.createCaptureSession(listOf(captureSurface), object: CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        captureSession!!.capture(builder.build(), captureCallback, handler)
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Unit
                    }

                    override fun onReady(session: CameraCaptureSession) {
                        Unit
                    }

                }, handler)
            } else {
                captureSession!!.capture(builder.build(), captureCallback, handler)
            }
        } catch (e: CameraAccessException) {
            autoFocusEnabled = false

            controller!!.reportError(e)
        } catch (e: IllegalStateException) {
            autoFocusEnabled = false

            controller!!.reportError(e)
        }
    }

    override fun release() {
        // With no frame size set, nothing is posted.
        frameSink?.let { previewSize ->
            val viewRect = controller!!.previewToViewMatrix(frameSink!!)

            previewSize.toString()
            Objects.toString(viewRect)

            mainThreadHandler!!.post {
                applyDisplayRegion(viewRect)
            }
        }
    }

    @Throws(CameraAccessException::class)
    override fun configure(metering: ExposureMetering): Boolean {
        // No compensation change is made while getExposure() exceeds 0.3.
        if (getExposure() > .3) {
            return false
        }

        val direction = metering.getDirection()
        // Without a known compensation value and characteristics nothing is changed.
        if (exposureCompensation == null) return false
        val c = characteristics ?: return false
        val range = c.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        Objects.toString(range)

        // Each call moves one step. Bounds are inclusive: with a range of -12..12, Positive at 12
        // returns false and leaves the value and repeating request unchanged.
        if (direction == ExposureDirection.Positive) {
            val newValue = exposureCompensation!! + 1
            if (newValue > range!!.upper) return false

            exposureCompensation = exposureCompensation!! + 1
            restartRepeating()

            return true
        }

        if (direction == ExposureDirection.Negative) {
            val newValue = exposureCompensation!! - 1
            if (newValue < range!!.lower) return false

            exposureCompensation = exposureCompensation!! - 1
            restartRepeating()

            return true
        }

        if (direction == ExposureDirection.Reset) {
            // Reset returns false when already at 0, so true always means the repeating request
            // was restarted.
            if (exposureCompensation == 0) return false

            exposureCompensation = 0
            restartRepeating()

            return true
        }

        // Any other direction changes nothing.
        return false
    }


    /**
     * The analysis surface is targeted only when previewEnabled is set, and the preview surface
     * only when autoFocusReady is set. With neither, setRepeatingRequest rejects the target-less
     * request. With no session, nothing is sent.
     */
    override fun startRepeating3() {
        val builder = createRequestBuilder(templateType)
        applySettings(builder, false, false)

        if (previewEnabled) {
            builder.addTarget(analysisSurface!!)
        }

        if (autoFocusReady) {
            builder.addTarget(previewSurface!!)
        }

        captureSession?.setRepeatingRequest(builder.build(), captureListener2, handler)
    }

}
