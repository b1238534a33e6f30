package niska.sdk.internal

import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.renderscript.Allocation
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.view.Surface
import java.lang.reflect.Constructor
import java.util.LinkedList
import java.util.concurrent.ExecutorService

import common.Subscription

/**
 * Receives frames through two routes: ImageReader.OnImageAvailableListener for ImageReader output
 * and Allocation.OnBufferAvailableListener for RenderScript Allocation buffers.
 */
class CameraController3 : CameraFeature(),
        ImageReader.OnImageAvailableListener,
        Allocation.OnBufferAvailableListener {

    /**
     * Both stay null until the first request is recorded and the first result arrives, so readers
     * must allow for null.
     */
    private var lastRequest: CaptureRequest? = null
    private var lastResult: TotalCaptureResult? = null
    /**
     * Both zoom values start at 0.0f, not 1.0f. A Float quotient by maxZoomLevel taken before it
     * is set gives Infinity or NaN rather than throwing.
     */
    private var zoomRatio: Float = 0.0f
    private var cameraManager: CameraManager? = null
    private var cameraDevice: CameraDevice? = null
    private var cameraSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var maxZoomLevel: Float = 0.0f
    private var allocationDimensions: Size? = null
    private var inputAllocation: Allocation? = null
    private var yuvConverter: ScriptIntrinsicYuvToRGB? = null
    private var bitmap: Bitmap? = null
    private var allocation: Allocation? = null
    private var previewSurface: Surface? = null
    private var captureReader: ImageReader? = null
    private var captureSurface: Surface? = null
    private var rawSurface: Surface? = null
    private var cameraCharacteristics: CameraCharacteristics? = null
    private var activeArraySize: Rect? = null
    private var listener: CameraFeature.FeatureCallback? = null
    /**
     * Nullable, so null (no scene mode recorded yet) is distinct from a mode value of 0.
     */
    private var currentSceneMode: Int? = null
    private var isOpened: Boolean = false
    private var burstCount: Int = 0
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
    private var isInitialized: Boolean = false
    private var isConfigured: Boolean = false
    private var closing: Boolean = false
    private var isWaiting: Boolean = false
    private var cameraId: String? = null
    private val isWrapperEnabled: Boolean
    private val multiFrameEnabled: Boolean
    private var cameraMode: Int = 0
    private val maxBurstCount: Int
    private var afTriggerAvailable: Boolean = false
    /**
     * LinkedList is not synchronized and accepts null entries.
     */
    private val pendingFrames: LinkedList<Any?>
    private var manualAwbEnabled: Boolean = false
    /**
     * These are vals, fixed for the controller's lifetime. Once cameraThread quits,
     * backgroundHandler cannot be pointed at a new thread.
     */
    private val executor: ExecutorService
    private var isFlashSupported: Boolean = false
    private val cameraThread: HandlerThread
    private val backgroundHandler: Handler
    private var sensorOrientation: Int = 0
    private var histogramType: String? = null
    private var vendorCallback: VendorCallback? = null
    /**
     * Every reflective constructor and key from here down is nullable. Each use must handle null
     * instead of assuming the lookup succeeded.
     */
    private val intResultKeyCtor: Constructor<*>?
    private val vendorModeKey: CaptureRequest.Key<*>?
    private val bestShotModeKey: CaptureRequest.Key<*>?
    private val awbModeKey: CaptureRequest.Key<*>?
    private val templateType: Int
    private val awbLockKey: CaptureRequest.Key<*>?
    private val dualCamIsMainKey: CaptureRequest.Key<*>?
    private val dualCamRelatedIdKey: CaptureRequest.Key<*>?
    private val colorCorrectionKey: CaptureRequest.Key<*>?
    private val controlModeKey: CaptureRequest.Key<*>?
    private val cameraModeKey: CaptureRequest.Key<*>?
    private val noiseReductionKey: CaptureRequest.Key<*>?
    private val edgeModeKey: CaptureRequest.Key<*>?
    private val colorModeKey: CaptureRequest.Key<*>?
    private val apiVersionKey: CaptureRequest.Key<*>?
    private val videoStabilizationKey: CaptureRequest.Key<*>?
    private val zslKey: CaptureRequest.Key<*>?
    private val controlKey: CaptureRequest.Key<*>?
    private val hdrKey: CaptureRequest.Key<*>?
    private val dualFlashModeKey: CaptureRequest.Key<*>?
    private val dualFlashIndexKey: CaptureRequest.Key<*>?
    private val effectModeKey: CaptureRequest.Key<*>?
    private val sceneModeKey: CaptureRequest.Key<*>?
    private val sceneModeKey2: CaptureRequest.Key<*>?
    private val hdrEnableKey: CaptureRequest.Key<*>?
    private val hdrAlgoTypeKey: CaptureRequest.Key<*>?
    private val hdrDrcIntensityKey: CaptureRequest.Key<*>?
    private val hdrEngineLevelKey: CaptureRequest.Key<*>?
    private val byteArrayKeyCtor: Constructor<*>?
    private val pafAvailableModeKey: CameraCharacteristics.Key<*>?
    private val booleanCharKeyCtor: Constructor<*>?
    private val resultKey: CaptureResult.Key<*>?
    private val yuvResultCtor: Constructor<*>?
    private val deblurKey: CaptureRequest.Key<*>?
    private val distortionKey: CaptureRequest.Key<*>?
    private val hotPixelKey: CaptureRequest.Key<*>?
    private val assdKey: CaptureRequest.Key<*>?
    private val meteringModeKey: CaptureRequest.Key<*>?
    private val bestShotEnableKey: CaptureRequest.Key<*>?
    private val captureIntentKey: CaptureRequest.Key<*>?
    private val previewHdrModeKey: CaptureRequest.Key<*>?
    private val previewHdrExposureKey: CaptureRequest.Key<*>?
    private val smartZoomEnableKey: CaptureRequest.Key<*>?
    private val exposureTimeKey: CaptureRequest.Key<*>?
    private val aeModeKey: CaptureRequest.Key<*>?
    private val afModeKey: CaptureRequest.Key<*>?
    private val flashModeKey: CaptureRequest.Key<*>?
    private val focusDistanceKey: CaptureRequest.Key<*>?
    private val zoomKey: CaptureRequest.Key<*>?
    private val afRegionsKey: CaptureRequest.Key<*>?
    private val aeRegionsKey: CaptureRequest.Key<*>?
    private val afTriggerKey: CaptureRequest.Key<*>?
    private val imageQualityKey: CaptureRequest.Key<*>?
    private val aeLockKey: CaptureRequest.Key<*>?
}
