/*
 * Drives one camera2 device end to end: setHandlers picks and opens a camera, configureSession
 * builds a session over the preview surface, a YUV analysis reader and a JPEG, YUV or RAW capture
 * reader, and applySettings fills most preview and still requests. Capture results from the
 * repeating listener (with ZSL on) and from captureStill go through handleCaptureResult, which
 * pairs each result with a frame through the pendingFrames queue of futures. onImageAvailable and
 * the JPEG region decoder complete those futures from the other side, and the paired future is
 * posted to the controller. Request builders need the opened device, and most methods need the
 * characteristics loaded in setHandlers first. start stops the repeating request and closes the
 * session and the device.
 */
package niska.sdk.internal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.DngCreator
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.LensShadingMap
import android.hardware.camera2.params.MandatoryStreamCombination
import android.hardware.camera2.params.MandatoryStreamCombination.MandatoryStreamInformation
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.renderscript.Allocation
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.atan
import niska.sdk.internal.CaptureKeys.keyConstructor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rx.Subscription
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Handles capture results from a camera2 session and builds vendor metadata keys through
 * reflective Key constructors. Construction throws one of the declared reflection exceptions if a
 * constructor cannot be found or invoked.
 *
 * Receives frames through two routes: ImageReader.OnImageAvailableListener for ImageReader output
 * and Allocation.OnBufferAvailableListener for RenderScript Allocation buffers.
 *
 * Camera2 feature that pairs each capture result with its decoded JPEG frame through pendingFrames
 * and hands the pair to the controller.
 *
 * Camera2 feature that wraps frames from its image readers as ImageHolder objects. Preview frames
 * go straight to the controller; other frames complete futures waiting in pendingFrames. NewApi
 * lint is suppressed, so only the torch call in close() checks the API level itself.
 */
// Camera controller that builds capture requests: metering regions, focus, exposure, flash, crop and extra keys.
@SuppressLint("NewApi")
class CameraController3 @Throws(
    IllegalAccessException::class,
    InstantiationException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
) constructor(context: Context, cameraId: String) :
    CameraFeature(context),
    ImageReader.OnImageAvailableListener,
    Allocation.OnBufferAvailableListener {

    /**
     * Last request seen by the repeating-request listener, stored on each of its completed
     * results.
     */
    private var lastRequest: CaptureRequest? = null
    /**
     * Last result from the repeating-request listener; isRunning reads its autofocus state, and
     * until the first result arrives isRunning reports true.
     */
    private var lastResult: TotalCaptureResult? = null
    private var zoomRatio: Float = 0.0f
    /**
     * Obtained in setHandlers; findBestCameraId, the torch calls and completeWithSettings all
     * dereference it, so none of them may run before setHandlers.
     */
    private var cameraManager: CameraManager? = null
    /**
     * Set by the device state callback in setHandlers through setCameraDevice;
     * createRequestBuilder dereferences it, so no request can be built until the device has
     * opened.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Current capture session; configureSession's onConfigured, the capture-only session built by
     * captureStill and the sessions rebuilt by handleCaptureResult each replace it, so requests go
     * to the session configured most recently.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * YUV_420_888 analysis reader created in configureSession; onImageAvailable treats its frames
     * as preview frames unless a busy capture is waiting for an image.
     */
    private var imageReader: ImageReader? = null
    private var maxZoomLevel: Float = 0.0f
    private var allocationDimensions: Size? = null
    private var inputAllocation: Allocation? = null
    private var yuvConverter: ScriptIntrinsicYuvToRGB? = null
    /**
     * Target of the RenderScript conversion in onBufferAvailable; start recycles it.
     */
    private var bitmap: Bitmap? = null
    private var allocation: Allocation? = null
    /**
     * Surface of the rendering target passed to configureSession; repeating requests target it
     * while usePreviewSurface is set.
     */
    private var previewSurface: Surface? = null
    /**
     * Still-capture reader; configureSession makes it RAW_SENSOR, YUV_420_888 or JPEG depending on
     * rawCaptureEnabled and opened, sized from the preview size with width and height swapped.
     */
    private var captureReader: ImageReader? = null
    /**
     * Surface of captureReader; captureStill targets it unless the session is nested.
     */
    private var captureSurface: Surface? = null
    /**
     * Surface of imageReader, the YUV analysis reader; repeating requests target it while
     * useAnalysisSurface is set.
     */
    private var rawSurface: Surface? = null
    /**
     * Loaded in setHandlers once camera permission is granted and reloaded by completeWithSettings
     * on every non-reject capture; most methods dereference it with !!, so they require a
     * successful setHandlers first.
     */
    private var characteristics: CameraCharacteristics? = null
    /**
     * Sensor active array in pixels; applySettings centres its crop and zoom windows on it.
     */
    private var activeArraySize: Rect? = null
    /**
     * Callback the repeating listener notifies when autofocus settles; setCallback installs a
     * wrapper here that forwards only the first result it gets.
     */
    private var listener: CameraFeature.FeatureCallback? = null
    private var currentSceneMode: Int? = null
    /**
     * Selects a YUV_420_888 capture reader in configureSession; raw mode, one device model and a
     * false allowFallback each clear it before the reader is chosen.
     */
    private var opened: Boolean = false
    /**
     * Image count of the JPEG capture reader while reject mode is on; outside reject mode
     * configureSession replaces it with 3, and that value then stays for later calls.
     */
    private var burstCount = 2
    /**
     * Per-capture callback, created anew by each captureStill call and returned by
     * getCaptureCallback.
     */
    private var captureCallback: CameraCaptureSession.CaptureCallback? = null
    private var filterParam: Float = 0.0f
    private var filterStrength: Float = 0.0f
    private var filterOffset: Float = 0.0f
    private var isFirstFrame: Boolean = false
    private var previewFrameId: Int = 0
    private var captureFrameId: Int = 0
    private var subscription: Subscription? = null
    private var smartZoomActive: Boolean = false
    private var targetFps: Float = 0.0f
    /**
     * When true, applySettings turns optical image stabilisation on (mode 1 in camera2).
     */
    private var initialized = false
    /**
     * Cleared by closeDeviceOnce before the device is closed and reopened; isOpened reports it.
     */
    private var configured = true
    /**
     * Starts true, so the first setCallback reports success after a 200 ms delay instead of
     * triggering autofocus; setCallback clears it and setPreviewEnabled writes it.
     */
    private var closing = true
    /**
     * Copied from the session in setHandlers; while false, applySettings turns noise reduction off
     * unless a session noise mode replaces it later in the same call.
     */
    private var isWaiting = true
    /**
     * Id chosen by setHandlers; applySettings and start compare it with "0" to decide whether the
     * torch of camera "0" must be switched, and getName returns it.
     */
    private var cameraId: String = "0"
    private val isWrapperEnabled: Boolean = false
    private val multiFrameEnabled: Boolean = false
    private var cameraMode: Int = 0
    private val maxBurstCount: Int = 0
    private var afTriggerAvailable: Boolean = false
    /**
     * Queue of futures pairing capture results with frames. handleCaptureResult takes a completed
     * future from the head or appends a waiting one; frame producers complete the first waiting
     * future or push an already completed one to the head, so either side may arrive first.
     */
    private val pendingFrames = LinkedList<SettableFuture<ImageHolder?>>()
    private var manualAwbEnabled: Boolean = false
    /**
     * Single worker, so JPEG region decodes run one at a time in arrival order and off the camera
     * handler thread.
     */
    private val executor: ExecutorService
    private var isFlashSupported: Boolean = false
    /**
     * Started in init and quit in finalize; backgroundHandler runs on its looper.
     */
    private val cameraThread: HandlerThread
    private val backgroundHandler: Handler
    /**
     * Defaults to 90 until setHandlers reads SENSOR_ORIENTATION. Only 270 mirrors the metering
     * rectangles, and only 90 uses the unmirrored JPEG decode window; every other value takes the
     * mirrored one.
     */
    private var sensorOrientation = 90
    private var histogramType: String? = null
    private val vendorModeKey: CaptureRequest.Key<*>? = null
    private val cameraModeKey: CaptureRequest.Key<*>? = null
    private val videoStabilizationKey: CaptureRequest.Key<*>? = null
    private val zslKey: CaptureRequest.Key<*>? = null
    private val sceneModeKey: CaptureRequest.Key<*>? = null
    private val sceneModeKey2: CaptureRequest.Key<*>? = null
    private val hdrEnableKey: CaptureRequest.Key<*>? = null
    private val hdrAlgoTypeKey: CaptureRequest.Key<*>? = null
    private val hdrDrcIntensityKey: CaptureRequest.Key<*>? = null
    private val hdrEngineLevelKey: CaptureRequest.Key<*>? = null
    private val yuvResultCtor: Constructor<*>? = null
    private val deblurKey: CaptureRequest.Key<*>? = null
    private val distortionKey: CaptureRequest.Key<*>? = null
    private val assdKey: CaptureRequest.Key<*>? = null
    private val meteringModeKey: CaptureRequest.Key<*>? = null
    private val bestShotEnableKey: CaptureRequest.Key<*>? = null
    private val previewHdrModeKey: CaptureRequest.Key<*>? = null
    private val previewHdrExposureKey: CaptureRequest.Key<*>? = null
    private val afRegionsKey: CaptureRequest.Key<*>? = null
    private val aeRegionsKey: CaptureRequest.Key<*>? = null
    private val afTriggerKey: CaptureRequest.Key<*>? = null
    private val imageQualityKey: CaptureRequest.Key<*>? = null
    private val requestKey: CaptureRequest.Key<*>? = null
    private val requestKey1: CaptureRequest.Key<*>? = null
    private val requestKey2: CaptureRequest.Key<*>? = null
    private val requestKey3: CaptureRequest.Key<*>? = null
    private val requestKey4: CaptureRequest.Key<*>? = null
    private val requestKey5: CaptureRequest.Key<*>? = null
    private val requestKey6: CaptureRequest.Key<*>? = null
    private val requestKey7: CaptureRequest.Key<*>? = null
    private val requestKey8: CaptureRequest.Key<*>? = null
    private val requestKey9: CaptureRequest.Key<*>? = null
    private val requestKey10: CaptureRequest.Key<*>? = null
    private val requestKey11: CaptureRequest.Key<*>? = null
    private val requestKey12: CaptureRequest.Key<*>? = null
    private val requestKey13: CaptureRequest.Key<*>? = null
    private val requestKey14: CaptureRequest.Key<*>? = null
    private val requestKey15: CaptureRequest.Key<*>? = null
    private val requestKey16: CaptureRequest.Key<*>? = null
    private val requestKey17: CaptureRequest.Key<*>? = null
    private lateinit var customRequestKey: CaptureRequest.Key<Any>

    /**
     * Set to 1 by captureStill and decremented by handleCaptureResult; capturing is cleared on the
     * step that reaches exactly 0.
     */
    private var focusState = 0
    /**
     * Returned by getExposureBias.
     */
    var exposureIndex: Int = 0
        private set
    private var autoFocusEnabled2 = false
    private val usePreviewSurface = true
    private val useAnalysisSurface = true
    /**
     * Null until the repeating listener copies CONTROL_AE_EXPOSURE_COMPENSATION from a result;
     * configure refuses to step it while null, applySettings adds the session offset to it, and
     * isReady and isSupported compare it with the ends of the compensation range.
     */
    private var exposureCompensation: Int? = null
    /**
     * Template used by every repeating request built in this class.
     */
    private val templateType: Int = CameraDevice.TEMPLATE_PREVIEW
    /**
     * Listener of the repeating preview request: it tracks autofocus transitions, exposure and
     * focus distance and, with ZSL on, hands each preview result to handleCaptureResult as a
     * capture.
     */
    private var captureListener: CameraCaptureSession.CaptureCallback

    private var cameraId2: String
    private val dngConstructor: Constructor<*>

    /**
     * Exposure in seconds times ISO from the last handled capture result, e.g. 0.02 s at ISO 400
     * gives 8.0.
     */
    private var exposureValue = 0f
    /**
     * Guards captureStill against overlapping captures; cleared when focusState reaches 0, when
     * the capture sequence is aborted, or when sending the capture throws.
     */
    private var capturing = false
    /**
     * Incremented by captureStill, but setIso overwrites it with the latest autofocus state, and
     * the repeating listener compares the next state against it; cameraWidth returns it.
     */
    private var captureCount = 0
    /**
     * Lens focus distance from the last repeating result, or 0 when absent, written through
     * setExposureBias; passed to updateExposure, used as the scale for JPEG decodes and returned
     * by getZoomRatio2.
     */
    private var exposureBias = 0.0f
    private var minFocusDistance = 0.0f
    /**
     * Lens focus distance of the last capture result, stored only when the session sets a nonzero
     * focus threshold.
     */
    private var focusDistance2 = 0.0f
    /**
     * Subscription of PreviewFrameCallback to the view's surface-texture stream, made after the
     * device opens; start unsubscribes and clears it.
     */
    private var cameraConfig: Subscription? = null
    /**
     * Set when captureStill is called for a nested session, which then sends no capture.
     */
    private var closing2 = false
    /**
     * Preview size handed in through setPendingCallback; release maps it to a view matrix.
     */
    private var frameSink: IntSize? = null
    /**
     * Set in onConfigured when the still template carries the post-process return key and the
     * session supports it; applySettings sends the raw post-process keys only while this and raw
     * mode are both on.
     */
    private var rejectMode = false

    /** Aperture value in f-numbers. */
    private var aperture = 0f
    /**
     * Tracks which of onPause and onResume last rebuilt the repeating request, so each acts only
     * after the other has; starting false, onPause acts first.
     */
    private var repeating = false
    /**
     * True when the camera lists video stabilisation mode ON; read in setHandlers.
     */
    private var videoStabilization = false
    /**
     * True when setHandlers chose the raw capture configuration for the controller.
     */
    private var mirrored = false

    /**
     * While true, each result of the repeating request is also run through handleCaptureResult as
     * a capture.
     */
    var isZslEnabled = true
        private set

    /**
     * True when a YUV output size equals the preview size with width and height swapped; computed
     * only on the non-raw path of setHandlers.
     */
    var isSizeMatched = false

        private set

    private var pendingTask: Subscription? = null
    /**
     * Manual focus fraction used by applyMeteringRegions to interpolate the lens distance; 0 keeps
     * continuous autofocus.
     */
    private var brightness: Float = 0f
    /**
     * Set in configureSession to whether the session flash mode is "off"; when true applySettings
     * sends FLASH_MODE 0 (off), otherwise 1 (single) or 2 (torch).
     */
    private var torchEnabled: Boolean = false
    private var cameraFrameListener: Subscription? = null
    /**
     * 35 mm equivalent focal length computed in setHandlers: focal length times 36 over the sensor
     * width in mm, e.g. 4.25 mm on a 6.4 mm wide sensor gives about 23.9.
     */
    private var focusReferenceWidth = 0f
    /**
     * Selects a RAW_SENSOR capture reader in configureSession ahead of every other format.
     */
    private var rawCaptureEnabled = false
    private var cameraDescription: String? = null
    private var primaryOption = false
    private var secondaryOption = false

    /**
     * Kotlin runs property initialisers and init blocks in source order, so this block runs after
     * the fields above and before the reflective key properties below; the frame thread and
     * executor already exist when the first key is built.
     */
    init {
        this.cameraId2 = cameraId
        captureListener =
            (object : CameraCaptureSession.CaptureCallback() {
                // Time of the last exposure update; together with minIntervalMillis it limits
                // applyFocus to at most one call per 200 ms.
                private var lastUpdateMillis = System.currentTimeMillis()
                private val minIntervalMillis = 200


                // Locked (focused or not) or passively focused counts as settled; scanning,
                // inactive and passively unfocused states do not.
                fun isAfSettled(
                    afState: Int,
                ): Boolean =
                    afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                            afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED ||
                            afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED

                override fun onCaptureBufferLost(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    target: Surface,
                    frameNumber: Long,
                ) {
                    super.onCaptureBufferLost(session, request, target, frameNumber)
                    Objects.toString(target)
                }

                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult,
                ) {
                    super.onCaptureCompleted(session, request, result)
                    // Each preview result is handled as a capture with reconfigured false, and
                    // setPreviewEnabled(false) clears closing so the next setCallback triggers
                    // autofocus instead of the delayed success.
                    if (isZslEnabled) {
                        onCaptureResult(this@CameraController3, false, request, result)
                        setPreviewEnabled(false)
                    }
                    // Stored so isRunning can read the newest autofocus state.
                    setLastRequest(this@CameraController3, request)
                    setLastResult(this@CameraController3, result)

                    val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                    if (afState != null) {
                        // Notify only when autofocus has just settled
                        val canDispatch =
                            !isAfSettled(captureCount) && isAfSettled(afState)
                        // captureCount holds the state stored by setIso on the previous result, so
                        // this fires on the transition only: ACTIVE_SCAN followed by
                        // FOCUSED_LOCKED dispatches once, and a second FOCUSED_LOCKED in a row
                        // does not.
                        if (canDispatch) {
                            // Posted to the handler; listener is set only by setCallback, whose
                            // wrapper forwards only the first result it receives.
                            handler!!.post {
                                listener?.onResult(
                                    this@CameraController3, true
                                )
                            }
                        }

                        val resultExp = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION)
                        // First point where exposureCompensation becomes non-null, which configure
                        // and applySettings depend on.
                        exposureCompensation = resultExp
                        val characteristics = getCharacteristics(this@CameraController3)!!
                        val compensationStep = characteristics.get(
                            CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP
                        )!!

                        // The compensation step is a Rational turned into a float; setZoom then
                        // receives the offset in EV, e.g. index 3 with a step of 1/3 gives 1.0.
                        val evValue = compensationStep.toFloat()
                        setExposure(evValue)

                        exposureCompensation?.let {
                            setZoom(it * evValue)
                        }

                        if (afState != captureCount) {
                            zoom
                        }
                        // Saves this autofocus state in captureCount for the transition test on
                        // the next result.
                        setIso(afState)
                        val focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE)
                        // Focus distance in diopters, or 0 when the result lacks it.
                        setExposureBias(focusDistance ?: 0f)
                        val minFocusDistance = getCharacteristics(this@CameraController3)!!.get(
                            CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE
                        )
                        //Device has lens capable of changing distance to lens
                        if (minFocusDistance != null) {
                            // Fixed-focus lenses report a minimum of 0, so only a positive minimum
                            // is stored.
                            if (minFocusDistance > 0) {
                                setMinFocusDistance(minFocusDistance)
                            }
                        }
                    }
                    val exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME)
                    val exposureNanos: Float? = exposure?.toFloat()
                    val iso = result.get(CaptureResult.SENSOR_SENSITIVITY)
                    val isoValue: Float? = iso?.toFloat()
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)

                    // Exposure is forwarded only when both values exist and AE is not searching; a
                    // missing AE state counts as not searching.
                    if (exposureNanos != null && isoValue != null && (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_SEARCHING)) {
                        val now = System.currentTimeMillis()
                        if (now - lastUpdateMillis > minIntervalMillis) {
                            // Exposure time arrives in nanoseconds; three divisions by 1000 give
                            // seconds, e.g. 10,000,000 ns becomes 0.01 s.
                            controller?.applyFocus(
                                isoValue.toInt(),
                                exposureNanos / 1000f / 1000f / 1000f,
                                zoom
                            )
                            lastUpdateMillis = now
                        }

                    }
                }

                override fun onCaptureFailed(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    failure: CaptureFailure,
                ) {
                    super.onCaptureFailed(session, request, failure)
                    val afTrigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER)
                }

                override fun onCaptureProgressed(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    partialResult: CaptureResult,
                ) {
                    super.onCaptureProgressed(session, request, partialResult)
                    val state = partialResult.get(CaptureResult.CONTROL_AF_STATE)
                }
            })
        // The frame thread starts here and runs until finalize calls quitSafely.
        cameraThread = HandlerThread("frameThread")
        cameraThread.start()
        backgroundHandler = Handler(cameraThread.looper)
        // One worker thread for the JPEG region decodes submitted by onImageAvailable.
        executor = Executors.newFixedThreadPool(1)
        // Reflective lookup of a CameraCharacteristics.Key constructor; a NoSuchMethodException
        // here escapes the constructor, as its @Throws list declares.
        dngConstructor = CameraCharacteristics.Key::class.java.getConstructor(
            String::class.java,
            Int::class.java.javaClass
        )
    }

    // Vendor-specific metadata keys, created through the Key(String, Class) constructor
    private val exposureTimeKey = keyConstructor.newInstance(
        "samsung.android.control.pafMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>

    /**
     * Vendor request keys are built by name through the reflective Key(String, Class) constructor,
     * and the class argument is the value type builder.set must be given; applySettings wraps each
     * use in try/catch so a rejected key leaves the rest of the request intact.
     */
    private val exposureKey = keyConstructor.newInstance(
        "samsung.android.control.meteringMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>


    /**
     * Same tag name as exposureKey; applySettings sets this one to 1 when the device brand matches
     * its check.
     */
    private val aeModeKey2 = keyConstructor.newInstance(
        "samsung.android.control.meteringMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>
    private val aeRegionsCount = 3
    private val afModeKey2 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.sensorHdrMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val aeModeKey3 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hwCamera2Flag",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    /**
     * aeModeKey3, aeLockKey2 and controlKey are attempted in every applySettings call inside one
     * try block, so a failure on the first skips the other two.
     */
    private val aeLockKey2 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.professionalMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>
    /**
     * Set to 1 by applySettings together with the post-process return key while raw mode and
     * reject mode are both on.
     */
    private val flashModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.imagePostProcessMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val isoKey = keyConstructor.newInstance(
        "vivo.control.zoom_ratio",
        Float::class.javaPrimitiveType
    ) as CaptureRequest.Key<Float>

    private val focusDistanceKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw-jpeg-filename",
        ByteArray::class.java
    ) as CaptureRequest.Key<ByteArray>
    private val zoomKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw-image-denoise",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>
    /**
     * Built with the boxed Integer class rather than the primitive int most keys here use, so
     * values set through it must be java.lang.Integer.
     */
    private val flashModeKey2 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw-sharpness-enable",
        Int::class.javaObjectType
    ) as CaptureRequest.Key<java.lang.Integer>

    private val effectModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.sharpnessValue",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>
    private val aeLockKey3 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw-jpeg-quality",
        Int::class.javaObjectType
    ) as CaptureRequest.Key<Int>
    private val hwAeRegionsKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hwAeRegions",
        IntArray::class.java
    ) as CaptureRequest.Key<IntArray>?

    private val dualSensorModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.dualSensorMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val afModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.manualFocusValue", Int
            ::class
            .javaObjectType
    ) as CaptureRequest.Key<Int>
    private val awbModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.colorEffectMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val colorCorrectionKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.colorEffectLevel",
        Int::class.javaObjectType
    ) as (CaptureRequest.Key<Int>)
    private val bestShotModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.bestShotMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val burstSnapshotModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.burstSnapshotMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    /**
     * Receives the session's stream resolutions in dual sensor mode, set right after
     * dualSensorModeKey.
     */
    private val captureStreamResolutionKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.captureStreamResolution",
        IntArray::class.java
    ) as CaptureRequest.Key<IntArray>

    private val cameraSizeKey = keyConstructor.newInstance(
        "com.huawei.camera.size",
        Size::class.java
    ) as CaptureRequest.Key<Size>

    private val controlModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.quadJpegSize",
        IntArray::class.java
    ) as CaptureRequest.Key<IntArray>
    private val colorCorrectionKey2 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.zoomRatio",
        Float::class.javaPrimitiveType
    ) as CaptureRequest.Key<Float>
    private val controlKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.meteringMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    /**
     * Same tag name as zoomKey.
     */
    private val burstCaptureKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw-image-denoise",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    //摄像头信息key
    private val booleanCharKeyCtor: Constructor<*> =
        CameraCharacteristics.Key::class.java.getConstructor(
            String::class.java,
            Boolean::class.java.javaClass
        )
    /**
     * applySettings reads this from the characteristics inside try/catch when the device brand
     * matches its check.
     */
    private val pafAvailableModeKey = booleanCharKeyCtor.newInstance(
        "samsung.android.control.pafAvailableMode",
        Boolean::class.javaPrimitiveType
    ) as CameraCharacteristics.Key<Boolean>

    /**
     * Reflective CaptureResult.Key constructor for resultKey, which handleCaptureResult reads
     * inside try/catch.
     */
    private val intResultKeyCtor: Constructor<*> =
        CaptureResult.Key::class.java.getConstructor(
            String::class.java,
            Int::class
                .javaObjectType.javaClass
        )
    private val resultKey = intResultKeyCtor.newInstance(
        "samsung.android.lens.focusLensPos",
        Int::class.javaObjectType
    ) as (CaptureResult.Key<Boolean>)

    /**
     * Reflective CaptureRequest.Key constructor for the byte-array hdrKey.
     */
    private val byteArrayKeyCtor: Constructor<*> =
        CaptureRequest.Key::class.java.getConstructor(
            String::class.java,
            ByteArray::class.java.javaClass
        )
    /**
     * Set to the single byte 1 by applySettings, only outside the torchEnabled branch and only for
     * the device names it checks.
     */
    private val hdrKey = byteArrayKeyCtor.newInstance(
        "xiaomi.softlightMode.enabled",
        ByteArray::class.java
    ) as CaptureRequest.Key<ByteArray>

    private val denoiseKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw-sensor-resolution",
        IntArray::class.java
    ) as CaptureRequest.Key<IntArray>

    private val apiVersionKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.apiVersion",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>

    private val colorModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.colorMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val noiseReductionKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.opticalZoomMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val colorGainsKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.quadraRemosaicHdMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>
    private val cameraSessionSceneModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.cameraSessionSceneMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>
    /**
     * Set to 0 alongside flashModeKey in raw reject mode.
     */
    private val cameraSceneModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.cameraSceneMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>
    private val aeLockKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.extSceneMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    /**
     * dual camera
     */
    private val awbLockKey = keyConstructor.newInstance(
        "org.codeaurora.qcamera3.dualcam_link_meta_data.enable",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    /**
     * Dual-camera link keys, built alongside awbLockKey.
     */
    private val dualCamIsMainKey = keyConstructor.newInstance(
        "org.codeaurora.qcamera3.dualcam_link_meta_data.is_main",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    private val dualCamRelatedIdKey = keyConstructor.newInstance(
        "org.codeaurora.qcamera3.dualcam_link_meta_data.related_camera_id",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>

    private val colorCorrectionKey3 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.aiUltraPhotoEnable",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    private val aeModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.smartCaptureEnable",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    private val smartZoomEnableKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.smartZoomEnable",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    private val captureIntentKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hw_ois_enable",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    private val hotPixelKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.masterAIEnable",
        Byte::class.javaPrimitiveType,
    ) as CaptureRequest.Key<Byte>
    private val dualFlashModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.dualFlashMode",
        Int::class
            .javaObjectType
    ) as CaptureRequest.Key<Int>
    private val dualFlashIndexKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.dualFlashIndex",
        Int::class.javaObjectType
    ) as CaptureRequest.Key<Int>
    private val edgeModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hwCaptureTrigger",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>
    private val burstCountKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hwCaptureBuild",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    /**
     * Called for preview results under ZSL and for still captures. It may rebuild the session,
     * records focus and exposure data, starts a JSON dump outside reject mode, pairs the result
     * with a frame through pendingFrames and posts the paired future to the controller.
     */
    private fun handleCaptureResult(reconfigured: Boolean, request: CaptureRequest, result: CaptureResult) {
        // RequestInfo is attached only by captureStill, so for preview results the tag and
        // startTime are null.
        val tag = request.tag as RequestInfo?
        var dngCreator: DngCreator? = null
        val startTime: Long? = tag?.startTime
        val now = System.currentTimeMillis()
        // A preview-only session gets a session of preview and analysis surfaces back, and a
        // reconfigured capture, which ran in captureStill's capture-only session, gets all three
        // surfaces back; onConfigured swaps captureSession later, asynchronously.
        if (getController()?.getSession()?.usesPreviewOnlySession() == true) {
            captureSession!!.device.createCaptureSession(
                listOf(previewSurface, rawSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                    }
                }, getHandler()
            )
        } else if (reconfigured) {
            captureSession!!.device.createCaptureSession(
                listOf(previewSurface, rawSurface, captureSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                    }
                }, getHandler()
            )
        }
        Thread.currentThread().toString()
        // Cleared when the lens focus distance is below the configured threshold
        val focusOk = Ref.BooleanRef()
        focusOk.element = true
        // Any exception, such as a missing focus distance, leaves focusOk true. With threshold 2.0
        // and distance 1.5 diopters, threshold > distance and focusOk becomes false; a threshold
        // of 0 disables the check.
        try {
            val key = TotalCaptureResult.LENS_FOCUS_DISTANCE
            val focusDistance = result.get(key)!!
            val threshold = getController()!!.getSession().getFocusThreshold()
            if (threshold != 0.0f) {
                focusDistance2 = result.get(key)!!
                if (threshold > focusDistance) {
                    focusOk.element = false
                }
            }
        } catch (e: Exception) {
            // focus distance not reported
        }
        // A session that skips the focus check forces focusOk back to true.
        if (getController()!!.getSession().isFocusCheckSkipped()) {
            focusOk.element = true
        }
        try {
            result.get(resultKey).toString()
        } catch (e: Exception) {
        }
        // Outside reject mode the metadata JSON is built on a new thread, and its future is
        // registered before the thread starts so the consumer can wait on it.
        if (!JNIProccessor.getIsRejectMode()) {
            val infoFuture = SettableFuture.create<JSONObject>()
            setPendingFuture(infoFuture)
            Thread { completeWithSettings(this, infoFuture, request, result, reconfigured) }.start()
            val exposureTime = result.get(TotalCaptureResult.SENSOR_EXPOSURE_TIME)?.toFloat()
            val iso = result.get(TotalCaptureResult.SENSOR_SENSITIVITY)?.toFloat()
            if (exposureTime != null && iso != null) {
                // exposure time is reported in nanoseconds
                exposureValue = exposureTime * iso / 1000.0f / 1000.0f / 1000.0f
                // updateExposure receives the ISO, the exposure in seconds and the focus distance
                // held in exposureBias.
                getController()?.updateExposure(iso.toInt(), exposureTime / 1000.0f / 1000.0f / 1000.0f, exposureBias)
            }
        }
        val frameFuture = SettableFuture.create<ImageHolder?>()
        // Only the head is inspected: if a frame already arrived and completed it, the holder is
        // taken from it; otherwise this result waits at the tail for the next frame producer.
        if (pendingFrames.size > 0 && pendingFrames.first.isDone) {
            // get() does not block here, because the head future is already done.
            frameFuture.set(pendingFrames.removeFirst().get())
        } else {
            pendingFrames.add(frameFuture)
        }
        if (JNIProccessor.getIsRejectMode()) {
            // A DngCreator needs both the characteristics and this result, so it is made at result
            // time, only in reject mode with DNG enabled.
            if (getController()?.getSession()?.isDngEnabled() == true) {
                dngCreator = DngCreator(characteristics!!, result)
            }
        }
        val creator = dngCreator
        // With directExecutor the transform runs on whichever thread completes frameFuture; a null
        // holder produces a null bundle.
        val transformed: ListenableFuture<WrappedImageHolder?> = Futures.transform(
            frameFuture,
            { holder -> buildCaptureBundle(focusOk, creator, startTime, now, holder) },
            MoreExecutors.directExecutor()
        )
        // Only the decrement that lands exactly on 0 clears capturing. Further calls push
        // focusState below zero and leave the flag alone.
        if (--focusState == 0) {
            capturing = false
        }
        // The paired future reaches the controller from the handler thread, possibly before its
        // frame has arrived.
        getHandler()?.post { dispatchTransform(this, transformed) }
    }

    /**
     * Dumps every characteristic, request key and result key as "name value" lines for
     * diagnostics; lens shading maps also get their gain, column and row counts, and tonemap
     * curves are left out.
     */
    @Throws(JSONException::class)
    private fun buildCaptureJson(
        characteristics: CameraCharacteristics,
        request: CaptureRequest,
        result: CaptureResult,
        reconfigured: Boolean
    ): JSONObject {
        val json = JSONObject()
        val requestInfo = JSONObject()
        // reconfigured records whether the capture ran in a rebuilt session.
        requestInfo.put("reconfigured", reconfigured)
        json.put("request_info", requestInfo)
        val characteristicsArray = JSONArray()
        val requestArray = JSONArray()
        val resultArray = JSONArray()
        try {
            // Keys are copied into a set before iterating, and values go through formatValue, so
            // arrays of 100 or more entries are shortened.
            for (key in this.characteristics!!.keys.toSet()) {
                val text = formatValue(this.characteristics!!.get(key))
                characteristicsArray.put(key.name + " " + text + "\n")
            }
            json.put("characteristics", characteristicsArray)
            for (key in request.keys.toSet()) {
                val text = formatValue(request.get(key))
                requestArray.put(key.name + " " + text + "\n")
            }
            json.put("request", requestArray)
            for (key in result.keys.toSet()) {
                val value = result.get(key)
                val text = formatValue(value)
                if (key.name == "android.statistics.lensShadingCorrectionMap") {
                    if (value != null) {
                        val map = value as LensShadingMap
                        resultArray.put(
                            key.name + " " + text + " " + map.gainFactorCount + " " +
                                map.columnCount + map.rowCount + "\n"
                        )
                    }
                    continue
                }
                if (key.name == "android.tonemap.curve") {
                    continue
                }
                resultArray.put(key.name + ' ' + text + ' ' + value?.javaClass?.name + '\n')
            }
            json.put("result", resultArray)
            return json
        } catch (e: Exception) {
            resultArray.put("Exception")
            return json
        }
    }

    /**
     * Returns the first listed camera id and, as a side result, fills the supported-sizes map with
     * focal length to camera id for the back cameras worth switching to.
     */
    private fun findBestCameraId(): String {
        val manager = cameraManager!!
        val cameraIds = cameraManager!!.cameraIdList
        val cameraId = cameraIds[0]

        val characteristics = manager.getCameraCharacteristics(cameraId)
        val focalLengths =
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!!
        // With several focal lengths the second is the reference, otherwise the only one.
        val fl =
            if (focalLengths.size > 1) focalLengths[1] else focalLengths[0]
        val focusDistances =
            characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)!!
        // The map starts with the first camera under its reference focal length; a later camera
        // with the same focal length replaces the earlier entry.
        setSupportedSizes(sortedMapOf(fl to cameraId))
        Log.i(
            "IterateCamera",
            "IterateCamera $fl $focusDistances"
        )

        if (getController()?.getSession()?.getCameraMode() == "default") {
            // Only ids 1 to 5 and 21 to 25 are probed; ids that do not exist throw and are logged
            // by the catch below.
            for (i in (1..5) + (21..25)) {
                try {
                    val characteristics = manager.getCameraCharacteristics(i.toString())
                    val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                    val afAvailableModes =
                        characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
                    val cm = characteristics.get(
                        CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT
                    )
                    // monochrome and infrared sensors are skipped
                    val bad =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) arrayOf(
                            CameraMetadata.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_MONO,
                            CameraMetadata.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_NIR
                        ) else arrayOf<Int>()

                    val focalLengths =
                        characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!!

                    // Back-facing cameras only; below API level Q the excluded list is empty, so
                    // monochrome and infrared sensors are not filtered out there.
                    if (lensFacing == CameraMetadata.LENS_FACING_BACK && !bad.contains(cm)) {
                        val mf =
                            characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)!!
                        if (afAvailableModes != null && afAvailableModes.contains(CameraMetadata.CONTROL_AF_MODE_AUTO)) {
                            Log.i(
                                "IterateCamera",
                                "IterateCamera " + i + " cm:" + cm + " lf:" + lensFacing + " fl:" + focalLengths.joinToString(
                                    " "
                                ) + " af:" + afAvailableModes.joinToString(" ") + " mf:" + focusDistances + " " + mf
                            )
                            if (mf > 0) {
                                // Kept when it focuses closer than the first camera (a larger
                                // minimum in diopters) or has a shorter focal length. E.g. against
                                // 5.4 mm and 10 D, a camera with 2.2 mm and 8 D is added under
                                // 2.2, but one with 6.0 mm and 8 D is not.
                                if (mf > focusDistances || (focalLengths[0] < fl && mf <= focusDistances)) getSupportedSizes().put(
                                    focalLengths[0], i.toString()
                                )
                            }
                        } else Log.i(
                            "IterateCamera",
                            "IterateCamera " + i + " cm:" + cm + " lf:" + lensFacing + " fl:" + focalLengths.joinToString(
                                " "
                            ) + " af:" + afAvailableModes?.joinToString(" ") + " mf:" + focusDistances + ' ' + mf
                        )
                    }
                } catch (e: java.lang.Exception) {
                    Log.i(
                        "IterateCamera",
                        "IterateCamera $i ${(e.message)}"
                    )
                }
            }
        }
        // The probed cameras do not change the returned id; callers read getSupportedSizes for
        // them.
        return cameraId
    }

    fun getPendingResults(): LinkedList<SettableFuture<ImageHolder?>> {
        return pendingFrames
    }

    fun getCameraConfig(): Subscription? {
        return cameraConfig
    }

    override fun onPause() {
        super.onPause()
        if (!repeating) {
            repeating = true
            val request = createRequestBuilder(templateType)
            applySettings(request, false, false)
            if (useAnalysisSurface)
                request.addTarget(rawSurface!!)
            if (usePreviewSurface)
                request.addTarget(previewSurface!!)
            captureSession?.setRepeatingRequest(request.build(), captureListener, handler)
        }
    }

    override fun onResume() {
        super.onResume()
        if (repeating) {
            repeating = false
            val request = createRequestBuilder(templateType)
            applySettings(request, false, false)
            if (useAnalysisSurface)
                request.addTarget(rawSurface!!)
            if (usePreviewSurface)
                request.addTarget(previewSurface!!)
            captureSession?.setRepeatingRequest(request.build(), captureListener, handler)
        }
    }

    /**
     * Picks the camera, loads its characteristics, derives field of view and size lists for the
     * controller's capture configuration, and opens the device; the session and requests follow
     * from the device state callback and configureSession.
     */
    override fun setHandlers(handler: Handler, mainThreadHandler: Handler) {
        super.setHandlers(handler, mainThreadHandler)
        isWaiting = controller!!.session.isWaiting()
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            Log.i("IterateCamera", "Starting Camera")
            val cameraIds = cameraManager!!.cameraIdList
            // findBestCameraId also fills the supported-sizes map even when a filter or forced id
            // overrides its answer.
            var selectedCameraId = findBestCameraId()
            val forceCamera = controller?.session?.cameraFilter()
            Log.i("IterateCamera", "IterateCamera default $selectedCameraId $forceCamera ${controller?.session?.forcedCameraId()} ")
            // The session filter is tried on every listed camera, and the first match wins.
            if (forceCamera != null) {
                var index = cameraIds.indexOfFirst { id ->
                    val characteristics = cameraManager!!.getCameraCharacteristics(id)
                    forceCamera(characteristics)
                }
                var found = index != -1
                if (!found) {
                    // With no logical match, on API 28+ the filter is tried on the physical
                    // cameras behind the first listed camera, and the position found there is used
                    // as an index into cameraIdList.
                    if (Build.VERSION.SDK_INT >= 28) {
                        // Fall back to the physical cameras behind the first logical camera.
                        val firstCamera = cameraManager!!.getCameraCharacteristics(cameraManager!!.cameraIdList[0])
                        val physicalIndex = firstCamera.physicalCameraIds.indexOfFirst { physicalId ->
                            val physicalCharacteristics = cameraManager!!.getCameraCharacteristics(physicalId)
                            forceCamera(physicalCharacteristics)
                        }
                        if (physicalIndex != -1)
                            selectedCameraId = cameraIds[physicalIndex]
                    }
                }
                else
                    selectedCameraId = cameraIds[index]
            }
            val forceCameraId = controller?.session?.forcedCameraId()
            // A forced id overrides both the default and the filter result.
            if (forceCameraId != null) {
                selectedCameraId = forceCameraId
            }
            cameraId = selectedCameraId
            // Without camera permission nothing is read or opened, and no error is reported.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                val characteristics = cameraManager!!.getCameraCharacteristics(cameraId)
                videoStabilization = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)?.contains(CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) ?: false
                this.characteristics = characteristics
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                val instrinsicFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION)
                try {
                    val apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)
                    apertures?.forEach { }
                    // An empty aperture list makes firstOrNull()!! throw; the catch leaves
                    // aperture at 0, and applySettings then sends no LENS_APERTURE.
                    if (apertures != null && apertures.size >= 0) {
                        aperture = apertures.firstOrNull()!!
                    }
                }  catch (ex: Exception) {
                }

                val formats = map.outputFormats!!
                val perm = StreamConfigurationMap.isOutputSupportedFor(Allocation::class.java)
                val allocecationSizes = map.getOutputSizes(Allocation::class.java)!!
                allocecationSizes.forEach { size ->
                    size.width
                    size.height
                }
                val imageReaderSizes = map.getOutputSizes(ImageReader::class.java)!!
                imageReaderSizes.forEach {
                    it.width
                    it.height
                }
                val imageReaderHighResSizes = if (Build.VERSION.SDK_INT >= 23) map.getHighResolutionOutputSizes(ImageFormat.JPEG) else null
                imageReaderHighResSizes?.forEach {
                    it.width
                    it.height
                }
                for (format in formats) {
                    val sizes = map.getOutputSizes(format)
                    if (sizes != null) {
                        for (size in sizes) {
                            size.toString()
                        }
                    }
                }

                try {
                    map.toString()
                } catch (ex: Exception) {
                }

                val textureSizes= map.getOutputSizes(SurfaceTexture::class.java)!!
                textureSizes.forEach{
                    it.toString()
                }
                val yuvSizes= map.getOutputSizes(ImageFormat.YUV_420_888)
                val av= characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
                val level= characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)!!
                val minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)

                activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                // Share of the pixel array that is active, e.g. 4000 of 4032 pixels gives about
                // 0.992; it scales the physical sensor width down to the active area.
                val crop = activeArraySize!!.width().toFloat() / characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)!!.width
                val sensorWidth= characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!.width * crop
                // Horizontal field of view in degrees from the first listed focal length: 2·atan(w
                // / 2f), e.g. w = 6.4 mm and f = 4.0 mm give 2·atan(0.8), about 77.3 degrees.
                val angleX = 2 * atan(sensorWidth / 2.0 / characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!![0]) / PI * 180.0
                val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!!
                val physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!
                // Camera "0" with several focal lengths uses the second one for the reference
                // width, as findBestCameraId does for its reference.
                val focalIndex = if ( focalLengths.size > 1 && cameraId == "0") 1 else 0
                focusReferenceWidth= focalLengths[focalIndex]*((36f/physicalSize.width))

                val processedWrap = Ref.ObjectRef<Array<Size>?>()

                // JPEG sizes, extended on API 23+ by the high-resolution JPEG sizes; the Ref
                // wrapper hands the array to the capture configuration by reference.
                processedWrap.element= map.getOutputSizes(ImageFormat.JPEG)

                var yuvOutputSizes = map.getOutputSizes(ImageFormat.YUV_420_888)
                val rawRawWrap= Ref.ObjectRef<Array<Size>?>()
                rawRawWrap.element= map.getOutputSizes(ImageFormat.RAW_SENSOR)

                if (Build.VERSION.SDK_INT >= 23) {
                    val highResJpeg= map.getHighResolutionOutputSizes(ImageFormat.JPEG)
                    if (highResJpeg != null) {
                        processedWrap.element = processedWrap.element!! + highResJpeg
                        processedWrap.element!!.forEach {
                            it.width
                            it.height
                        }
                    }
                    val highResYuv = map.getHighResolutionOutputSizes(ImageFormat.YUV_420_888)
                    // The YUV and RAW lists are extended only when their base list exists.
                    if (highResYuv != null && yuvOutputSizes != null) {
                        yuvOutputSizes = yuvOutputSizes + highResYuv
                        highResYuv.forEach {
                            it.width
                            it.height
                        }
                    }
                    val highResRaw = map.getHighResolutionOutputSizes(ImageFormat.RAW_SENSOR)
                    if (highResRaw != null && rawRawWrap.element != null) {
                        rawRawWrap.element = rawRawWrap.element!! + highResRaw
                        highResRaw.forEach {
                            it.width
                            it.height
                        }
                    }
                }
                // Preview candidates are the sizes offered for both YUV_420_888 and SurfaceTexture
                // output.
                val sizes = SdkUtils.INSTANCE.intersect(yuvSizes!!, textureSizes)
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                // Raw capture is used only when the session asks for it and the camera lists
                // RAW_SENSOR sizes; otherwise the JPEG sizes drive the zoom configuration.
                if (controller?.session?.useRawCapture() == true && rawRawWrap.element != null) {
                    mirrored = true
                    controller!!.detection = MirroredCaptureConfig(sizes, rawRawWrap, angleX.toFloat())
                }
                else {
                    mirrored = false
                    controller!!.detection = ZoomCaptureConfig(sizes, processedWrap, angleX.toFloat())
                    // Compared with width and height swapped, e.g. a preview 1080 wide and 1920
                    // high matches a 1920 by 1080 YUV size.
                    isSizeMatched = yuvOutputSizes!!.any {
                        Log.i("gallifrey", "420  $it ${controller!!.previewSize!!.height} ${controller!!.previewSize!!.width}")
                        it.width == controller!!.previewSize!!.height && it.height == controller!!.previewSize!!.width
                    }
                }

                val executor = Executor { runnable ->
                    postSafely(handler, runnable)
                }

                // Device state callback: on open it stores the device and, on the main thread,
                // sizes the view and subscribes PreviewFrameCallback to the view's surface-texture
                // stream.
                val winner = object : CameraDevice.StateCallback() {
                    private fun updateViewSize(cam: CameraController3) {
                        cam.view!!.setSize(cam.controller!!.pictureSize!!.width, cam.controller!!.pictureSize!!.height)
                    }
                    private fun listenForSurface(cam: CameraController3, device: CameraDevice, handler: Handler) {
                        val callback = PreviewFrameCallback(cam, device, handler)
                        // Any previous cameraConfig has unsubscribe() called before it is replaced, so only
                        // one subscription is held.
                        cam.cameraConfig?.unsubscribe()
                        cam.cameraConfig = cam.view!!.surfaceTextureObservable!!.subscribe(callback)
                    }

                    override fun onOpened(camera: CameraDevice) {
                        // A device that opens while isStarted is set, or when there is no view, is
                        // closed again at once.
                        if (isStarted) {
                            camera.close()
                            return
                        }
                        // Shooting-mode parameters are applied to the device before anything else
                        // when the session enables them.
                        if (controller?.session?.isShootingModeEnabled() == true)
                            SamsungCameraHelper.INSTANCE.applyShootingModeParameters(camera)
                        if (view == null) {
                            camera.close()
                            return
                        }
                        this@CameraController3.mainThreadHandler!!.post { updateViewSize(this@CameraController3) }
                        setCameraDevice(this@CameraController3, camera)
                        camera.javaClass.toString()
                        view.toString()
                        view?.surfaceTextureObservable.toString()
                        this@CameraController3.mainThreadHandler?.post { listenForSurface(this@CameraController3, camera, mainThreadHandler) }
                    }

                    // Disconnection is ignored here; errors are reported to the controller with
                    // their code.
                    override fun onDisconnected(camera: CameraDevice) {
                    }

                    override fun onError(camera: CameraDevice, i: Int) {
                        controller!!.reportError(Exception("Camera on onError $i"))
                    }

                }
                // Device callbacks arrive on the handler passed to setHandlers.
                cameraManager!!.openCamera(cameraId, winner, handler)
            }
        } catch (e: Exception) {
            controller!!.reportError(e)
        }

    }

    /**
     * Sends one still capture to captureSurface; capturing blocks a second call until this
     * capture's result is handled or sending fails.
     */
    override fun captureStill(reconfigure: Boolean) {
        if (isStarted()) {
            return
        }

        val capturedTs = System.currentTimeMillis()

        // A nested session sends nothing; only closing2 is set.
        if (controller!!.session.nested()) {
            closing2 = true

            return
        }

        if (capturing) {
            return
        }

        try {
            capturing = true

            // Fixed-aperture sessions use the zero-shutter-lag template, others the still
            // template.
            val builder = if (controller?.session?.nested() == true) {
                createRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE)
            } else if (controller?.session?.fixAperture() == true) {
                createRequestBuilder(CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG)
            } else {
                createRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE)
            }

            // Both branches remove the preview and analysis surfaces, so the request targets only
            // the surface added next.
            if (controller?.session?.captureInOwnSession() == true) {
                builder.removeTarget(rawSurface!!)
                builder.removeTarget(previewSurface!!)
            } else {
                builder.removeTarget(previewSurface!!)
                builder.removeTarget(rawSurface!!)
            }


            if (controller?.session?.nested() == true) {
                builder.addTarget(rawSurface!!)
            } else {
                builder.addTarget(captureSurface!!)
            }

            // The tag carries the reconfigure flag, the nested flag and the start time that
            // handleCaptureResult puts into the bundle.
            val isFacingBack = controller?.session?.nested()!!
            builder.setTag(RequestInfo(reconfigure, isFacingBack, capturedTs))

            // includeExtras is true only here, so session extra keys reach still captures and not
            // the preview requests.
            applySettings(builder, true, false)

            captureCount += 1

            // Per-capture callback; its results go through handleCaptureResult with this call's
            // reconfigure flag.
            this.captureCallback = object: CameraCaptureSession.CaptureCallback() {
                private fun createSession(){
                    val outputs = listOf(previewSurface, rawSurface, captureSurface)

                    val sessionCallback = SessionStateCallback(this@CameraController3)
                    captureSession!!.device.createCaptureSession(outputs, sessionCallback, handler)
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
                    // A buffer lost on the analysis surface rebuilds the session with all three
                    // surfaces through SessionStateCallback.
                    if (target == rawSurface) {
                        createSession()
                    }
                }

                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    onCaptureResult(this@CameraController3, reconfigure, request, result)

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

                // An aborted sequence never reaches handleCaptureResult, so capturing is cleared
                // here instead.
                override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
                    super.onCaptureSequenceAborted(session, sequenceId)

                    exposureIndex
                    capturing = false
                }
            }

            JNIProccessor.getIsRejectMode()
            // Set so that this capture's handleCaptureResult takes focusState to 0 and clears
            // capturing; preview results handled under ZSL also decrement it.
            this.focusState = 1

            // In its own session or on reconfigure, a new session is built with the capture surface
            // alone, and the capture is sent only after onConfigured replaces captureSession.
            if (controller?.session?.captureInOwnSession() == true || reconfigure) {
                captureSession!!.device.createCaptureSession(listOf(captureSurface), object: CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        // The capture is sent only after the new session is configured; if
                        // configuration fails, no capture is sent and capturing stays true.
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
            capturing = false

            controller!!.reportError(e)
        } catch (e: IllegalStateException) {
            capturing = false

            controller!!.reportError(e)
        }
    }

    /**
     * Maps the stored preview size to a view matrix and applies it to the view on the main thread;
     * does nothing before setPendingCallback supplies a size.
     */
    override fun release() {
        frameSink?.let { previewSize ->
            val viewRect = controller!!.previewToViewMatrix(frameSink!!)

            previewSize.toString()
            Objects.toString(viewRect)

            mainThreadHandler!!.post {
                applyDisplayRegion(this@CameraController3, viewRect)
            }
        }
    }

    /**
     * Steps exposure compensation by one index in the metering direction or resets it to 0, then
     * restarts the repeating request so applySettings sends the new value. Returns false when
     * getExposure exceeds 0.3, before the first result, at the range ends, or when nothing
     * changes.
     */
    @Throws(CameraAccessException::class)
    override fun configure(metering: ExposureMetering): Boolean {
        if (getExposure() > .3) {
            return false
        }

        val direction = metering.getDirection()
        if (exposureCompensation == null) return false
        val c = characteristics ?: return false
        val range = c.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        Objects.toString(range)

        if (direction == ExposureDirection.Positive) {
            val newValue = exposureCompensation!! + 1
            // E.g. with a range of -12..12 and the index at 12, Positive yields 13, which is
            // rejected.
            if (newValue > range!!.upper) return false

            exposureCompensation = exposureCompensation!! + 1
            startRepeating()

            return true
        }

        if (direction == ExposureDirection.Negative) {
            val newValue = exposureCompensation!! - 1
            if (newValue < range!!.lower) return false

            exposureCompensation = exposureCompensation!! - 1
            startRepeating()

            return true
        }

        if (direction == ExposureDirection.Reset) {
            // Reset reports false when the index is already 0.
            if (exposureCompensation == 0) return false

            exposureCompensation = 0
            startRepeating()

            return true
        }

        return false
    }

    // Renders a value, including primitive arrays, object arrays and lists, as readable text.
    // Collections with maxItems or more entries are cut to maxItems entries followed by ",...".
    fun formatValue(value: Any?, maxItems:Int = 100): String {
        try {
            // Primitive arrays are boxed into lists; their elements are numbers or booleans, so
            // they take the plain "$it" branch.
            if (value is FloatArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is IntArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is LongArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is ByteArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is Array<*>) {
                // Object arrays and lists can hold MandatoryStreamCombination items on API 29+,
                // printed as their description and their stream list formatted recursively; each
                // stream prints its format and its widest size.
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is BooleanArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is List<*>) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (null == value) {
                // null renders as an empty string.
                return ""
            }
            // Any other value uses its toString.
            return "$value"
        } catch (e:Exception) {
            // A failure in any toString yields a fixed marker instead of propagating.
            return "!!exception!!"
        }
    }

    fun setExposureBias(bias: Float) {
        this.exposureBias = bias
    }
    /**
     * Stores the value in captureCount; the repeating listener passes the autofocus state here.
     */
    fun setIso(value: Int) {
        this.captureCount = value
    }

    /**
     * Sets control mode, autofocus mode and, when the session focus distance is nonzero, AF, AE
     * and AWB regions in sensor coordinates; applySettings calls it after its own AF mode choice,
     * so the mode set here is the one sent.
     */
    fun applyMeteringRegions(builder: CaptureRequest.Builder) {
        val sensorRect = characteristics!!.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        // 1 is CONTROL_MODE_AUTO in camera2.
        builder.set(CaptureRequest.CONTROL_MODE, 1)

        if (controller?.session?.isAutoFocusEnabled() == true) {
            // Manual focus when a value is set: distance interpolated between minimum and hyperfocal distance
            val minFocus = characteristics!!.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
            val hyperFocal = characteristics!!.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE)
            // AF mode 3 (continuous video in camera2) unless brightness and both distances allow
            // manual focus, e.g. minimum 10 D, hyperfocal 0.2 D and brightness 0.5 give 10 + (0.2
            // - 10) × 0.5 = 5.1 D with AF off.
            if (brightness == 0f || minFocus == null || hyperFocal == null) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, 3)
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, 0)
                val distance = minFocus + (hyperFocal - minFocus) * brightness
                builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance)
            }
        } else {
            // With autofocus disabled in the session, AF mode 1 (auto) is sent, which does not
            // scan until triggered.
            builder.set(CaptureRequest.CONTROL_AF_MODE, 1)
        }

        // Regions start as the whole active array mapped by toSensorRect and are replaced by the
        // session's metering region when one is set.
        if (controller?.session?.getFocusDistance() != 0F) {
            var afRect = controller!!.toSensorRect(sensorRect!!, false)
            var aeRect = controller!!.toSensorRect(sensorRect, true)

            controller?.session?.getMeteringRegion()?.let {
                afRect = controller!!.toSensorRect(it, false)
                aeRect = controller!!.toSensorRect(it, true)
            }

            // A 270 degree sensor mirrors both rectangles horizontally, e.g. width 4000 with left
            // 100 and right 600 gives left 3400 and right 3900.
            if (sensorOrientation == 270) {
                afRect = Rect(
                    sensorRect.width() - afRect.right,  // left
                    afRect.top,                            // top (same)
                    sensorRect.width() - afRect.left,   // right
                    afRect.bottom                          // bottom (same)
                )

                aeRect = Rect(
                    sensorRect.width() - aeRect.right,  // <- mirror X
                    aeRect.top,
                    sensorRect.width() - aeRect.left,
                    aeRect.bottom
                )
            }

            val weight = MeteringRectangle.METERING_WEIGHT_MAX

            val afPoint = arrayOf(MeteringRectangle(afRect, weight))
            val aePoint = arrayOf(MeteringRectangle(aeRect, weight))

            // Each region is sent only when the camera supports at least one region of that kind;
            // AWB reuses the AE rectangle.
            if (characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)!! > 0) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, afPoint)
            }
            if (characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)!! > 0) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, aePoint)
            }

            if (characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB)!! > 0) {
                builder.set(CaptureRequest.CONTROL_AWB_REGIONS, aePoint)
            }
        }
    }

    fun setMinFocusDistance(value: Float) {
        this.minFocusDistance = value
    }

    fun setFrameListener(listener: Subscription?) {
        this.cameraFrameListener = listener
    }



    /**
     * Writes closing: true makes the next setCallback report success after 200 ms without an
     * autofocus trigger.
     */
    fun setPreviewEnabled(enabled: Boolean) {
        this.closing = enabled
    }

    /**
     * Builds the shared request settings: zoom ratio, ISO, flash and torch, focus and metering,
     * crop and zoom windows, stabilisation, manual exposure, aperture, compensation and vendor
     * keys. A later set of the same key wins, so block order matters: the zoom window replaces the
     * crop window, and the session noise mode replaces the noise-off default.
     */
    fun applySettings(
        builder: CaptureRequest.Builder,
        includeExtras: Boolean,
        triggerPrecapture: Boolean
    ) {
        // One device model on API 30+ gets a fixed zoom ratio of 1.01.
        if (Build.MODEL.uppercase(Locale.ENGLISH).contains("CPH2579") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, 1.01f)
        }

        val session = controller?.session
        // A session ISO of 0 is not sent, and with no session nothing is sent.
        if (session == null || session.getIso() != 0) {
            if (controller?.session?.getIso() != null) {
                builder.set(CaptureRequest.SENSOR_SENSITIVITY, controller!!.session!!.getIso()!!)
            }
        }

        // torchEnabled is true when the session flash mode is "off", and then FLASH_MODE 0 (off)
        // is sent.
        if (torchEnabled) {
            builder.set(CaptureRequest.FLASH_MODE, 0)
            
            // On a camera other than "0" that has no flash unit, the torch of camera "0" is
            // switched off here and on in the branch below.
            if (cameraId != "0" && Build.VERSION.SDK_INT >= 23) {
                try {
                    val isFlashSupported = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                    if (!isFlashSupported) {
                        cameraManager?.setTorchMode("0", false)
                    }
                } catch (e: Exception) { }
            }
        } else {
            val flashMode = controller?.session?.getFlashMode()
            // "single" maps to FLASH_MODE 1 (single flash); every other mode to 2 (torch).
            if (flashMode == "single") {
                builder.set(CaptureRequest.FLASH_MODE, 1)
            } else {
                builder.set(CaptureRequest.FLASH_MODE, 2)
            }
            
            if (cameraId != "0" && Build.VERSION.SDK_INT >= 23) {
                try {
                    val isFlashSupported = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                    if (!isFlashSupported) {
                        cameraManager?.setTorchMode("0", true)
                    }
                } catch (e: Exception) { }
            }

            // The byte-array key is set only for the two device-name cases tested here.
            if (!(controller?.session?.getDeviceName() == "mi_note10_macro"
                    && controller?.session?.getProductCode() == "22")
                && controller?.session?.getDeviceName() != "mi_note10"
            ) {
                // non-qualifying device
            } else {
                try {
                    builder.set(hdrKey, byteArrayOf(1))
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }

        // This AF mode is overwritten by applyMeteringRegions on the next line.
        builder.set(
            CaptureRequest.CONTROL_AF_MODE,
            if (controller?.session?.isAutoFocusEnabled() == true) 3 else 1
        )

        applyMeteringRegions(builder)
        try {
            // Face detection is turned off (mode 0).
            builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, 0)
        } catch (_: Exception) {
        }

        val meteringRegion = controller?.session?.getMeteringRegion()

        // Crop window centred on the active array, using the controller's sensorOrientation as
        // scale and integer arithmetic, e.g. array 4000 by 3000, picture height 1000, scale 1:
        // left 1500, top 1500 - 375 = 1125, right 2500, bottom 1875.
        if (controller?.session?.isCropRegionEnabled() == true) {
            val cameraController = controller!!
            val size = cameraController.pictureSize!!
            val scale = cameraController.sensorOrientation
            val activeArraySize = activeArraySize
            if (activeArraySize != null) {
                builder.set(
                    CaptureRequest.SCALER_CROP_REGION,
                    Rect(
                        activeArraySize.width() / 2 - size.height / 2 * scale,
                        activeArraySize.height() / 2 - activeArraySize.height() * size.height / activeArraySize.width() / 2 * scale,
                        activeArraySize.width() / 2 + size.height / 2 * scale,
                        activeArraySize.height() / 2 + activeArraySize.height() * size.height / activeArraySize.width() / 2 * scale
                    )
                )
            }
        } else if (meteringRegion != null) {
            // Without crop mode, the session metering region itself becomes the crop region.
            builder.set(CaptureRequest.SCALER_CROP_REGION, meteringRegion)
        }


        if (controller?.session?.isZoomEnabled() == true) {
            val activeArraySize = activeArraySize
            if (activeArraySize != null) {
                // Centred window of 1/zoom of the array, e.g. 4000 by 3000 at zoom 2 gives left
                // 1000, top 750, right 3000, bottom 2250; it is set after the crop block, so it
                // replaces any crop region.
                val zoom = JNIProccessor.getInstance().mConfig.zoom

                builder.set(
                    CaptureRequest.SCALER_CROP_REGION,
                    Rect(
                        (activeArraySize.width() / 2 - activeArraySize.width() / zoom / 2f).toInt(),
                        (activeArraySize.height() / 2 - activeArraySize.height() / zoom / 2f).toInt(),
                        (activeArraySize.width() / 2 - activeArraySize.width() / zoom / 2f + activeArraySize.width() / zoom).toInt(),
                        (activeArraySize.height() / 2 - activeArraySize.height() / zoom / 2f + activeArraySize.height() / zoom).toInt()
                    )
                )
            }
        }

        if (initialized) {
            builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 1)
        }

        val sensitivityRange: Range<Int>? =
            characteristics!!.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
        val exposureRange: Range<Long>? =
            characteristics!!.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)

        val ranges = sensitivityRange != null && exposureRange != null

        // When AE off is available, the session's ISO and exposure time are clamped into the
        // sensor ranges, e.g. ISO 50 with a range of 100..3200 becomes 100.
        if (controller!!.session!!.isAutoExposureEnabled() && ranges) {
            if (characteristics!!.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)!!
                    .contains(CameraMetadata.CONTROL_AE_MODE_OFF)
            ) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF)

                val isoUpper = sensitivityRange!!.upper
                val isoLower = sensitivityRange.lower

                var isoValue = controller!!.session!!.getIsoValue()
                if (isoValue < isoLower) isoValue = isoLower
                if (isoValue > isoUpper) isoValue = isoUpper

                builder.set(CaptureRequest.SENSOR_SENSITIVITY, isoValue)

                var exposureTime = controller!!.session!!.getExposureTimeNs()

                val exposureUpper = exposureRange!!.upper
                val exposureLower = exposureRange.lower

                if (exposureTime < exposureLower) exposureTime = exposureLower
                if (exposureTime > exposureUpper) exposureTime = exposureUpper

                builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime)
                val maxFrameDuration: Long? =
                    characteristics!!.get(CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION)
                if (maxFrameDuration != null) {
                    // The frame duration sent is the maximum divided by 1000, e.g. 1,000,000,000
                    // ns becomes 1,000,000 ns.
                    builder.set(CaptureRequest.SENSOR_FRAME_DURATION, maxFrameDuration / 1000)
                }
            }
        }

        // Aperture 0, meaning none was found in setHandlers, or a fixed-aperture session sends
        // nothing.
        if (aperture != 0f) {
            if (controller?.session?.isApertureFixed() != true) {
                builder.set(CaptureRequest.LENS_APERTURE, aperture)
            }
        }

        exposureCompensation?.let { comp ->
            val sessionOffset = controller?.session?.getExposureCompensationOffset()
            val offset = sessionOffset ?: 0
            // The value sent is the index plus the session offset, e.g. 2 with offset -1 sends 1.
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, comp + offset)
        }

        try {
            // Dual sensor mode sets byte 2 and the stream resolutions; a rejected key skips the
            // rest of the block.
            if (controller?.session?.isDualSensorMode() == true) {
                builder.set(dualSensorModeKey, 2.toByte())
                controller?.session?.getStreamResolutions()?.let {
                    builder.set(captureStreamResolutionKey, it)
                }
            }
        } catch (_: Exception) {
        }
        if (controller?.session?.isRawEnabled() == true && rejectMode) {
            try {
                builder.set(CaptureKeys.postProcessReturnModeKey, 1.toByte())
                builder.set(flashModeKey, 1.toByte())
                builder.set(cameraSceneModeKey, 0)
            } catch (_: Exception) {
            }
        }

        if (includeExtras) {
            // Each extra key is built from its name and the value's runtime class; only Float,
            // Boolean, Int and Double values are set, and a failing key is skipped without
            // affecting the others.
            for ((keyName, value) in controller!!.session!!.getExtraKeys()) {
                try {

                    val key = CaptureKeys.keyConstructor.newInstance(keyName, value.javaClass) as CaptureRequest.Key<*>
                    when (value) {
                        is kotlin.Float -> builder.set(key as CaptureRequest.Key<Float>, value)
                        is Boolean -> builder.set(key as CaptureRequest.Key<Boolean>, value)
                        is Int -> builder.set(key as CaptureRequest.Key<Int>, value)
                        is Double -> builder.set(key as CaptureRequest.Key<Double>, value)
                    }
                } catch (_: Exception) {
                }
            }
        }

        try {
            builder.set(aeModeKey3, 1.toByte())
            builder.set(aeLockKey2, 1.toByte())
            builder.set(controlKey, 3.toByte())
        } catch (_: Exception) {
        }
        if (Build.BRAND.lowercase(Locale.getDefault()).contains("samsung")) {
            try {
                characteristics?.get(pafAvailableModeKey)
            } catch (_: Exception) {
            }

            try {
                builder.set(aeModeKey2, 1)
            } catch (_: Exception) {
            }
        }
        // JPEG quality is always 100.
        builder.set(CaptureRequest.JPEG_QUALITY, 100.toByte())

        // isWaiting false turns noise reduction off; a session noise mode set below replaces it.
        if (!isWaiting) {
            builder.set(
                CaptureRequest.NOISE_REDUCTION_MODE,
                0
            )
        }

        characteristics?.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.let { focalLengths ->
            for (focal in focalLengths) {
            }
        }

        // Edge and noise modes from the session are sent only when the camera lists them as
        // available.
        controller?.session?.getEdgeMode()?.let { mode ->
            val edgeMode = mode.toInt()
            characteristics?.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES)
                ?.takeIf { it.contains(edgeMode) }
                ?.let { builder.set(CaptureRequest.EDGE_MODE, edgeMode) }
        }

        controller?.session?.getNoiseReduction()?.let { mode ->
            val noiseMode = mode.toInt()
            val isSupported = characteristics?.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)
                ?.contains(noiseMode) == true
            
            if (isSupported) {
                builder.set(CaptureRequest.NOISE_REDUCTION_MODE, noiseMode)
            }
        }

        characteristics?.get(CameraCharacteristics.SCALER_CROPPING_TYPE)

        // HDR scene mode is requested while the controller reports running.
        if (controller!!.isRunning()) {
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_HDR)
        }

        // The AE precapture trigger is added only when the caller asks for it.
        if (triggerPrecapture) {
            builder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
            )
        }
    }

    override fun getName(): String? {
        return cameraId
    }

    override fun getDescription(): String? {
        return cameraDescription
    }

    /**
     * Reports through the callback whether autofocus completed; does nothing while isStarted is
     * set.
     */
    override fun setCallback(callback: CameraFeature.FeatureCallback) {
        if (!isStarted) {
            // First call after construction, or after setPreviewEnabled(true): success after 200
            // ms without triggering; without a handler nothing is reported.
            if (closing) {
                closing = false
                val handler = this.handler
                if (handler != null) {
                    handler.postDelayed(
                        Runnable { callback.onResult(this, true) }, 200L
                    )
                    return
                }
            } else {
                // A session that has already triggered autofocus succeeds at once.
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
                            this@CameraController3.sensorOrientation
                            callback.onResult(camera, success)
                        }
                    }
                }
                // Installed as listener so the repeating listener's settle notification reaches
                // the wrapper.
                this.listener = guardedCallback
                val handler1 = this.handler
                if (handler1 != null) {
                    // Fallback success after 2.8 s if autofocus never settles; the wrapper drops
                    // whichever result comes second.
                    handler1.postDelayed({ guardedCallback.onResult(this@CameraController3, true) }, 2800L)
                }
                val captureBuilder = createRequestBuilder(templateType)
                if (useAnalysisSurface) {
                    captureBuilder.addTarget(rawSurface!!)
                }
                if (usePreviewSurface) {
                    captureBuilder.addTarget(previewSurface!!)
                }
                applySettings(captureBuilder, false, false)
                try {
                    // The repeating request is reissued first, then a single capture with the same
                    // settings plus AF_TRIGGER_START starts the scan.
                    captureSession?.setRepeatingRequest(
                        captureBuilder.build(), captureListener, this.handler
                    )
                    captureBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START
                    )
                    captureSession?.capture(captureBuilder.build(), captureListener, this.handler)
                } catch (e: Exception) {
                    // Any failure to send reports false at once.
                    guardedCallback.onResult(this, false)
                }
            }
        }
    }

    /**
     * Creates the analysis and capture readers and a capture session over the target's surface,
     * then starts the repeating preview request in onConfigured; allowFallback makes failures
     * close the device once instead of being reported.
     */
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
            // torchEnabled follows the session flash mode: true exactly when it is "off".
            torchEnabled = controller?.session?.flashMode == "off"
            val previewSize = controller!!.previewSize
            val pictureSize = controller!!.pictureSize
            previewSurface = target.surface
            // Analysis reader at the picture size with width and height swapped, e.g. 4000 by 3000
            // gives a 3000 by 4000 reader holding up to 3 images.
            imageReader = ImageReader.newInstance(
                pictureSize!!.height, pictureSize.width, ImageFormat.YUV_420_888, 3
            )
            rawSurface = imageReader!!.surface
            imageReader!!.setOnImageAvailableListener(
                this, handler
            )
            // Each of these three conditions clears opened, so the YUV capture reader below is not
            // chosen.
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
                // Outside reject mode the JPEG reader holds 3 images, and burstCount keeps that
                // value for later calls.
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
            // Both readers share this class as listener; onImageAvailable tells them apart by the
            // reader passed in.
            captureReader?.setOnImageAvailableListener(
                this, handler
            )
            val stateCallback: CameraCaptureSession.StateCallback =
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        // With fallback allowed the device is closed once; otherwise the failure
                        // is reported.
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
                        // The session is stored before anything else so later requests use it;
                        // when isStarted is already set, the session and device are closed
                        // instead.
                        setCaptureSession(this@CameraController3, session)
                        if (!isStarted) {
                            try {
                                val captureBuilder = createRequestBuilder(templateType)
                                if (useAnalysisSurface) {
                                    captureBuilder.addTarget(getRawSurface(this@CameraController3)!!)
                                }
                                if (usePreviewSurface) {
                                    captureBuilder.addTarget(getPreviewSurface(this@CameraController3)!!)
                                }
                                val rb = createRequestBuilder(
                                    CameraDevice.TEMPLATE_STILL_CAPTURE
                                )
                                // If the still template's default request contains the
                                // post-process return key, the shared state is told, and reject
                                // mode turns on when the session supports it too.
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
                                // The first preview request gets applySettings only when the
                                // session has already triggered autofocus; otherwise the template
                                // defaults are sent.
                                if (controller?.session?.isAutoFocusTriggered == true) {
                                    applySettings(captureBuilder, false, false)
                                }
                                // getAutoFocusState returns captureListener, the same listener
                                // every later repeating request uses.
                                session.setRepeatingRequest(
                                    captureBuilder.build(), getAutoFocusState(this@CameraController3), handler
                                )
                            } catch (e: CameraAccessException) {
                                controller!!.reportError(e)
                            }
                        } else {
                            session.close()
                            getCameraDevice(this@CameraController3)?.close()
                        }
                    }
                }
            // Session layouts: vendor output configurations on API 24+, shared preview and
            // analysis surfaces, all three surfaces, preview-only variants, or preview and
            // analysis when there is no capture surface.
            if (Build.VERSION.SDK_INT >= 24 && controller?.session?.supportsSamsungOutputConfig() == true) {
                cameraDevice!!.createCaptureSessionByOutputConfigurations(
                    listOf(
                        SamsungCameraHelper.INSTANCE.createOutputConfiguration(
                            previewSurface!!, "surface", 1
                        ),
                        SamsungCameraHelper.INSTANCE.createOutputConfiguration(
                            rawSurface!!, "previewSurface", 1
                        ),
                        SamsungCameraHelper.INSTANCE.createOutputConfiguration(
                            captureSurface!!, "captureSurface", 2
                        )
                    ), stateCallback, handler
                )
            } else if (controller?.session?.supportsSharedSurfaces() == true) {
                cameraDevice!!.createCaptureSession(
                    Arrays.asList(previewSurface, rawSurface), stateCallback, handler
                )
            } else if (captureSurface != null) {
                if (!controller!!.session.isPreviewOnly) {
                    cameraDevice!!.createCaptureSession(
                        Arrays.asList(captureSurface, previewSurface, rawSurface), stateCallback, handler
                    )
                } else if (usePreviewSurface) {
                    if (!controller!!.session.isRawOnly) {
                        cameraDevice!!.createCaptureSession(
                            Arrays.asList(captureSurface, rawSurface, previewSurface), stateCallback, handler
                        )
                    } else {
                        val superLevel = controller!!.session.superResolutionLevel
                        // With a super resolution level on API 28+, the level is passed as the
                        // session type and callbacks are posted to the handler.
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
                    // Preview-only without usePreviewSurface configures the raw reader alone.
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
            // A failure in setup or in the fallback itself is reported to the controller.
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

    /**
     * Quits the frame thread when the object is collected; messages already due are still
     * delivered.
     */
    fun finalize() {
        cameraThread.quitSafely()
    }

    /**
     * Rebuilds the repeating preview request used by setCallback, without the autofocus trigger.
     * The analysis surface is targeted only when useAnalysisSurface is set, and the preview surface
     * only when usePreviewSurface is set. With neither, setRepeatingRequest rejects the target-less
     * request. With no session, nothing is sent.
     */
    @Throws(CameraAccessException::class)
    fun startRepeating() {
        val captureBuilder = createRequestBuilder(templateType)

        if (useAnalysisSurface) {
            captureBuilder.addTarget(rawSurface!!)
        }
        if (usePreviewSurface) {
            captureBuilder.addTarget(previewSurface!!)
        }

        applySettings(captureBuilder, false, false)

        captureSession?.setRepeatingRequest(
            captureBuilder.build(), captureListener, handler
        )
    }

    /**
     * Receives a RenderScript buffer, converts it from YUV into allocation and copies the pixels
     * into bitmap; the holder built afterwards exposes only that bitmap, with no buffers or
     * strides.
     */
    override fun onBufferAvailable(allocation: Allocation?) {
        allocation?.ioReceive()

        yuvConverter?.forEach(this.allocation)
        this.allocation?.copyTo(bitmap)

        bitmap.toString()
        object : ImageHolder {
            override fun getBitmap(): Bitmap? =
                getPreviewBitmap(this@CameraController3)

            override fun getSize(): IntSize =
                controller!!.pictureSize!!

            override fun orientation(): Int {
                return getSensorOrientation(this@CameraController3)
            }

            override fun close() {}

            override fun getBuffer(): ByteBuffer? =
                null
            override fun getBufferStride(): Int =
                0
            override fun getJpegDecodeRegion(): Rect? =
                null
            override fun getUVBuffer(): ByteBuffer? =
                null
            override fun getUbufferStride(): Int =
                0
            override fun getVBuffer(): ByteBuffer? =
                null
            override fun getVbufferStride(): Int =
                0

            override fun hasBitmap(): Boolean {
                return true
            }

            override fun hasJPEG(): Boolean {
                return false
            }

            override fun isDistanceValid(): Boolean =
                true
        }
    }

    /**
     * Returns captureCount, which holds the last stored autofocus state or the capture count.
     */
    val cameraWidth: Int
        get() = captureCount
    fun getExposureBias(): Int = exposureIndex
    /**
     * Returns exposureBias, the last lens focus distance.
     */
    fun getZoomRatio2(): Float = exposureBias
    fun isPrimaryOption(): Boolean = primaryOption
    fun isSecondaryOption(): Boolean = secondaryOption

    /**
     * Entry point for both readers: analysis frames go straight to the controller as preview
     * frames, while capture frames, and analysis frames while a busy capture waits, are wrapped
     * and paired with waiting results in pendingFrames.
     */
    override fun onImageAvailable(reader: ImageReader) {
        // True when the head future still waits for a frame and the session is busy; then analysis
        // frames take the capture path below.
        val needsImage = pendingFrames.size != 0
            && pendingFrames.first.isDone.not()
            && controller!!.getSession().isBusy()
        var image: Image? = null
        if (reader == imageReader && !needsImage) {
            // non-blocking image capture
            try {
                // acquireLatestImage drops older queued frames, so the preview lags by at most one
                // frame; a failure leaves image null and nothing is sent.
                image = reader.acquireLatestImage()
            } catch (e: Exception) {
            }
            if (image != null) {
                val previewImage = image
                // YUV holder over the three planes; its close releases the Image, so the
                // controller must close it to free the reader slot.
                val imageHolder1: ImageHolder = object : ImageHolder {
                    private var decodeRegion: Rect? = null

                    override fun getImage(): Image {
                        return previewImage
                    }

                    override fun getSize(): IntSize = controller!!.getFrameSize()!!
                    override fun isDistanceValid(): Boolean = true
                    override fun getBitmap(): Bitmap? = null
                    override fun hasJPEG(): Boolean = false
                    override fun hasBitmap(): Boolean = false
                    override fun getUbufferStride(): Int = previewImage.planes[1].rowStride
                    override fun getVbufferStride(): Int = previewImage.planes[2].rowStride
                    override fun getUPixelStride(): Int = previewImage.planes[1].pixelStride
                    override fun getVPixelStride(): Int = previewImage.planes[2].pixelStride
                    override fun orientation(): Int = sensorOrientation
                    override fun getUVBuffer(): ByteBuffer = previewImage.planes[1].buffer
                    override fun getVBuffer(): ByteBuffer = previewImage.planes[2].buffer
                    override fun getYPixelStride(): Int = previewImage.planes[0].pixelStride
                    override fun close() {
                        previewImage.close()
                    }

                    override fun getBuffer(): ByteBuffer {
                        return previewImage.planes[0].buffer
                    }

                    override fun getBufferStride(): Int {
                        return previewImage.planes[0].rowStride
                    }

                    override fun getJpegDecodeRegion(): Rect? = decodeRegion
                }

                // The decode region stays null for preview frames.
                controller!!.onPreviewFrame(imageHolder1, this)
            }
            return
        }

        // A failure to acquire, for example when the reader's image limit is reached, leaves image
        // null and skips the loop.
        image = try {
            reader.acquireNextImage()
        } catch (e: Exception) {
            e.toString()
            null
        }
        image.toString()
        Thread.currentThread().toString()
        // Drains every queued image: acquireNextImage returns null when none remain, and an
        // exception ends the loop.
        while (image != null) {
            val previewSize = controller!!.getPreviewSize()
            val zoomRatio = controller!!.getZoomRatio()
            // horizontal start of the crop window, kept inside the frame
            val cropOffset = zoomRatio * previewSize!!.height - previewSize.width / 2
            var region = if (cropOffset <= 0) 0 else {
                if (previewSize.width + cropOffset >= previewSize.height) previewSize.height - previewSize.width else cropOffset.toInt()
            }
            val scale = exposureBias.toDouble()
            // At 90 degrees the window starts at region; at other orientations it is mirrored from
            // the right edge, e.g. region 0 on the 1080 by 1920 preview gives 0..1080 at 90 and
            // 840..1920 otherwise, both 1080 high.
            var jpegDecodeRegion = if (sensorOrientation == 90) Rect(
                region,
                0,
                region + previewSize.width,
                previewSize.width
            ) else Rect(
                previewSize.height - region - previewSize.width,
                0,
                previewSize.height - region,
                previewSize.width
            )
            reader.imageFormat
            reader.width
            reader.height
            image.width
            image.height
            image.planes.size
            image.planes[0].buffer.toString()
            if (image.format == ImageFormat.JPEG) {
                val jpegImage = image
                // JPEG decoding runs on the single executor; cropOffset and exposureBias travel in
                // the parameters named rotation and screenHeight.
                executor.submit {
                    decodeImageRegion(jpegImage,
                        this@CameraController3,
                        Ref.ObjectRef<Rect>().apply { element = jpegDecodeRegion },
                        cropOffset,
                        scale,
                        true,
                        previewSize)
                }
            } else if (image.format == ImageFormat.RAW_SENSOR) {
                image.width
                image.height
                val planes = image.planes
                for (plane in planes) {
                    plane.pixelStride
                    plane.rowStride
                }
                val frame = image
                // RAW holder: white level read from the characteristics, black level fixed at 64,
                // and CFA arrangement read once at creation, 0 when unknown; getDngImage exposes
                // the Image for DNG writing.
                val imageHolder2: ImageHolder = object : ImageHolder {
                    private val colorFilterArrangement: Int

                    override fun getSize(): IntSize {
                        return controller!!.getPreviewSize()!!
                    }

                    override fun isDistanceValid(): Boolean {
                        return true
                    }

                    override fun isRaw(): Boolean {
                        return true
                    }

                    override fun orientation(): Int {
                        return sensorOrientation
                    }

                    override fun getBuffer(): ByteBuffer {
                        return frame.planes[0].buffer
                    }

                    override fun getBufferStride(): Int {
                        return frame.planes[0].rowStride
                    }

                    override fun getWhiteLevel(): Int {
                        return characteristics!!
                            .get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL)!!
                    }

                    override fun getBlackLevel(): Int {
                        return 64
                    }

                    override fun getJpegDecodeRegion(): Rect? {
                        return jpegDecodeRegion
                    }

                    override fun getUVBuffer(): ByteBuffer? {
                        return null
                    }

                    override fun getVBuffer(): ByteBuffer? {
                        return null
                    }

                    override fun getBitmap(): Bitmap? {
                        return null
                    }

                    override fun hasJPEG(): Boolean {
                        return false
                    }

                    override fun hasBitmap(): Boolean {
                        return false
                    }

                    override fun close() {
                        frame.close()
                    }

                    override fun getRawType(): Int {
                        return colorFilterArrangement
                    }

                    override fun getDngImage(): Image? {
                        return frame
                    }

                    init {
                        colorFilterArrangement = characteristics!!.get(
                            CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT
                        ) ?: 0
                    }
                }

                // choose next future
                var imageHolderFuture: SettableFuture<ImageHolder?>? = null
                // The first waiting future gets this frame and leaves the queue; if none waits, a
                // completed future goes to the head, where the next handleCaptureResult finds it
                // done.
                for (candidate in pendingFrames) if (!candidate.isDone) {
                    imageHolderFuture = candidate
                    break
                }

                // fill future
                if (imageHolderFuture != null) {
                    pendingFrames.remove(imageHolderFuture)
                    imageHolderFuture.set(imageHolder2)
                } else {
                    pendingFrames.push(SettableFuture.create<ImageHolder?>().also {
                        it.set(imageHolder2)
                    })
                }
            } else {
                val rawImage = image
                // YUV capture holder; getSrcImage exposes the Image itself and close releases it.
                val imageHolder2: ImageHolder = object : ImageHolder {
                    override fun getSrcImage(): Image {
                        return rawImage
                    }

                    override fun getSize(): IntSize {
                        return controller!!.getPreviewSize()!!
                    }

                    override fun isDistanceValid(): Boolean {
                        return true
                    }

                    override fun orientation(): Int {
                        return sensorOrientation
                    }

                    override fun getBuffer(): ByteBuffer {
                        return rawImage.planes[0].buffer
                    }

                    override fun getBufferStride(): Int {
                        return rawImage.planes[0].rowStride
                    }

                    override fun getUbufferStride(): Int {
                        return rawImage.planes[1].rowStride
                    }

                    override fun getVbufferStride(): Int {
                        return rawImage.planes[2].rowStride
                    }

                    override fun getJpegDecodeRegion(): Rect? {
                        return jpegDecodeRegion
                    }

                    override fun getUVBuffer(): ByteBuffer {
                        return rawImage.planes[1].buffer
                    }

                    override fun getVBuffer(): ByteBuffer {
                        return rawImage.planes[2].buffer
                    }

                    override fun getBitmap(): Bitmap? {
                        return null
                    }

                    override fun hasJPEG(): Boolean {
                        return false
                    }

                    override fun hasBitmap(): Boolean {
                        return false
                    }

                    override fun close() {
                        rawImage.close()
                    }
                }

                // choose next future
                var imageHolderFuture: SettableFuture<ImageHolder?>? = null
                for (candidate in pendingFrames) if (!candidate.isDone) {
                    imageHolderFuture = candidate
                    break
                }
                imageHolderFuture.toString()
                reader.imageFormat
                reader.width
                reader.height
                image.width
                image.height
                image.planes.size
                image.planes[0].buffer.toString()

                // fill future
                if (imageHolderFuture != null) {
                    pendingFrames.remove(imageHolderFuture)
                    imageHolderFuture.set(imageHolder2)
                } else {
                    pendingFrames.push(SettableFuture.create<ImageHolder?>().also {
                        it.set(imageHolder2)
                    })
                }
            }
            try {
                // Next queued image; an exception ends the drain.
                image = reader.acquireNextImage()
                image.toString()
                Thread.currentThread().toString()
            } catch (e: Exception) {
                break
            }
        }
    }

    /**
     * True when compensation sits at the bottom of the range, e.g. -12 in -12..12; while
     * compensation is null it is true only if the range is missing too.
     */
    override fun isReady(): Boolean {
        val range = characteristics!!.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        return exposureCompensation == range?.lower
    }

    /**
     * True once autofocus has settled in the last capture result (locked either way, or passively
     * focused). Before any result, or when the camera reports no autofocus state, it is settled.
     */
    override fun isRunning(): Boolean {
        val afState = lastResult?.get(CaptureResult.CONTROL_AF_STATE) ?: return true
        return afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
            afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED ||
            afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
    }

    /**
     * True when compensation sits at the top of the range.
     */
    override fun isSupported(): Boolean {
        return exposureCompensation == characteristics!![CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE]?.upper
    }

    /**
     * Releases the camera: switches off the torch of camera "0" when this camera has no flash,
     * drops the surface subscription, stops the repeating request, closes the session, detaches
     * reader listeners, recycles the bitmap and closes the device, each close in its own try so
     * one failure does not stop the rest.
     */
    override fun start() {
        super.start()
        if (cameraId != "0" && Build.VERSION.SDK_INT >= 23) {
            try {
                // switch off the torch of camera "0" when this camera has no flash of its own
                if (characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) != true) {
                    cameraManager?.setTorchMode("0", false)
                }
            } catch (e: Exception) {
            }
        }

        // camera state
        cameraConfig?.unsubscribe()
        // Cleared so a later open subscribes afresh.
        cameraConfig = null

        // close capture session/surfaces
        if (captureSession != null) {
            try {
                captureSession!!.stopRepeating()
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            try {
                captureSession!!.close()
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            bitmap?.recycle()
            // Detaching the listeners keeps late frames from reaching onImageAvailable after the
            // session is closed.
            imageReader?.setOnImageAvailableListener(null, null)
            captureReader?.setOnImageAvailableListener(null, null)
            inputAllocation?.setOnBufferAvailableListener(null)
        }

        // close camera device
        if (cameraDevice != null) {
            try {
                cameraDevice!!.close()
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Throws a NullPointerException before the device has opened; callers need the device opened
     * by setHandlers.
     */
    fun createRequestBuilder(templateType: Int): CaptureRequest.Builder {
        return cameraDevice!!.createCaptureRequest(templateType)
    }

    companion object {
        /**
         * Loads the camera characteristics and completes the future with the capture metadata JSON.
         */
        private fun completeWithSettings(
            controller: CameraController3,
            infoFuture: SettableFuture<JSONObject>,
            request: CaptureRequest,
            result: CaptureResult,
            flag: Boolean
        ) {
            controller.apply {
                // Runs on its own thread; it reloads the characteristics and replaces the shared
                // field, which buildCaptureJson then reads.
                characteristics = cameraManager!!.getCameraCharacteristics(cameraId)
                val chars = characteristics
                infoFuture.set(buildCaptureJson(chars!!, request, result, flag))
            }
        }

        /**
         * Combines the frame with the focus flag, optional DngCreator and the capture and result
         * times; no frame gives no bundle.
         */
        private fun buildCaptureBundle(
            frameResult: Ref.BooleanRef,
            dngCreator: DngCreator?,
            startTime: Long?,
            now: Long,
            imageHolder: ImageHolder?
        ): WrappedImageHolder? {
            return imageHolder?.let {
                WrappedImageHolder(
                    it,
                    frameResult,
                    dngCreator,
                    startTime,
                    now
                )
            }
        }

        /**
         * Hands the transformed capture future to the controller.
         */
        private fun dispatchTransform(
            controller: CameraController3,
            transformFuture: ListenableFuture<WrappedImageHolder?>
        ) {
            val ctrlFeature = controller.getController()
            ctrlFeature!!.onTransform(transformFuture, controller)
        }

        /**
         * Decodes the region from the JPEG buffer and wraps it in a CapturedImageHolder.
         */
        private fun decodeImageRegion(
            image: Image,
            controller: CameraController3,
            regionInfo: Ref.ObjectRef<Rect>,
            rotation: Double,
            screenHeight: Double,
            flag: Boolean,
            size: IntSize
        ) {
            // Priority is raised for the decode and restored after a successful region decode.
            ThreadPriorityManager.instance.boostThreadPriority()
            val startTime = System.currentTimeMillis()

            // The whole JPEG is copied out of the plane, leaving the buffer position at its end.
            val buffer: ByteBuffer = image.planes[0].buffer
            val remaining = buffer.remaining()
            val bytes = ByteArray(remaining)
            buffer.get(bytes)

            val output = Ref.ObjectRef<ImageHolder?>()
            var decoder: BitmapRegionDecoder? = null
            try {
                decoder = BitmapRegionDecoder.newInstance(bytes, 0, remaining, true)
            } catch (e: IOException) {
                // decoder stays null
            }
            decoder!!

            // A JPEG whose decoded size differs from the Image size completes the next waiting
            // future with null, since output is not filled on this path, and buildCaptureBundle
            // then yields null.
            if (decoder.width != image.width || decoder.height != image.height) {
                controller.getHandler()?.post { queueDecodedImage(controller, output) }
            } else {
                val width = decoder.width
                val height = decoder.height
                val options = BitmapFactory.Options()
                // Full-resolution region decode with no subsampling or density scaling.
                options.inSampleSize = 1
                options.inJustDecodeBounds = false
                options.inPreferQualityOverSpeed = false
                options.inScaled = false

                val bitmap = decoder.decodeRegion(regionInfo.element, options)

                output.element = CapturedImageHolder(
                    startTime,
                    image,
                    controller,
                    bytes,
                    screenHeight,
                    buffer,
                    bitmap,
                    regionInfo,
                    flag
                )
                ThreadPriorityManager.instance.restoreThreadPriority()

                // The holder goes back to the handler thread to fill pendingFrames.
                controller.getHandler()?.post { queueDecodedRegion(controller, output) }
            }
        }

        /**
         * Completes the first unfinished pending frame, or queues an already completed one at the front.
         */
        private fun queueDecodedImage(
            controller: CameraController3,
            regionOutput: Ref.ObjectRef<ImageHolder?>
        ) {
            val objectFuture = controller.pendingFrames.firstOrNull { !it.isDone }
            if (objectFuture != null) {
                controller.pendingFrames.remove(objectFuture)
                objectFuture.set(regionOutput.element)
                return
            }
            val fallback = controller.pendingFrames
            val completed = SettableFuture.create<ImageHolder?>()
            completed.set(regionOutput.element)
            fallback.push(completed)
        }

        /**
         * Completes the first unfinished pending frame, or queues an already completed one at the front.
         */
        private fun queueDecodedRegion(
            controller: CameraController3,
            regionOutput: Ref.ObjectRef<ImageHolder?>
        ) {
            val objectFuture = controller.pendingFrames.firstOrNull { !it.isDone }
            if (objectFuture != null) {
                controller.pendingFrames.remove(objectFuture)
                objectFuture.set(regionOutput.element)
                return
            }
            val fallback = controller.pendingFrames
            val completed = SettableFuture.create<ImageHolder?>()
            completed.set(regionOutput.element)
            fallback.push(completed)
        }

        /**
         * Posts the runnable; a null one throws at the !!.
         */
        private fun postSafely(handler: Handler, runnableTry: Runnable?) {
            handler.post(runnableTry!!)
        }

        /**
         * Returns the capture reader's surface.
         */
        fun getDepthSurface(controller: CameraController3): Surface? {
            return controller.captureSurface
        }

        fun getCharacteristics(controller: CameraController3): CameraCharacteristics? {
            return controller.characteristics
        }

        /**
         * Runs once per flag: clears configured, closes the device and calls setHandlers again,
         * which reselects and reopens the camera.
         */
        private fun closeDeviceOnce(frameResult: Ref.BooleanRef, controller: CameraController3) {
            if (!frameResult.element) {
                frameResult.element = true
                controller.configured = false
                try {
                    controller.cameraDevice?.close()
                } catch (e: Exception) {
                }
                controller.setHandlers(controller.getHandler()!!, controller.getMainThreadHandler()!!)
            }
        }

        /**
         * Returns exposureCompensation; setPendingSequenceId writes it.
         */
        fun getPendingSequenceId(controller: CameraController3): Int? {
            return controller.exposureCompensation
        }

        private fun postIfAvailable(controller: CameraController3, runnable: Runnable?) {
            controller.getHandler()?.post(runnable!!)
        }

        fun isOpened(controller: CameraController3): Boolean {
            return controller.configured
        }

        fun getResultListener(controller: CameraController3): CameraFeature.FeatureCallback? {
            return controller.listener
        }

        private fun applyDisplayRegion(controller: CameraController3, matrix: Matrix) {
            controller.getView()!!.setDisplayRegion(matrix)
        }

        /**
         * Returns the repeating listener, captureListener.
         */
        fun getAutoFocusState(controller: CameraController3): CameraCaptureSession.CaptureCallback? {
            return controller.captureListener
        }

        fun getCaptureCallback(controller: CameraController3): CameraCaptureSession.CaptureCallback? {
            return controller.captureCallback
        }

        fun getCaptureSession(controller: CameraController3): CameraCaptureSession? {
            return controller.captureSession
        }

        fun getCameraDevice(controller: CameraController3): CameraDevice? {
            return controller.cameraDevice
        }

        fun getSensorOrientation(controller: CameraController3): Int {
            return controller.sensorOrientation
        }

        fun getRawSurface(controller: CameraController3): Surface? {
            return controller.rawSurface
        }

        fun getPreviewBitmap(controller: CameraController3): Bitmap? {
            return controller.bitmap
        }

        fun getPreviewSurface(controller: CameraController3): Surface? {
            return controller.previewSurface
        }

        /**
         * Entry from both capture listeners into handleCaptureResult.
         */
        fun onCaptureResult(
            controller: CameraController3,
            flag: Boolean,
            request: CaptureRequest,
            result: CaptureResult
        ) {
            controller.handleCaptureResult(flag, request, result)
        }

        fun setPendingSequenceId(controller: CameraController3, integer: Int?) {
            controller.exposureCompensation = integer
        }

        fun setLastRequest(controller: CameraController3, request: CaptureRequest?) {
            controller.lastRequest = request
        }

        fun setLastResult(controller: CameraController3, result: TotalCaptureResult?) {
            controller.lastResult = result
        }

        fun setCaptureSession(controller: CameraController3, session: CameraCaptureSession?) {
            controller.captureSession = session
        }

        fun setCameraDevice(controller: CameraController3, device: CameraDevice?) {
            controller.cameraDevice = device
        }

        /**
         * Stores the size that release maps to the view.
         */
        fun setPendingCallback(controller: CameraController3, size: IntSize?) {
            controller.frameSink = size
        }

        fun setRejectMode(controller: CameraController3, flag: Boolean) {
            controller.rejectMode = flag
        }

        /**
         * Writes capturing, which gates captureStill.
         */
        fun setBusy(controller: CameraController3, busy: Boolean) {
            controller.capturing = busy
        }

        private fun invokeCallback(controller: CameraController3, feature: CameraFeature.FeatureCallback) {
            controller.setCallback(feature)
        }

        /**
         * Reports a failed result for this controller.
         */
        private fun notifyListener(callback: CameraFeature.FeatureCallback, controller: CameraController3) {
            callback.onResult(controller, false)
        }
    }
}
