package niska.sdk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.DngCreator
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.LensShadingMap
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.renderscript.Allocation
import android.util.Log
import android.view.Surface
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import p5.i_2
import java.io.IOException
import java.lang.reflect.Constructor
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * Camera2 feature that pairs each capture result with its decoded JPEG frame through pendingFrames
 * and hands the pair to the controller.
 */
class CameraController3 : CameraFeature(), ImageReader.OnImageAvailableListener, Allocation.OnBufferAvailableListener {
    private var cameraManager: CameraManager? = null
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var exposureValue = 0f
    private var activeArraySize: Rect? = null
    private var listener: CameraFeature.FeatureCallback? = null
    private var exposureCompensation: Int? = null
    private var autoFocusEnabled = false
    private var captureCount = 0
    private var captureCallback: CameraCaptureSession.CaptureCallback? = null
    private var exposureBias = 0.0f
    private var exposureCompensation2 = 0.0f
    private var focusDistance2 = 0.0f

    private var focusState = 0
    private var exposureIndex = 0
    private var cameraConfig: i_2? = null

    private var initialized = false
    private var cameraId2: String? = null
    private lateinit var pendingFrames: LinkedList<SettableFuture<ImageHolder?>>
    private var configured = false

    private lateinit var cameraThread: HandlerThread
    private lateinit var backgroundHandler: Handler
    private lateinit var cameraId: String

    private var captureListener2: CaptureListener2? = null

    private lateinit var exposureTimeKey: CaptureRequest.Key<Any>
    private lateinit var exposureKey: CaptureRequest.Key<Any>
    private lateinit var aeModeKey3: CaptureRequest.Key<Any>
    private lateinit var aeLockKey2: CaptureRequest.Key<Any>
    private lateinit var flashModeKey2: CaptureRequest.Key<Any>
    private lateinit var hwAeRegionsKey: CaptureRequest.Key<Any>
    private lateinit var dualSensorModeKey: CaptureRequest.Key<Any>
    private lateinit var colorCorrectionKey: CaptureRequest.Key<Any>
    private lateinit var bestShotModeKey: CaptureRequest.Key<Any>
    private lateinit var burstSnapshotModeKey: CaptureRequest.Key<Any>
    private lateinit var captureStreamResolutionKey: CaptureRequest.Key<Any>
    private lateinit var cameraSizeKey: CaptureRequest.Key<Any>
    private lateinit var controlModeKey: CaptureRequest.Key<Any>
    private lateinit var colorCorrectionKey2: CaptureRequest.Key<Any>
    private lateinit var controlKey: CaptureRequest.Key<Any>
    private lateinit var burstCaptureKey: CaptureRequest.Key<Any>
    private lateinit var booleanCharKeyCtor: Constructor<*>
    private lateinit var resultKey: CaptureResult.Key<Any>
    private lateinit var colorModeKey: CaptureRequest.Key<Any>
    private lateinit var noiseReductionKey: CaptureRequest.Key<Any>
    private lateinit var colorGainsKey: CaptureRequest.Key<Any>
    private lateinit var cameraSceneModeKey: CaptureRequest.Key<Any>
    private lateinit var colorCorrectionKey3: CaptureRequest.Key<Any>
    private lateinit var afModeKey2: CaptureRequest.Key<Any>
    private lateinit var aeModeKey2: CaptureRequest.Key<Any>
    private lateinit var edgeModeKey: CaptureRequest.Key<Any>
    private lateinit var customRequestKey: CaptureRequest.Key<Any>
    private lateinit var dngConstructor: Constructor<*>
    private var sensorOrientation = 0
    private var aeRegionsCount = 0
    private var rawSurface: Surface? = null
    private var previewSurface: Surface? = null
    private var captureSurface: Surface? = null
    private var bitmap: Bitmap? = null
    private var characteristics: CameraCharacteristics? = null
    private var templateType = 0
    private var closing = false
    private var closing2 = false

    private var frameSink: IntSize? = null
    private var lastResult: TotalCaptureResult? = null
    private var lastRequest: CaptureRequest? = null
    private var rejectMode = false

    private fun handleCaptureResult(reconfigured: Boolean, request: CaptureRequest, result: CaptureResult) {
        // The tag may be absent, which leaves startTime null in the bundle.
        val tag = request.tag as CaptureTag?
        var dngCreator: DngCreator? = null
        val startTime: Long? = tag?.startTime
        val now = System.currentTimeMillis()
        // A preview-only session is rebuilt without the capture surface, and a reconfigured one is
        // rebuilt with it. The new session replaces captureSession only in onConfigured, so the
        // rest of this method still sees the old one. A failed configuration leaves the old one in
        // place.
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
        try {
            val key = TotalCaptureResult.LENS_FOCUS_DISTANCE
            // If the result has no focus distance, this throws and the catch leaves focusOk true.
            val focusDistance = result.get(key)!!
            val threshold = getController()!!.getSession().getFocusThreshold()
            // A threshold of 0 turns the distance check off.
            if (threshold != 0.0f) {
                focusDistance2 = result.get(key)!!
                // Focus distance is in diopters, so a value below the threshold means the lens is
                // focused farther away than the threshold allows.
                if (threshold > focusDistance) {
                    focusOk.element = false
                }
            }
        } catch (e: Exception) {
            // focus distance not reported
        }
        // The skip flag overrides whatever the distance check decided.
        if (getController()!!.getSession().isFocusCheckSkipped()) {
            focusOk.element = true
        }
        try {
            result.get(resultKey).toString()
        } catch (e: Exception) {
        }
        // Metadata JSON and exposure reporting run only outside reject mode, and a DngCreator is
        // made only inside it, so a frame gets one or the other.
        if (!JNIProccessor.getIsRejectMode()) {
            val infoFuture = SettableFuture.create<JSONObject>()
            setInfoFuture(infoFuture)
            // The JSON walks every characteristic, request and result key, so it is built on its
            // own thread. Whoever holds infoFuture waits for it.
            Thread { completeWithSettings(this, infoFuture, request, result, reconfigured) }.start()
            val exposureTime = result.get(TotalCaptureResult.SENSOR_EXPOSURE_TIME)?.toFloat()
            val iso = result.get(TotalCaptureResult.SENSOR_SENSITIVITY)?.toFloat()
            if (exposureTime != null && iso != null) {
                // exposure time is reported in nanoseconds
                exposureValue = exposureTime * iso / 1000.0f / 1000.0f / 1000.0f
                // Reports ISO as an Int and exposure in seconds, so the same example passes 100
                // and 0.01.
                getController()?.updateExposure(iso.toInt(), exposureTime / 1000.0f / 1000.0f / 1000.0f, exposureBias)
            }
        }
        val frameFuture = SettableFuture.create<ImageHolder?>()
        // Capture results and decoded images can arrive in either order, and pendingFrames pairs
        // them. A completed future at the head means an image came first, so it belongs to this
        // result. Otherwise an empty future is queued for the next decode to fill.
        if (pendingFrames.size > 0 && pendingFrames.first.isDone) {
            frameFuture.set(pendingFrames.removeFirst().get())
        } else {
            pendingFrames.add(frameFuture)
        }
        if (JNIProccessor.getIsRejectMode()) {
            if (getController()?.getSession()?.isDngEnabled() == true) {
                dngCreator = DngCreator(characteristics!!, result)
            }
        }
        // A val copy of dngCreator for the lambda, fixed at the value decided above.
        val creator = dngCreator
        // With directExecutor the bundle is built on the thread that completes frameFuture. That
        // is this thread when an image was already waiting, or otherwise the handler thread
        // running queueDecodedImage or queueDecodedRegion.
        val transformed: ListenableFuture<WrappedImageHolder?> = Futures.transform(
            frameFuture,
            { holder -> buildCaptureBundle(focusOk, creator, startTime, now, holder) },
            MoreExecutors.directExecutor()
        )
        // Only the decrement that lands exactly on 0 clears autoFocusEnabled. Further calls push
        // focusState below zero and leave the flag alone.
        if (--focusState == 0) {
            autoFocusEnabled = false
        }
        // Dispatch is posted to the handler thread. With no handler, the transformed future is
        // never handed on.
        getHandler()?.post { dispatchTransform(this, transformed) }
    }

    @Throws(JSONException::class)
    private fun buildCaptureJson(
        characteristics: CameraCharacteristics,
        request: CaptureRequest,
        result: CaptureResult,
        reconfigured: Boolean
    ): JSONObject {
        val json = JSONObject()
        val requestInfo = JSONObject()
        requestInfo.put("reconfigured", reconfigured)
        json.put("request_info", requestInfo)
        val characteristicsArray = JSONArray()
        val requestArray = JSONArray()
        val resultArray = JSONArray()
        try {
            for (key in this.characteristics!!.keys.toSet()) {
                val text = describeValue(this.characteristics!!.get(key))
                characteristicsArray.put(key.name + " " + text + "\n")
            }
            json.put("characteristics", characteristicsArray)
            for (key in request.keys.toSet()) {
                val text = describeValue(request.get(key))
                requestArray.put(key.name + " " + text + "\n")
            }
            json.put("request", requestArray)
            for (key in result.keys.toSet()) {
                val value = result.get(key)
                val text = describeValue(value)
                // The shading map is recorded by its counts rather than its gain values. A null
                // map adds no entry.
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
                // The tone curve is left out of the dump.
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

    private fun findBestCameraId(): String {
        val manager = cameraManager!!
        val cameraIds = cameraManager!!.cameraIdList
        // The first listed camera is always returned. The scan below only adds entries to the
        // supported sizes map.
        val cameraId = cameraIds[0]

        val characteristics = manager.getCameraCharacteristics(cameraId)
        val focalLengths =
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!!
        // When the lens has several focal lengths, the second one is the reference for comparison.
        val fl =
            if (focalLengths.size > 1) focalLengths[1] else focalLengths[0]
        val focusDistances =
            characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)!!
        setSupportedSizes(mapOf(fl to cameraId))
        Log.i(
            "IterateCamera",
            "IterateCamera $fl $focusDistances"
        )

        if (getController()?.getSession()?.getCameraMode() == "default") {
            // Ids 1..5 and 21..25 are probed by string. An id that does not exist throws and is
            // only logged.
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
                            // A minimum focus distance of 0 marks a fixed-focus lens, which is
                            // never added.
                            if (mf > 0) {
                                // Minimum focus distance is in diopters, so a larger value focuses
                                // closer. A lens is added when it focuses closer than the first
                                // camera or has a shorter first focal length. For example, with a
                                // 4.2 mm reference at 10, a 2.2 mm lens at 5 is added under key
                                // 2.2. Keys are focal lengths, so a later camera with the same
                                // length replaces the earlier id.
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
        return cameraId
    }

    fun getPendingResults(): LinkedList<SettableFuture<ImageHolder?>> {
        return pendingFrames
    }

    fun getCameraConfig(): i_2? {
        return cameraConfig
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
            // Runs on the thread started in handleCaptureResult, not the handler thread.
            controller.apply {
                // Characteristics are reloaded for cameraId on every capture and stored on the
                // controller before the JSON is built.
                characteristics = cameraManager!!.getCameraCharacteristics(cameraId)
                val chars = characteristics
                infoFuture.set(buildCaptureJson(chars!!, request, result, flag))
            }
        }

        private fun buildCaptureBundle(
            frameResult: Ref.BooleanRef,
            dngCreator: DngCreator?,
            startTime: Long?,
            now: Long,
            imageHolder: ImageHolder?
        ): WrappedImageHolder? {
            // A null holder yields null rather than a bundle.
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
            ThreadPriorityManager.boostThreadPriority()
            val startTime = System.currentTimeMillis()

            // Plane 0 holds the JPEG bytes. Copying them moves the buffer's position to its limit.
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

            // When the JPEG size differs from the Image size, no region is decoded and output
            // stays null. The pending future then completes with null, and buildCaptureBundle
            // yields null for that capture.
            if (decoder.width != image.width || decoder.height != image.height) {
                controller.getHandler()?.post { queueDecodedImage(controller, output) }
            } else {
                val width = decoder.width
                val height = decoder.height
                val options = BitmapFactory.Options()
                // Decodes the requested region at full resolution, with no sampling or density
                // scaling.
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
                ThreadPriorityManager.restoreThreadPriority()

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
            // Fills the oldest future still waiting for an image. If none is waiting, the image
            // came before its result, so an already completed future is pushed onto the head,
            // where handleCaptureResult takes it.
            val objectFuture = controller.pendingFrames.firstOrNull { !it.isDone }
            if (objectFuture != null) {
                controller.pendingFrames.remove(objectFuture)
                objectFuture.set(regionOutput.element)
                return
            }
            val fallback = controller.pendingFrames
            val objectFuture2 = SettableFuture.create<ImageHolder?>()
            objectFuture2.set(regionOutput.element)
            fallback.push(objectFuture2)
        }

        /**
         * Completes the first unfinished pending frame, or queues an already completed one at the front.
         */
        private fun queueDecodedRegion(
            controller: CameraController3,
            regionOutput: Ref.ObjectRef<ImageHolder?>
        ) {
            // Same pairing as queueDecodedImage: the oldest waiting future is filled, or a
            // completed one is pushed onto the head.
            val objectFuture = controller.pendingFrames.firstOrNull { !it.isDone }
            if (objectFuture != null) {
                controller.pendingFrames.remove(objectFuture)
                objectFuture.set(regionOutput.element)
                return
            }
            val fallback = controller.pendingFrames
            val objectFuture2 = SettableFuture.create<ImageHolder?>()
            objectFuture2.set(regionOutput.element)
            fallback.push(objectFuture2)
        }

        private fun postSafely(handler: Handler, runnableTry: Runnable?) {
            handler.post(runnableTry!!)
        }

        fun getDepthSurface(controller: CameraController3): Surface? {
            return controller.captureSurface
        }

        fun getCharacteristics(controller: CameraController3): CameraCharacteristics? {
            return controller.characteristics
        }

        private fun closeDeviceOnce(frameResult: Ref.BooleanRef, controller: CameraController3) {
            // The flag makes this run once. It is set before closing, so a second call does
            // nothing. Close errors are ignored so that the handlers are still reset.
            if (!frameResult.element) {
                frameResult.element = true
                // configured is cleared first, so isOpened reports false even if close throws.
                controller.configured = false
                try {
                    controller.cameraDevice?.close()
                } catch (e: Exception) {
                }
                controller.setHandlers(controller.getHandler()!!, controller.getMainThreadHandler()!!)
            }
        }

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

        fun getAutoFocusState(controller: CameraController3): CaptureListener2? {
            return controller.captureListener2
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

        fun setPendingCallback(controller: CameraController3, size: IntSize?) {
            controller.frameSink = size
        }

        fun setRejectMode(controller: CameraController3, flag: Boolean) {
            controller.rejectMode = flag
        }

        fun setBusy(controller: CameraController3, busy: Boolean) {
            controller.autoFocusEnabled = busy
        }

        private fun invokeCallback(controller: CameraController3, feature: CameraFeature.FeatureCallback) {
            controller.setCallback(feature)
        }

        private fun notifyListener(a1: CaptureListener, controller: CameraController3) {
            a1.dispatch(controller, false)
        }
    }
}
