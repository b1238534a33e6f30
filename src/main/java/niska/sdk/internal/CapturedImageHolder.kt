package niska.sdk.internal

import android.graphics.Bitmap
import android.graphics.Rect
import android.media.Image
import f4.z_2
import java.nio.ByteBuffer

class CapturedImageHolder(
    startTime: Long,
    private val image: Image,
    private val camera: CameraController3,
    override val src: ByteArray,
    override val focus: Double,
    override val buffer: ByteBuffer,
    override val bitmap: Bitmap,
    private val cameraHolder: z_2<*>,
    override val isDistanceValid: Boolean,
) : ImageHolder {

    /**
     * This is fixed once, at construction, as the time elapsed since startTime.
     */
    override val decodeDuration: Int = (System.currentTimeMillis() - startTime).toInt()

    override fun getJpegDecodeRegion(): Rect? {
        return cameraHolder.m as Rect?
    }

    override fun getImage(): Image {
        return image
    }

    /**
     * No separate chroma buffers are exposed. All three strides come from plane 0.
     */
    override fun getUVBuffer(): ByteBuffer? {
        return null
    }

    override fun getVBuffer(): ByteBuffer? {
        return null
    }

    override fun getBufferStride(): Int {
        return image.planes[0].rowStride
    }

    override fun getUbufferStride(): Int {
        return image.planes[0].rowStride
    }

    override fun getVbufferStride(): Int {
        return image.planes[0].rowStride
    }

    override fun hasJPEG(): Boolean {
        return false
    }

    override fun hasBitmap(): Boolean {
        return true
    }

    /**
     * This releases the camera Image. Plane access, and so the stride getters, throw afterwards.
     */
    override fun close() {
        image.close()
    }

    /**
     * This is read live from the controller on every access rather than captured, and throws if
     * the controller or previewSize is null.
     */
    override val size: IntSize
        get() = camera.controller!!.previewSize!!

    override fun orientation(): Int {
        return camera.getSensorOrientation()
    }
}
