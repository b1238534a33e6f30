package niska.sdk.internal

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.ImageReader
import android.os.Build
import android.os.HandlerThread
import android.renderscript.Allocation
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.view.Surface
import p5.i_2
import java.nio.ByteBuffer
import java.util.Arrays

internal class CameraController3 : CameraFeature(),
    ImageReader.OnImageAvailableListener, Allocation.OnBufferAvailableListener {
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var captureReader: ImageReader? = null
    private var inputAllocation: Allocation? = null
    private var yuvConverter: ScriptIntrinsicYuvToRGB? = null
    private var bitmap: Bitmap? = null
    private var allocation: Allocation? = null
    private var rawSurface: Surface? = null
    private var imageReader: ImageReader? = null
    private var previewSurface: Surface? = null
    private var captureSurface: Surface? = null
    private var characteristics: CameraCharacteristics? = null
    private var featureCallback: CameraFeature.FeatureCallback? = null
    private var exposureCompensation: Int? = null
    private var autoFocusEnabled = false
    private var captureCallback: CameraCaptureSession.CaptureCallback? = null
    private var exposureBias = 0f
    private var exposureCompensation2 = 0f
    private var focusDistance2 = 0f
    private var rejectMode = false
    private var subscription: i_2? = null
    private var torchEnabled = false
    private var brightness = 0f
    private var opened = false
    private var rawCaptureEnabled = false
    private var cameraId: String? = null
    private val surfaceEnabled: Boolean
    private val previewEnabled: Boolean
    private var burstCount = 0
    private val templateType: Int
    private var isWaiting = false
    private var closing = false
    private val cameraThread: HandlerThread
    private var cameraDescription: String? = null
    private var autoFocusState: CaptureListener2? = null
    private val exposureTimeKey: CaptureRequest.Key<Long>?
    private val aeRegionsCount: Int
    private val postProcessReturnModeKey: CaptureRequest.Key<Boolean>?
    private val aeModeKey3: CaptureRequest.Key<Int>?
    private val aeLockKey2: CaptureRequest.Key<Boolean>?
    private val flashModeKey: CaptureRequest.Key<Int>?
    private val cameraSessionSceneModeKey: CaptureRequest.Key<Int>?
    private val flashModeKey2: CaptureRequest.Key<Int>?
    private val effectModeKey: CaptureRequest.Key<Int>?
    private val colorCorrectionKey2: CaptureRequest.Key<Int>?
    private val afModeKey: CaptureRequest.Key<Int>?
    private val colorCorrectionKey3: CaptureRequest.Key<Int>?
    private val aeModeKey: CaptureRequest.Key<Int>?
    private val colorCorrectionKey: CaptureRequest.Key<Int>?
    private val hotPixelKey: CaptureRequest.Key<Int>?
    private val edgeModeKey: CaptureRequest.Key<Int>?
    private val burstCountKey: CaptureRequest.Key<Int>?
    private val requestKey: CaptureRequest.Key<*>?
    private val requestKey2: CaptureRequest.Key<*>?
    private val requestKey3: CaptureRequest.Key<*>?
    private val requestKey4: CaptureRequest.Key<*>?
    private val requestKey5: CaptureRequest.Key<*>?

    override fun name(): String? {
        return cameraId
    }

    override fun description(): String? {
        return cameraDescription
    }

    override fun setCallback(callback: CameraFeature.FeatureCallback) {
        if (!isStarted) {
            if (closing) {
                closing = false
                val handler = this.handler
                if (handler != null) {
                    // While closing, the flag is cleared and success is reported after 200 ms with
                    // no focus request. Without a handler, nothing is posted and execution falls
                    // through.
                    handler.postDelayed(
                        Runnable { callback.onResult(this, true) }, 200L
                    )
                    return
                }
            } else {
                // Focus was already triggered for this session, so success is reported at once and
                // no capture is sent.
                if (controller?.session?.isAutoFocusTriggered == true) {
                    callback.onResult(this, true)
                    return
                }
                // Forwards only the first result, whether it comes from the capture or the timeout
                val guardedCallback = object : CameraFeature.FeatureCallback {
                    private var resultReceived = false
                    override fun onResult(camera: CameraFeature, success: Boolean) {
                        if (!resultReceived) {
                            resultReceived = true
                            this@CameraController3.orientation
                            callback.onResult(camera, success)
                        }
                    }
                }
                this.featureCallback = guardedCallback
                val handler1 = this.handler
                if (handler1 != null) {
                    // If no capture result arrives within 2800 ms, success is reported anyway. The
                    // guard then drops whichever of the timeout or the capture result comes
                    // second.
                    handler1.postDelayed({ guardedCallback.onResult(this@CameraController3, true) }, 2800L)
                }
                val captureBuilder = createRequestBuilder(templateType)
                if (previewEnabled) {
                    captureBuilder.addTarget(rawSurface!!)
                }
                if (surfaceEnabled) {
                    captureBuilder.addTarget(previewSurface!!)
                }
                applySettings(captureBuilder, false, false)
                try {
                    captureSession?.setRepeatingRequest(
                        captureBuilder.build(), autoFocusState, this.handler
                    )
                    // The trigger is set only after the repeating request has been built, so it
                    // goes out in a single capture. The repeating preview request never carries
                    // it.
                    captureBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START
                    )
                    captureSession?.capture(captureBuilder.build(), autoFocusState, this.handler)
                } catch (e: Exception) {
                    // A failure here is reported through the guard, so the later timeout call is
                    // ignored.
                    guardedCallback.onResult(this, false)
                }
            }
        }
    }

    fun configureSession(target: RenderingTarget, allowFallback: Boolean) {
        var fallbackDone = false
        // Runs at most once when session setup fails and a fallback is allowed
        val action = {
            if (!fallbackDone) {
                fallbackDone = true
                cameraDevice?.close()
            }
        }
        try {
            torchEnabled = controller?.session?.flashMode == "off"
            val previewSize = controller!!.previewSize
            val pictureSize = controller!!.pictureSize
            previewSurface = target.surface
            // Width and height are swapped when passed in. A 4000x3000 picture size gives a reader
            // 3000 wide and 4000 tall. Up to three images may be held at once.
            imageReader = ImageReader.newInstance(
                pictureSize!!.height, pictureSize.width, ImageFormat.YUV_420_888, 3
            )
            rawSurface = imageReader!!.surface
            imageReader!!.setOnImageAvailableListener(
                this, handler
            )
            // Each of these conditions clears opened, which rules out the YUV capture branch below
            // and leaves RAW or JPEG.
            if (controller!!.session.isRawEnabled) {
                opened = false
            }
            // The YUV capture path is turned off on this device model
            if (Build.MODEL.lowercase()
                    .contains("sm-g990e")
            ) {
                opened = false
            }
            if (!allowFallback) {
                opened = false
            }
            // RAW takes precedence over both other formats, with a single image buffer.
            if (rawCaptureEnabled) {
                captureReader = ImageReader.newInstance(
                    previewSize!!.height, previewSize.width, ImageFormat.RAW_SENSOR, 1
                )
            } else if (opened) {
                captureReader = ImageReader.newInstance(
                    previewSize!!.height,
                    previewSize.width,
                    ImageFormat.YUV_420_888,
                    2
                )
            } else {
                // In reject mode the current burstCount is kept; otherwise it becomes 3. The value
                // is the JPEG reader's maxImages, which newInstance rejects below 1, landing in
                // the catch below.
                burstCount =
                    if (JNIProccessor.getIsRejectMode()) burstCount else 3
                captureReader = ImageReader.newInstance(
                    previewSize!!.height, previewSize.width, ImageFormat.JPEG,
                    burstCount
                )
            }
            previewSize.toString()
            pictureSize.toString()

            captureSurface = captureReader?.surface
            captureReader?.setOnImageAvailableListener(
                this, handler
            )
            val stateCallback: CameraCaptureSession.StateCallback =
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        if (allowFallback) {
                            action()
                        } else {
                            controller!!.reportError(
                                Exception(
                                    "onConfigureFailed"
                                )
                            )
                        }
                    }

                    override fun onConfigured(session: CameraCaptureSession) {
                        // The session is stored before the started check, so it is recorded even
                        // when it is about to be closed.
                        setCaptureSession(this@CameraController3, session)
                        if (!isStarted) {
                            try {
                                val captureBuilder = createRequestBuilder(getTemplateType())
                                if (isAeLocked) {
                                    captureBuilder.addTarget(getRawSurface(this@CameraController3)!!)
                                }
                                if (isFlashEnabled) {
                                    captureBuilder.addTarget(getPreviewSurface(this@CameraController3)!!)
                                }
                                val rb = createRequestBuilder(
                                    CameraDevice.TEMPLATE_STILL_CAPTURE
                                )
                                // The still-capture template's keys are compared by name against
                                // postProcessReturnModeKey. Reject mode is enabled only when the
                                // key is present and the session also supports the return mode.
                                val keysSize = rb.build().keys
                                var hasKey = false
                                for (k in keysSize) {
                                    if (k.name == CaptureKeys.postProcessReturnModeKey.name) {
                                        hasKey = true
                                        break
                                    }
                                }
                                if (hasKey) {
                                    CameraStateHolder.postProcessState.postValue(true)
                                    if (controller?.session?.supportsPostProcessReturnMode() == true) {
                                        setRejectMode(this@CameraController3, true)
                                    }
                                }
                                if (controller?.session?.isAutoFocusTriggered == true) {
                                    applySettings(captureBuilder, false, false)
                                }
                                session.setRepeatingRequest(
                                    captureBuilder.build(), getAutoFocusState(this@CameraController3), handler
                                )
                            } catch (e: CameraAccessException) {
                                controller!!.reportError(e)
                            }
                        } else {
                            // Once started, this configuration is no longer wanted, so the session
                            // and device are both closed.
                            session.close()
                            getCameraDevice(this@CameraController3)?.close()
                        }
                    }
                }
            // createCaptureSessionByOutputConfigurations needs API 24. The three outputs are
            // preview, raw and capture, in that order.
            if (Build.VERSION.SDK_INT >= 24 && controller?.session?.supportsSamsungOutputConfig() == true) {
                cameraDevice!!.createCaptureSessionByOutputConfigurations(
                    listOf(
                        SamsungCameraHelper.createOutputConfiguration(
                            previewSurface!!, "surface", 1
                        ),
                        SamsungCameraHelper.createOutputConfiguration(
                            rawSurface!!, "previewSurface", 1
                        ),
                        SamsungCameraHelper.createOutputConfiguration(
                            captureSurface!!, "captureSurface", 2
                        )
                    ), stateCallback, handler
                )
            } else if (controller?.session?.supportsSharedSurfaces() == true) {
                // With shared surfaces, the capture reader is left out of the session.
                cameraDevice!!.createCaptureSession(
                    Arrays.asList(previewSurface, rawSurface), stateCallback, handler
                )
            } else if (captureSurface != null) {
                if (!controller!!.session.isPreviewOnly) {
                    cameraDevice!!.createCaptureSession(
                        Arrays.asList(captureSurface, previewSurface, rawSurface), stateCallback, handler
                    )
                } else if (surfaceEnabled) {
                    if (!controller!!.session.isRawOnly) {
                        cameraDevice!!.createCaptureSession(
                            Arrays.asList(captureSurface, rawSurface, previewSurface), stateCallback, handler
                        )
                    } else {
                        val superLevel = controller!!.session.superResolutionLevel
                        // SessionConfiguration needs API 28, and superLevel is passed as its
                        // session type. Session callbacks are posted to the camera handler.
                        if (Build.VERSION.SDK_INT >= 28 && superLevel > 0) {
                            val configuration = SessionConfiguration(
                                superLevel,
                                listOf(
                                    OutputConfiguration(rawSurface!!),
                                    OutputConfiguration(previewSurface!!)
                                ),
                                { runnable -> handler?.post(runnable) },
                                stateCallback
                            )
                            cameraDevice!!.createCaptureSession(configuration)
                        } else {
                            cameraDevice!!.createCaptureSession(
                                Arrays.asList(rawSurface, previewSurface), stateCallback, handler
                            )
                        }
                    }
                } else {
                    // Preview-only without surfaceEnabled configures the raw reader alone.
                    cameraDevice!!.createCaptureSession(
                        Arrays.asList(rawSurface), stateCallback, handler
                    )
                }
            } else {
                cameraDevice!!.createCaptureSession(
                    Arrays.asList(previewSurface, rawSurface), stateCallback, handler
                )
            }
        } catch (e: Exception) {
            // The nested try reports a second failure raised while falling back or reporting the
            // first one.
            try {
                if (allowFallback) {
                    action()
                } else {
                    controller!!.reportError(e)
                }
            } catch (e1: Exception) {
                controller!!.reportError(e1)
            }
        }
    }

    fun finalize() {
        // quitSafely lets messages already queued on the camera thread run before its looper
        // stops.
        cameraThread.quitSafely()
    }

    override val isSupported: Boolean
        get() = exposureCompensation == characteristics!![CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE]?.upper

    /**
     * Rebuilds the repeating preview request used by setCallback, without the autofocus trigger.
     */
    @Throws(CameraAccessException::class)
    fun startRepeating3() {
        val captureBuilder = createRequestBuilder(templateType)

        if (previewEnabled) {
            captureBuilder.addTarget(rawSurface!!)
        }
        if (surfaceEnabled) {
            captureBuilder.addTarget(previewSurface!!)
        }

        applySettings(captureBuilder, false, false)

        captureSession?.setRepeatingRequest(
            captureBuilder.build(), autoFocusState, handler
        )
    }

    override fun onBufferAvailable(allocation: Allocation?) {
        // The parameter shadows the field. The incoming buffer is latched first, so the conversion
        // into this.allocation works on the newest frame before it is copied into the bitmap.
        allocation?.ioReceive()

        yuvConverter?.forEach(this.allocation)
        this.allocation?.copyTo(bitmap)

        bitmap.toString()
        // This holder exposes only the bitmap. Plane buffers are null, strides are 0, and hasJPEG
        // is false.
        object : ImageHolder {
            override val bitmap: Bitmap?
                get() = getPreviewBitmap(this@CameraController3)

            override val size: IntSize
                get() = controller!!.pictureSize!!

            override fun orientation(): Int {
                return getSensorOrientation(this@CameraController3)
            }

            // Nothing is released here because the holder owns no Image or buffer.
            override fun close() {}

            override val buffer: ByteBuffer?
                get() = null
            override val bufferStride: Int
                get() = 0
            override val jpegDecodeRegion: Rect?
                get() = null
            override val uVBuffer: ByteBuffer?
                get() = null
            override val ubufferStride: Int
                get() = 0
            override val vBuffer: ByteBuffer?
                get() = null
            override val vbufferStride: Int
                get() = 0

            override fun hasBitmap(): Boolean {
                return true
            }

            override fun hasJPEG(): Boolean {
                return false
            }

            override val isDistanceValid: Boolean
                get() = true
        }
    }
}
