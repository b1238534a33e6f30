/*
 * Decorates another ImageHolder and forwards every call to it, except the DNG creator, the
 * distance flag and the capture duration. Those three are fixed at construction from the given
 * values.
 */
package niska.sdk.internal

import android.hardware.camera2.DngCreator
import kotlin.jvm.internal.Ref

class WrappedImageHolder(
    private val holder: ImageHolder,
    result: Ref.BooleanRef,
    dngCreator: DngCreator?,
    startTime: Long?,
    endTime: Long
) :
    ImageHolder by holder {
    private val dngCreator: DngCreator? = dngCreator
    private val isDistanceValid: Boolean = result.element
    /**
     * The duration is endTime minus startTime, truncated to Int, and 0 when startTime is null. For
     * example, 1500 and 1200 give 300.
     */
    private val captureDuration: Int = (startTime?.let { endTime - it }?.toInt()) ?: 0

    override fun getDngCreator(): DngCreator? = dngCreator
    override fun isDistanceValid(): Boolean = isDistanceValid
    override fun getCaptureDuration(): Int = captureDuration
}
