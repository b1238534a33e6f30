package niska.sdk.internal

import f4.z_2
import java.util.Arrays

class MirroredCaptureConfig(
    private val edgePoints: ArrayList<Any>,
    private val holder: z_2<out Array<out Any?>>,
    private val rawScore: Float
) :
    DetectionResult() {
    /**
     * This result always reports itself valid, whatever its score or points.
     */
    override fun isValid(): Boolean {
        return true
    }

    override val score: Double
        get() = this.rawScore.toDouble()
    /**
     * Corner points are mapped afresh from holder.m on every read.
     */
    override val cornerPoints: ArrayList<Any>
        get() {
            return SdkUtils.mapAll(
                Arrays.asList(*holder.m),
                SizeMapper()
            )
        }

    override fun getEdgePoints(): ArrayList<Any> {
        return SdkUtils.mapAll(edgePoints, SizeMapper())
    }
}
