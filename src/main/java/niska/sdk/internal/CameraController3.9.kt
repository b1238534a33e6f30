package niska.sdk.internal

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.renderscript.Allocation
import com.google.common.util.concurrent.SettableFuture
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import events.Subscription

/**
 * Camera2 feature that wraps frames from its image readers as ImageHolder objects. Preview frames
 * go straight to the controller; other frames complete futures waiting in pendingFrames. NewApi
 * lint is suppressed, so only the torch call in close() checks the API level itself.
 */
@SuppressLint("NewApi")
class CameraController3 : CameraFeature(),
    ImageReader.OnImageAvailableListener,
    Allocation.OnBufferAvailableListener {
    private var cameraManager: CameraManager? = null
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var captureReader: ImageReader? = null
    private var inputAllocation: Allocation? = null
    private var bitmap: Bitmap? = null
    private var imageReader: ImageReader? = null
    private var characteristics: CameraCharacteristics? = null
    private var exposureCompensation: Int? = null
    private var captureCount = 0
    private var exposureBias = 0.0f
    private var exposureIndex = 0
    private var cameraConfig: Subscription? = null
    private var primaryOption = false
    private var secondaryOption = false

    // Images
    private val pendingFrames = LinkedList<SettableFuture<ImageHolder>>()
    /**
     * Must be assigned before the first JPEG frame arrives, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var executor: ExecutorService
    private var sensorOrientation = 0
    private var cameraId: String? = null

    val cameraWidth: Int
        get() = captureCount
    fun getExposureBias(): Int = exposureIndex
    fun getZoomRatio2(): Float = exposureBias
    fun isPrimaryOption(): Boolean = primaryOption
    fun isSecondaryOption(): Boolean = secondaryOption

    override fun onImageAvailable(reader: ImageReader) {
        // True only while the head of pendingFrames is still unfilled and the session is busy.
        // Then even preview-reader frames skip the preview path and are used to fill that future.
        val needsImage = pendingFrames.size != 0
            && pendingFrames.first.isDone.not()
            && controller!!.getSession().isBusy()
        var image: Image? = null
        if (reader == imageReader && !needsImage) {
            // non-blocking image capture
            try {
                // acquireLatestImage drops any older queued frames. A failure is swallowed and
                // leaves image null, so nothing reaches the preview.
                image = reader.acquireLatestImage()
            } catch (e: Exception) {
            }
            if (image != null) {
                val previewImage = image
                // The receiver owns this holder and must call close(); until then the image holds
                // one of the reader's buffers.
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
                    // Planes 1 and 2 are read as U and V, so the image must have three planes or
                    // these getters throw.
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

                controller!!.onPreviewFrame(imageHolder1, this)
            }
            return
        }

        // A failure here gives null, and the loop below does not run.
        image = try {
            reader.acquireNextImage()
        } catch (e: Exception) {
            e.toString()
            null
        }
        image.toString()
        Thread.currentThread().toString()
        // Drains every queued image. Each one is wrapped and handed off, not closed, so the reader
        // can run out of buffers while holders stay open.
        while (image != null) {
            val previewSize = controller!!.getPreviewSize()
            val zoomRatio = controller!!.getZoomRatio()
            // horizontal start of the crop window, kept inside the frame
            val cropOffset = zoomRatio * previewSize!!.height - previewSize.width / 2
            // With height 1000 and width 600: zoom 0.5 gives 500 - 300 = 200, so region is 200.
            // Zoom 0.9 gives 600, and 600 + 600 >= 1000, so region is clamped to 400. Anything <=
            // 0 becomes 0.
            var region = if (cropOffset <= 0) 0 else {
                if (previewSize.width + cropOffset >= previewSize.height) previewSize.height - previewSize.width else cropOffset.toInt()
            }
            val scale = exposureBias.toDouble()
            // A width x width square. At 90 degrees it starts region pixels from the left,
            // otherwise region pixels from the right. With height 1000, width 600 and region 100:
            // Rect(100,0,700,600) versus Rect(300,0,900,600).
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
                // Decoding runs on the executor, so this callback returns without waiting. The
                // JPEG image is not added to pendingFrames here.
                executor.submit {
                    decodeImageRegion(jpegImage,
                        this@CameraController3,
                        jpegDecodeRegion,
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

                    // Fixed at 64 and not read from the characteristics, unlike the white level.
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
                        // Runs when the holder is built, so characteristics must already be set
                        // when a RAW frame arrives. If the key is absent, 0 is used.
                        colorFilterArrangement = characteristics!!.get(
                            CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT
                        ) ?: 0
                    }
                }

                // choose next future
                var imageHolderFuture: SettableFuture<ImageHolder>? = null
                // Takes the first unfilled future in list order. Futures that are already done
                // stay in the list and are skipped.
                for (imageHolderFuture2 in pendingFrames) if (!imageHolderFuture2.isDone) {
                    imageHolderFuture = imageHolderFuture2
                    break
                }

                // fill future
                if (imageHolderFuture != null) {
                    // Removed before set() so that a later frame cannot pick the same future.
                    pendingFrames.remove(imageHolderFuture)
                    imageHolderFuture.set(imageHolder2)
                } else {
                    // push() inserts at the head. The new, already-done future makes needsImage
                    // false for later preview frames until it is taken.
                    pendingFrames.push(SettableFuture.create<ImageHolder>().also {
                        it.set(imageHolder2)
                    })
                }
            } else {
                // Any format other than JPEG or RAW_SENSOR is treated as a three-plane image.
                val rawImage = image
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
                var imageHolderFuture: SettableFuture<ImageHolder>? = null
                for (imageHolderFuture2 in pendingFrames) if (!imageHolderFuture2.isDone) {
                    imageHolderFuture = imageHolderFuture2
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
                    pendingFrames.push(SettableFuture.create<ImageHolder>().also {
                        it.set(imageHolder2)
                    })
                }
            }
            // Ends the drain when the queue is empty (null) or when acquiring throws, for example
            // once all of the reader's buffers are held.
            try {
                image = reader.acquireNextImage()
                image.toString()
                Thread.currentThread().toString()
            } catch (e: Exception) {
                break
            }
        }
    }

    override fun isMinExposure(): Boolean {
        val range = characteristics!!.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        // When both the current value and the range are null, this still returns true.
        return exposureCompensation == range?.lower
    }

    override fun isSupported(): Boolean {
        return true
    }

    override fun close() {
        super.close()
        // setTorchMode needs API 23. Only a camera other than "0" turns off the torch of "0". Any
        // failure is ignored.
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
        cameraConfig = null

        // close capture session/surfaces
        if (captureSession != null) {
            try {
                // Repeating requests stop before the session closes. Each call has its own try, so
                // a failure in one does not skip the next.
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
            // This runs only when a session exists. Removing the listeners stops reader and
            // allocation callbacks from reaching this object after close.
            bitmap?.recycle()
            imageReader?.setOnImageAvailableListener(null, null)
            captureReader?.setOnImageAvailableListener(null, null)
            inputAllocation?.setOnBufferAvailableListener(null)
        }

        // close camera device
        if (cameraDevice != null) {
            try {
                // The device is closed last, after its session. The field is not cleared.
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
     * Throws NullPointerException if the device was never set. On a closed device, camera2 throws
     * IllegalStateException.
     */
    fun createRequestBuilder(templateType: Int): CaptureRequest.Builder {
        return cameraDevice!!.createCaptureRequest(templateType)
    }
}
