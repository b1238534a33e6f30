package niska.sdk.internal

import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Build
import android.renderscript.Allocation
import android.util.Range
import events.Subscription
import java.lang.reflect.Constructor
import java.util.Locale

// Camera controller that builds capture requests: metering regions, focus, exposure, flash, crop and extra keys.
class CameraController3 : CameraFeature(),
    ImageReader.OnImageAvailableListener, Allocation.OnBufferAvailableListener {
    private lateinit var aeModeKey: CaptureRequest.Key<*>
    private lateinit var aeModeKey2: CaptureRequest.Key<Int>
    private lateinit var aeModeKey3: CaptureRequest.Key<Byte>

    private lateinit var aeLockKey2: CaptureRequest.Key<Byte>

    private lateinit var colorCorrectionKey3: CaptureRequest.Key<*>
    private var aperture: Float = 0f
    private lateinit var cameraSceneModeKey: CaptureRequest.Key<Int>
    private var activeArraySize: android.graphics.Rect? = null
    private lateinit var apiVersionKey: CaptureRequest.Key<*>
    private var captureCallback: CameraCaptureSession.CaptureCallback? = null
    private lateinit var denoiseKey: CaptureRequest.Key<*>
    private lateinit var controlKey: CaptureRequest.Key<Byte>
    private lateinit var captureStreamResolutionKey: CaptureRequest.Key<IntArray>
    private lateinit var flashModeKey: CaptureRequest.Key<Byte>

    private lateinit var edgeModeKey: CaptureRequest.Key<*>
    private var closing: Boolean = false
    private var isWaiting: Boolean = false
    private lateinit var intResultKeyCtor: Constructor<*>
    private var brightness: Float = 0f
    private lateinit var dualSensorModeKey: CaptureRequest.Key<Byte>
    private var initialized: Boolean = false
    private var cameraId: String? = null
    private lateinit var burstCountKey: CaptureRequest.Key<*>
    private lateinit var resultKey: CaptureResult.Key<*>
    private var rejectMode: Boolean = false
    private var exposureBias: Float = 0f
    private var captureCount: Int = 0
    private var exposureCompensation: Int? = null
    private var sensorOrientation: Int = 0
    private var exposureCompensation2: Float = 0f
    private var torchEnabled: Boolean = false
    private var cameraFrameListener: Subscription<CameraFrame>? = null
    private var characteristics: CameraCharacteristics? = null
    private var cameraManager: CameraManager? = null
    private lateinit var hdrKey: CaptureRequest.Key<ByteArray>
    private lateinit var byteArrayKeyCtor: Constructor<*>

    private lateinit var pafAvailableModeKey: CameraCharacteristics.Key<*>

    fun setExposureBias(bias: Float) {
        this.exposureBias = bias
    }
    fun setIso(value: Int) {
        this.captureCount = value
    }

    /**
     * Sets CONTROL_MODE, the AF mode and the AF/AE/AWB metering regions on the builder. It throws
     * if characteristics is null.
     */
    fun applyMeteringRegions(builder: CaptureRequest.Builder) {
        val sensorRect = characteristics!!.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        // CONTROL_MODE 1 is AUTO, so each 3A routine follows its own mode key.
        builder.set(CaptureRequest.CONTROL_MODE, 1)

        if (controller?.session?.isAutoFocusEnabled() == true) {
            // Manual focus when a value is set: distance interpolated between minimum and hyperfocal distance
            val minFocus = characteristics!!.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
            val hyperFocal = characteristics!!.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE)
            // If brightness is 0 or the lens reports no focus distances, the code falls back to AF
            // mode 3 (continuous video). Mode 0 (off) is needed for LENS_FOCUS_DISTANCE to apply.
            if (brightness == 0f || minFocus == null || hyperFocal == null) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, 3)
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, 0)
                // LENS_FOCUS_DISTANCE is in diopters, so brightness 0 gives the minimum focus
                // distance and 1 gives the hyperfocal distance. For example, min 10, hyperfocal
                // 0.5 and brightness 0.5 give 10 + (0.5 - 10) * 0.5 = 5.25.
                val distance = minFocus + (hyperFocal - minFocus) * brightness
                builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance)
            }
        } else {
            builder.set(CaptureRequest.CONTROL_AF_MODE, 1)
        }

        if (controller?.session?.getFocusDistance() != 0F) {
            var afRect = controller!!.toSensorRect(sensorRect!!, false)
            var aeRect = controller!!.toSensorRect(sensorRect, true)

            // The session's metering region, when present, replaces the full active array as the
            // source rectangle.
            controller?.session?.getMeteringRegion()?.let {
                afRect = controller!!.toSensorRect(it, false)
                aeRect = controller!!.toSensorRect(it, true)
            }

            // With sensor orientation 270 the rectangles are mirrored on X and Y is kept. For
            // example, width 4000 with left 100 and right 500 becomes left 3500 and right 3900.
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

            // Regions are only set when the device accepts at least one. The !! throws if the key
            // is absent.
            if (characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)!! > 0) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, afPoint)
            }
            if (characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)!! > 0) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, aePoint)
            }

            if (characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB)!! > 0) {
                // AWB reuses the AE rectangle.
                builder.set(CaptureRequest.CONTROL_AWB_REGIONS, aePoint)
            }
        }
    }

    fun setFocusDistance2(value: Float) {
        this.exposureCompensation2 = value
    }

    fun setFrameListener(listener: Subscription<CameraFrame>?) {
        this.cameraFrameListener = listener
    }



    fun setPreviewEnabled(enabled: Boolean) {
        this.closing = enabled
    }

    /**
     * Fills one capture request. Later sets of the same key override earlier ones, so the order of
     * these steps matters.
     */
    fun applySettings(
        builder: CaptureRequest.Builder,
        includeExtras: Boolean,
        triggerPrecapture: Boolean
    ) {
        // CONTROL_ZOOM_RATIO exists only from API 30 (R), hence the SDK check.
        if (Build.MODEL.uppercase(Locale.ENGLISH).contains("CPH2579") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, 1.01f)
        }

        val session = controller?.session
        // ISO is set only when the session reports a non-zero value; zero leaves
        // SENSOR_SENSITIVITY untouched.
        if (session == null || session.getIso() != 0) {
            if (controller?.session?.getIso() != null) {
                builder.set(CaptureRequest.SENSOR_SENSITIVITY, controller!!.session!!.getIso()!!)
            }
        }

        // When torchEnabled is true, FLASH_MODE is 0 (off). Otherwise it is 1 (single) for
        // "single" and 2 (torch) for anything else.
        if (torchEnabled) {
            builder.set(CaptureRequest.FLASH_MODE, 0)
            
            // setTorchMode needs API 23. It targets camera "0" only when the current camera is
            // another one with no flash unit. Failures are ignored.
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

            // The vendor HDR key is set only for the listed device names. A device that rejects
            // the key throws, and that is ignored.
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

        // applyMeteringRegions below sets CONTROL_AF_MODE again, so the mode it picks is the one
        // the request carries.
        builder.set(
            CaptureRequest.CONTROL_AF_MODE,
            if (controller?.session?.isAutoFocusEnabled() == true) 3 else 1
        )

        applyMeteringRegions(builder)
        try {
            builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, 0)
        } catch (_: Exception) {
        }

        val meteringRegion = controller?.session?.getMeteringRegion()

        // The crop is centred on the active array and keeps its aspect ratio. Integer division
        // truncates at each step. For example, a 4000x3000 array, picture height 1080 and scale 1
        // give Rect(1460, 1095, 2540, 1905), which is 1080x810 (4:3).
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
            // Without crop mode, the session's metering region is used as the crop region.
            builder.set(CaptureRequest.SCALER_CROP_REGION, meteringRegion)
        }


        // This is set after the crop above, so when zoom is enabled it replaces that crop. The
        // window is 1/zoom of each side, centred. For example, 4000x3000 at zoom 2 gives
        // Rect(1000, 750, 3000, 2250).
        if (controller?.session?.isZoomEnabled() == true) {
            val activeArraySize = activeArraySize
            if (activeArraySize != null) {
                val zoom = JNIProccessor.suspendedState.mConfig.zoom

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
            // Mode 1 turns optical stabilization on.
            builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 1)
        }

        val sensitivityRange: Range<Int>? =
            characteristics!!.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
        val exposureRange: Range<Long>? =
            characteristics!!.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)

        val ranges = sensitivityRange != null && exposureRange != null

        // Manual sensitivity and exposure time only take effect with AE off, so they are set only
        // when the device lists CONTROL_AE_MODE_OFF and reports both ranges.
        if (controller!!.session!!.isAutoExposureEnabled() && ranges) {
            if (characteristics!!.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)!!
                    .contains(CameraMetadata.CONTROL_AE_MODE_OFF)
            ) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF)

                val isoUpper = sensitivityRange!!.upper
                val isoLower = sensitivityRange.lower

                var isoValue = controller!!.session!!.getIsoValue()
                // The requested ISO is clamped into the device range. For example, 50 with a range
                // of 100..3200 becomes 100.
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
                    // The value sent is one thousandth of the device maximum. For example, a
                    // 1,000,000,000 ns maximum gives 1,000,000 ns.
                    builder.set(CaptureRequest.SENSOR_FRAME_DURATION, maxFrameDuration / 1000)
                }
            }
        }

        // An aperture of 0 is treated as unset. A fixed aperture is never written.
        if (aperture != 0f) {
            if (controller?.session?.isApertureFixed() != true) {
                builder.set(CaptureRequest.LENS_APERTURE, aperture)
            }
        }

        // A missing session offset counts as 0. The sum is sent without clamping.
        exposureCompensation?.let { comp ->
            val sessionOffset = controller?.session?.getExposureCompensationOffset()
            val offset = sessionOffset ?: 0
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, comp + offset)
        }

        try {
            // Vendor keys may be unknown to the device, so failures are swallowed. The stream
            // resolutions follow the dual sensor mode.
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
            // Each key is built by reflection from its name and the value's runtime class. Only
            // Float, Boolean, Int and Double values are set. A failing key is skipped without
            // stopping the rest.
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

        // All three keys share one try block, so if one throws, the keys after it are not set.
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
        // 100 is the highest JPEG quality.
        builder.set(CaptureRequest.JPEG_QUALITY, 100.toByte())

        // NOISE_REDUCTION_MODE 0 (off) is the default here. A supported session mode set further
        // down overrides it.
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

        // The edge mode is applied only if the device lists it. Otherwise EDGE_MODE keeps its
        // earlier value.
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

        if (controller!!.isRunning()) {
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_HDR)
        }

        // The precapture trigger is added last and only on request.
        if (triggerPrecapture) {
            builder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
            )
        }
    }

}
