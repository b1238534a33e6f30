package niska.sdk.internal

import android.hardware.camera2.DngCreator
import f4.w_2

class WrappedImageHolder(
    private val holder: ImageHolder,
    result: w_2,
    dngCreator: DngCreator,
    startTime: Long?,
    endTime: Long
) :
    ImageHolder by holder {
    override val dngCreator: DngCreator = dngCreator
    override val isDistanceValid: Boolean = result.m
    /**
     * This is 0 when startTime is null; otherwise endTime minus startTime, truncated to Int.
     */
    override val captureDuration: Int = (startTime?.let { endTime - it }?.toInt()) ?: 0
}
