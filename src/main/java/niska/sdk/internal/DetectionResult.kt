package niska.sdk.internal

/**
 * The sizes a camera offers, as a feature reports them to its controller (CameraController2.setDetection
 * or chooseResolution): edge points are the stream sizes a preview can use, corner points the sizes a
 * still capture can use, both as IntSize; score is the camera's horizontal field of view in degrees,
 * and valid marks a raw still capture.
 */
abstract class DetectionResult {
    abstract fun isValid(): Boolean

    abstract val score: Double

    abstract val cornerPoints: ArrayList<Any>

    abstract fun getEdgePoints(): ArrayList<Any>
}
