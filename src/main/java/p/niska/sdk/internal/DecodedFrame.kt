package p.niska.sdk.internal

import android.graphics.Bitmap
import android.graphics.Rect
import niska.sdk.internal.ImageHolder
import niska.sdk.internal.IntSize
import java.nio.ByteBuffer

/**
 * A legacy camera's JPEG still: its bytes, and the region of it decoded into a bitmap. noAF is
 * false for a still taken out of focus. Closing recycles the bitmap.
 */
class DecodedFrame(
    private val timeStamp: Long,
    private val size: IntSize,
    private val data: ByteArray,
    private val bitmap: Bitmap,
    private val region: Rect,
    private val controller: CameraController,
    private val noAF: Boolean
) : ImageHolder {
    private val decodeDuration = (System.currentTimeMillis() - timeStamp).toInt()

    override fun getSize(): IntSize = size
    override fun orientation(): Int = controller.sensorOrientation
    override fun getSrc(): ByteArray = data
    override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
    override fun getBitmap(): Bitmap = bitmap
    override fun hasBitmap(): Boolean = true
    override fun hasJPEG(): Boolean = true
    override fun getJpegDecodeRegion(): Rect = region
    override fun getDecodeDuration(): Int = decodeDuration
    override fun getUVBuffer(): ByteBuffer? = null
    override fun getVBuffer(): ByteBuffer? = null
    override fun getVbufferStride(): Int = 0
    override fun isDistanceValid(): Boolean = noAF
    override fun close() {
        bitmap.recycle()
    }
}

/**
 * A legacy camera's still in a picture format other than JPEG: its bytes as the camera gave them,
 * with the region to read. noAF is false for a still taken out of focus.
 */
class RawFrame(
    private val size: IntSize,
    private val data: ByteArray,
    private val controller: CameraController,
    private val region: Rect,
    private val noAF: Boolean
) : ImageHolder {
    override fun getSize(): IntSize = size
    override fun orientation(): Int = controller.sensorOrientation
    override fun getSrc(): ByteArray = data
    override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
    override fun getBitmap(): Bitmap? = null
    override fun hasBitmap(): Boolean = false
    override fun getJpegDecodeRegion(): Rect = region
    override fun getUVBuffer(): ByteBuffer? = null
    override fun getVBuffer(): ByteBuffer? = null
    override fun getVbufferStride(): Int = 0
    override fun isDistanceValid(): Boolean = noAF
    override fun close() {}
}
