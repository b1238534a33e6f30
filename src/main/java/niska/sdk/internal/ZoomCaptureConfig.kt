/*
 * Wraps a detection that reports itself as invalid and returns the raw float score as a Double.
 * Its corner and edge points are mapped through SizeToPreviewSizeMapper by SdkUtils.mapAll on
 * every read.
 */
package niska.sdk.internal

import kotlin.jvm.internal.Ref
import java.util.Arrays

class ZoomCaptureConfig(
    private val edgePoints: ArrayList<Any>,
    private val holder: Ref.ObjectRef<out Array<out Any?>?>,
    private val rawScore: Float
) : DetectionResult() {
    override fun isValid(): Boolean {
        return false
    }

    override val score: Double
        get() {
            return this.rawScore.toDouble()
        }

    override val cornerPoints: ArrayList<Any>
        get() {
            // The holder's element is read on each access, so later changes show up here. A null
            // element throws NullPointerException.
            return SdkUtils.INSTANCE.mapAll(
                Arrays.asList(*holder.element!!), SizeToPreviewSizeMapper()
            )
        }

    override fun getEdgePoints(): ArrayList<Any> {
        return SdkUtils.INSTANCE.mapAll(edgePoints, SizeToPreviewSizeMapper())
    }

}
