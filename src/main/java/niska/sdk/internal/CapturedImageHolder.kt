/*
 * Packages one captured camera frame as an ImageHolder that carries a decoded bitmap and no JPEG,
 * together with the source bytes, buffer, focus value and distance flag. The frame size comes from
 * the controller's preview size, and the orientation comes from the camera's sensor orientation.
 * The decode duration is measured once, when the holder is built. close releases only the wrapped
 * Image.
 */
package niska.sdk.internal

import android.graphics.Bitmap
import android.graphics.Rect
import android.media.Image
import kotlin.jvm.internal.Ref
import java.nio.ByteBuffer

class CapturedImageHolder(
    startTime: Long,
    private val image: Image,
    private val camera: CameraController3,
    private val src: ByteArray,
    private val focus: Double,
    private val buffer: ByteBuffer,
    private val bitmap: Bitmap,
    private val cameraHolder: Ref.ObjectRef<*>,
    private val isDistanceValid: Boolean,
) : ImageHolder {

    /**
     * This is the number of milliseconds between startTime and the moment the holder is built. For
     * example, a startTime 40 ms earlier gives 40. The value is truncated to Int.
     */
    private val decodeDuration: Int = (System.currentTimeMillis() - startTime).toInt()

    override fun getJpegDecodeRegion(): Rect? {
        // The shared reference's element is read on every call. A null element returns null, and
        // an element that is not a Rect throws ClassCastException.
        return cameraHolder.element as Rect?
    }

    override fun getImage(): Image {
        return image
    }

    override fun getUVBuffer(): ByteBuffer? {
        return null
    }

    override fun getVBuffer(): ByteBuffer? {
        return null
    }

    override fun getBufferStride(): Int {
        // All three stride getters return plane 0's row stride, because the UV and V buffers are
        // reported as null here.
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

    override fun close() {
        // Only the Image is closed. The bitmap and buffer are left as they are.
        image.close()
    }

    /**
     * This throws NullPointerException if the controller or its previewSize is null.
     */
    override fun getSize(): IntSize = camera.controller!!.previewSize!!

    override fun orientation(): Int {
        return CameraController3.getSensorOrientation(camera)
    }

    override fun getSrc(): ByteArray = src
    override fun getFocus(): Double = focus
    override fun getBuffer(): ByteBuffer = buffer
    override fun getBitmap(): Bitmap = bitmap
    override fun isDistanceValid(): Boolean = isDistanceValid
    override fun getDecodeDuration(): Int = decodeDuration
}
