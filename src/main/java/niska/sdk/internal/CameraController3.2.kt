package niska.sdk.internal

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.renderscript.Allocation
import android.util.Size
import android.view.Surface
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Handles capture results from a camera2 session and builds vendor metadata keys through
 * reflective Key constructors. Construction throws one of the declared reflection exceptions if a
 * constructor cannot be found or invoked.
 */
class CameraController3 @Throws(
    IllegalAccessException::class,
    InstantiationException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
) constructor(context: Context, cameraId: String) :
    CameraFeature(context),
    ImageReader.OnImageAvailableListener,
    Allocation.OnBufferAvailableListener {
    private val pendingFrames = LinkedList<Any>()
    private var isWaiting = true
    private var configured = true
    private val mExecutor: ExecutorService
    private val mCameraThread: HandlerThread
    private val mBackgroundHandler: Handler
    private var focusState = 0
    private var exposureIndex = 0
    private var autoFocusEnabled2 = false
    private val autoFocusReady = true
    private val previewEnabled = true
    private var exposureCompensation: Int? = null
    private val templateType: Int = CameraDevice.TEMPLATE_PREVIEW
    private var cameraId: String = "0"
    private var closing = true
    private var sensorOrientation = 90
    private var activeArraySize: Rect? = null
    private var captureListener: CameraCaptureSession.CaptureCallback

    private var cameraId2: String
    private var burstCount = 2
    private val dngConstructor: Constructor<*>

    init {
        this.cameraId2 = cameraId
        captureListener =
            (object : CameraCaptureSession.CaptureCallback() {
                // Starts at construction time, so the first throttled update cannot happen within
                // 200 ms of creating the controller.
                private var lastUpdateMillis = System.currentTimeMillis()
                private val minIntervalMillis = 200


                // Both locked outcomes and passive focus count as settled; any scanning state does
                // not.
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
                    // When isZslEnabled() holds, the result is forwarded and preview turned off
                    // before the last request and result are recorded.
                    if (isZslEnabled()) {
                        onCaptureResult(false, request, result)
                        setPreviewEnabled(false)
                    }
                    setLastRequest(request)
                    setLastResult(result)

                    val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                    if (afState != null) {
                        // Notify only when autofocus has just settled
                        val canDispatch =
                            !isAfSettled(lastAfState) && isAfSettled(afState)
                        if (canDispatch) {
                            // handler must be set by the time autofocus first settles, or the !!
                            // throws inside this callback.
                            handler!!.post {
                                resultListener?.onResult(
                                    this@CameraController3, true
                                )
                            }
                        }

                        val resultExp = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION)
                        exposureCompensation = resultExp
                        // Both !! assertions throw if characteristics are not available or lack a
                        // compensation step. This runs for every result that reports an autofocus
                        // state.
                        val characteristics = getCharacteristics()!!
                        val compensationStep = characteristics.get(
                            CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP
                        )!!

                        // The step is a rational amount of EV per unit; for example, a step of 1/3
                        // gives about 0.333.
                        val evValue = compensationStep.floatValue()
                        setExposure(evValue)

                        exposureCompensation?.let {
                            // The reported compensation index is scaled by the step, so an index
                            // of 2 with a 1/3 step passes about 0.667. This is skipped when the
                            // result carries no compensation value.
                            setZoom(it * evValue)
                        }

                        if (afState != lastAfState) {
                            zoom
                        }
                        setIso(afState)
                        val focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE)
                        // A result without a focus distance is passed on as 0.
                        setExposureBias(focusDistance ?: 0f)
                        val minFocusDistance = getCharacteristics()!!.get(
                            CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE
                        )
                        //Device has lens capable of changing distance to lens
                        if (minFocusDistance != null) {
                            // A minimum focus distance of 0 marks a fixed-focus lens, so only a
                            // positive value is forwarded.
                            if (minFocusDistance > 0) {
                                setFocusDistance2(minFocusDistance)
                            }
                        }
                    }
                    val exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME)
                    val exposureNanos: Float? = exposure?.toFloat()
                    val iso = result.get(CaptureResult.SENSOR_SENSITIVITY)
                    val isoValue: Float? = iso?.toFloat()
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)

                    // Both exposure time and sensitivity are required. A missing AE state counts
                    // as not searching, so only the searching state holds the update back.
                    if (exposureNanos != null && isoValue != null && (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_SEARCHING)) {
                        val now = System.currentTimeMillis()
                        // The gap must be strictly greater than 200 ms, measured from the last
                        // applied update rather than the last result. With lastUpdateMillis at 0,
                        // results at 150 and 200 ms are skipped and one at 250 ms goes through.
                        if (now - lastUpdateMillis > minIntervalMillis) {
                            // Sensor exposure arrives in nanoseconds and is passed in seconds, so
                            // 33,333,333 ns becomes about 0.0333 s. Nothing is sent while
                            // controller is null, but the timestamp below still advances.
                            controller?.applyFocus(
                                isoValue.toInt(),
                                exposureNanos / 1000f / 1000f / 1000f,
                                zoom
                            )
                            // This is updated only after a send attempt, so skipped results do not
                            // push the next allowed update further out.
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
        mCameraThread = HandlerThread("frameThread")
        // The thread must be started before its looper is read for the handler on the next line.
        mCameraThread.start()
        mBackgroundHandler = Handler(mCameraThread.looper)
        // With a single worker, tasks submitted to the executor run one at a time in submission
        // order.
        mExecutor = Executors.newFixedThreadPool(1)
        // The second parameter type resolves to java.lang.Class, which selects the Key(String,
        // Class) constructor. A failed lookup surfaces as NoSuchMethodException from this class's
        // constructor.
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
     * Property initializers run after the init block in declaration order, so a reflective failure
     * in any key here aborts construction with the exception it raised.
     */
    private val exposureKey = keyConstructor.newInstance(
        "samsung.android.control.meteringMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>


    private val aeModeKey2 = keyConstructor.newInstance(
        "samsung.android.control.meteringMode",
        Int::class.javaPrimitiveType
    ) as CaptureRequest.Key<Int>
    private val aeRegionsCount = 3
    /**
     * javaPrimitiveType yields the primitive class, such as byte, while javaObjectType yields the
     * boxed class. The class passed becomes the key's declared value type.
     */
    private val afModeKey2 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.sensorHdrMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val aeModeKey3 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.hwCamera2Flag",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val aeLockKey2 = keyConstructor.newInstance(
        "com.huawei.capture.metadata.professionalMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>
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
     * This is a characteristics key, read from the camera's static characteristics rather than set
     * on requests.
     */
    private val pafAvailableModeKey = booleanCharKeyCtor.newInstance(
        "samsung.android.control.pafAvailableMode",
        Boolean::class.javaPrimitiveType
    ) as CameraCharacteristics.Key<Boolean>

    /**
     * Result-key constructor, for values read back from capture results.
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
     * Request-key constructor with the same (String, Class) shape, used here for a byte-array key.
     */
    private val byteArrayKeyCtor: Constructor<*> =
        CaptureRequest.Key::class.java.getConstructor(
            String::class.java,
            ByteArray::class.java.javaClass
        )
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

}
