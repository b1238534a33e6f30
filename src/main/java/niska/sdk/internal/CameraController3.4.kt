package niska.sdk.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.renderscript.Allocation
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.core.content.ContextCompat
import p5.i_2
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.atan

// Members used here but declared elsewhere in the class:
//   private fun postSafely(handler: Handler, runnable: Runnable)
//   private fun setCameraDevice(device: CameraDevice)
//   private fun findBestCameraId(): String
//   fun applySettings(request: CaptureRequest.Builder, flag1: Boolean, flag2: Boolean)
//   fun createRequestBuilder(templateType: Int): CaptureRequest.Builder
class CameraController3()
    : CameraFeature(), ImageReader.OnImageAvailableListener, Allocation.OnBufferAvailableListener {

    private var lastRequest: CaptureRequest? = null

    private var lastResult: TotalCaptureResult? = null

    /** Aperture value in f-numbers. */
    private var aperture = 0f

    private var cameraManager: CameraManager? = null

    private var captureSession: CameraCaptureSession? = null

    private var depthSurface: Surface? = null

    private var previewSurface: Surface? = null

    private var characteristics: CameraCharacteristics? = null

    private var activeArraySize: Rect? = null

    var cameraConfig: i_2? = null

    private var repeating = false
    private var isWaiting = true
    private var videoStabilization = false
    private var mirrored = false

    var isZslEnabled = true
        private set

    private var closing = false


    private var cameraId2 = "FRONT"


    var isSizeMatched = false

        private set

    private val autoFocusReady: Boolean

    private val previewEnabled: Boolean

    val templateType: Int

    private val executorService: ExecutorService

    private val handlerThread: HandlerThread

    private var sensorOrientation = 0

    private var cameraId: String

    private var captureListener: CaptureListener2? = null

    private val requestKey1: CaptureRequest.Key<*>
    private val requestKey2: CaptureRequest.Key<*>
    private val requestKey3: CaptureRequest.Key<*>
    private val requestKey4: CaptureRequest.Key<*>
    private val requestKey5: CaptureRequest.Key<*>
    private val requestKey6: CaptureRequest.Key<*>
    private val requestKey7: CaptureRequest.Key<*>
    private val requestKey8: CaptureRequest.Key<*>
    private val requestKey9: CaptureRequest.Key<*>
    private val requestKey10: CaptureRequest.Key<*>
    private val requestKey11: CaptureRequest.Key<*>
    private val requestKey12: CaptureRequest.Key<*>
    private val requestKey13: CaptureRequest.Key<*>
    private val requestKey14: CaptureRequest.Key<*>
    private val requestKey15: CaptureRequest.Key<*>
    private val requestKey16: CaptureRequest.Key<*>
    private val requestKey17: CaptureRequest.Key<*>

    override fun onPause() {
        super.onPause()
        // The flag makes this run once per transition, so repeated pauses do not resubmit. The
        // flag still flips when there is no session.
        if (!repeating) {
            repeating = true
            val request = createRequestBuilder(templateType)
            applySettings(request, false, false)
            if (previewEnabled)
                request.addTarget(depthSurface!!)
            if (autoFocusReady)
                request.addTarget(previewSurface!!)
            // setRepeatingRequest replaces the session's current repeating request.
            captureSession?.setRepeatingRequest(request.build(), captureListener, handler)
        }
    }

    override fun onResume() {
        super.onResume()
        // This mirrors onPause. It only rebuilds the request if a pause set the flag.
        if (repeating) {
            repeating = false
            val request = createRequestBuilder(templateType)
            applySettings(request, false, false)
            if (previewEnabled)
                request.addTarget(depthSurface!!)
            if (autoFocusReady)
                request.addTarget(previewSurface!!)
            captureSession?.setRepeatingRequest(request.build(), captureListener, handler)
        }
    }

    override fun setHandlers(handler: Handler, mainThreadHandler: Handler) {
        super.setHandlers(handler, mainThreadHandler)
        // controller must already be set. The !! throws outside the try below.
        isWaiting = controller!!.session.isWaiting()
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            Log.i("IterateCamera", "Starting Camera")
            val cameraIds = cameraManager!!.cameraIdList
            var selectedCameraId = findBestCameraId()
            val forceCamera = controller?.session?.cameraFilter()
            Log.i("IterateCamera", "IterateCamera default $selectedCameraId $forceCamera ${controller?.session?.forcedCameraId()} ")
            if (forceCamera != null) {
                var index = cameraIds.indexOfFirst { id ->
                    val characteristics = cameraManager!!.getCameraCharacteristics(id)
                    forceCamera(characteristics)
                }
                var found = index != -1
                // With no logical match, the id from findBestCameraId stays unless the
                // physical-camera search below finds one.
                if (!found) {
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
            // A forced id overrides whatever the filter picked.
            if (forceCameraId != null) {
                selectedCameraId = forceCameraId
            }
            cameraId = selectedCameraId
            // Without the camera permission nothing is opened and no error is reported.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                val characteristics = cameraManager!!.getCameraCharacteristics(cameraId)
                videoStabilization = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)?.contains(CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) ?: false
                this.characteristics = characteristics
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                val instrinsicFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION)
                try {
                    val apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)
                    apertures?.forEach { }
                    // An empty array makes firstOrNull()!! throw. The empty catch then leaves
                    // aperture at 0.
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
                // This is the share of the pixel array that is active. For example, 4000 / 4032 ≈
                // 0.992, which scales the physical width down to the active area.
                val crop = activeArraySize!!.width().toFloat() / characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)!!.width
                val sensorWidth= characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!.width * crop
                // Horizontal field of view in degrees, from 2·atan(w / 2f). For example, a 6.4 mm
                // cropped width and a 4.0 mm focal length give 2·atan(0.8) ≈ 1.349 rad ≈ 77.3°.
                val angleX = 2 * atan(sensorWidth / 2.0 / characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!![0]) / PI * 180.0
                val focusDist = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!!
                val sensorWidth2 = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!
                // The second focal length is used only when more than one is reported and the id
                // is "0". Otherwise the first is used.
                val f = if ( focusDist.size > 1 && cameraId == "0") 1 else 0
                // 35 mm-equivalent focal length, using the full physical width rather than the
                // cropped one. For example, 4.0 mm × 36 / 6.4 = 22.5.
                focusReferenceWidth= focusDist[f]*((36f/sensorWidth2.width))

                // The wrapper is handed to the capture config, so the config sees the element as
                // reassigned below, including the appended high-resolution sizes.
                val processedWrap = Ref.ObjectRef<Array<Size>?>()

                processedWrap.element= map.getOutputSizes(ImageFormat.JPEG)

                var yuvOutputSizes = map.getOutputSizes(ImageFormat.YUV_420_888)
                val rawRawWrap= Ref.ObjectRef<Array<Size>?>()
                rawRawWrap.element= map.getOutputSizes(ImageFormat.RAW_SENSOR)

                if (Build.VERSION.SDK_INT >= 23) {
                    val highResJpeg= map.getHighResolutionOutputSizes(ImageFormat.JPEG)
                    if (highResJpeg != null) {
                        // High-resolution JPEG sizes go after the standard ones. A null standard
                        // JPEG list throws here.
                        processedWrap.element = processedWrap.element!! + highResJpeg
                        processedWrap.element!!.forEach {
                            it.width
                            it.height
                        }
                    }
                    val highResJpeg2 = map.getHighResolutionOutputSizes(ImageFormat.YUV_420_888)
                    // High-resolution YUV sizes are appended only when a standard YUV list exists.
                    if (highResJpeg2 != null && yuvOutputSizes != null) {
                        yuvOutputSizes = yuvOutputSizes + highResJpeg2
                        highResJpeg2.forEach {
                            it.width
                            it.height
                        }
                    }
                    val highResJpeg3 = map.getHighResolutionOutputSizes(ImageFormat.RAW_SENSOR)
                    if (highResJpeg3 != null && rawRawWrap.element != null) {
                        rawRawWrap.element = rawRawWrap.element!! + highResJpeg3
                        highResJpeg3.forEach {
                            it.width
                            it.height
                        }
                    }
                }
                // Sizes offered both as YUV_420_888 and as SurfaceTexture. This uses yuvSizes, the
                // standard list, not the one extended with high-resolution sizes below. A null
                // list throws here and is reported by the outer catch.
                val sizes = SdkUtils.intersect(yuvSizes!!, textureSizes)
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                // The raw path needs both the session's request and at least a non-null RAW_SENSOR
                // list. Otherwise JPEG sizes are used.
                if (controller?.session?.useRawCapture() == true && rawRawWrap.element != null) {
                    mirrored = true
                    controller!!.detection = MirroredCaptureConfig(sizes, rawRawWrap, angleX.toFloat())
                }
                else {
                    mirrored = false
                    controller!!.detection = ZoomCaptureConfig(sizes, processedWrap, angleX.toFloat())
                    // This is true when some YUV size equals the preview size with width and
                    // height swapped. For example, preview 1080×1920 matches YUV 1920×1080. It is
                    // only evaluated on the non-raw path.
                    isSizeMatched = yuvOutputSizes!!.any {
                        Log.i("gallifrey", "420  $it ${controller!!.previewSize!!.height} ${controller!!.previewSize!!.width}")
                        it.width == controller!!.previewSize!!.height && it.height == controller!!.previewSize!!.width
                    }
                }

                val executor = Executor { runnable ->
                    postSafely(handler, runnable)
                }

                val winner = object : CameraDevice.StateCallback() {
                    private fun updateViewSize(cam: CameraController3) {
                        cam.view!!.setSize(cam.controller!!.pictureSize!!.width, cam.controller!!.pictureSize!!.height)
                    }
                    private fun listenForSurface(cam: CameraController3, device: CameraDevice, handler: Handler) {
                        val callback = CameraStateHandler.PreviewFrameCallback(cam, device, handler)
                        // Any previous cameraConfig has b() called before it is replaced, so only
                        // one subscription is held.
                        cam.cameraConfig?.b()
                        cam.cameraConfig = cam.view!!.surfaceTextureObservable!!.a(callback)
                    }

                    override fun onOpened(camera: CameraDevice) {
                        // A device opened after the controller has started is closed, and it is
                        // never passed to setCameraDevice.
                        if (isStarted) {
                            camera.close()
                            return
                        }
                        if (controller?.session?.isShootingModeEnabled() == true)
                            SamsungCameraHelper.applyShootingModeParameters(camera)
                        // The view is checked before setCameraDevice, so a missing view leaves no
                        // device registered.
                        if (view == null) {
                            camera.close()
                            return
                        }
                        // Both posts go to the same handler and run in order, so the view is sized
                        // before the surface listener is attached.
                        this@CameraController3.mainThreadHandler!!.post { updateViewSize(this@CameraController3) }
                        setCameraDevice(camera)
                        camera.javaClass.toString()
                        view.toString()
                        view?.surfaceTextureObservable.toString()
                        this@CameraController3.mainThreadHandler?.post { listenForSurface(this@CameraController3, camera, mainThreadHandler) }
                    }

                    override fun onDisconnected(camera: CameraDevice) {
                    }

                    override fun onError(camera: CameraDevice, i: Int) {
                        // The error code is carried in the message. The device is not closed here.
                        controller!!.reportError(Exception("Camera on onError $i"))
                    }

                }
                // State callbacks are delivered on handler.
                cameraManager!!.openCamera(cameraId, winner, handler)
            }
        } catch (e: Exception) {
            // Any failure above, including the !! lookups on characteristics, goes to the
            // controller.
            controller!!.reportError(e)
        }

    }

}
