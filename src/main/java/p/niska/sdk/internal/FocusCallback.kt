package p.niska.sdk.internal

import niska.sdk.internal.AutoFocusListener
import niska.sdk.internal.CameraFeature
import p.niska.reflection.CommonCamera

/** Passes the legacy camera's autofocus outcome to the feature's focus callback. */
class FocusCallback(
    private val controller: CameraController,
    private val callback: CameraFeature.FeatureCallback
) : AutoFocusListener {
    override fun onAutoFocus(success: Boolean, camera: CommonCamera) {
        callback.onResult(controller, success)
    }
}
