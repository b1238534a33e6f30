package p.niska.sdk.internal

import niska.sdk.internal.DetectionResult
import niska.sdk.internal.SdkUtils
import p.niska.reflection.CommonCamera

/**
 * The sizes a legacy camera offers, for CameraController2.chooseResolution: its preview sizes as
 * edge points and its picture sizes as corner points, with its horizontal view angle as the score.
 * A legacy camera takes no raw stills, so it is never valid.
 */
class SettingsCallback(
    private val parameters: CommonCamera.Parameters,
    private val controller: CameraController
) : DetectionResult() {
    override fun isValid(): Boolean = false

    override val score: Double
        get() = parameters.getHorizontalViewAngle().toDouble()

    override val cornerPoints: ArrayList<Any>
        get() = SdkUtils.INSTANCE.mapAll(parameters.getSupportedPictureSizes(), controller.SizeMapper())

    override fun getEdgePoints(): ArrayList<Any> =
        SdkUtils.INSTANCE.mapAll(parameters.getSupportedPreviewSizes(), controller.SizeMapper())
}
