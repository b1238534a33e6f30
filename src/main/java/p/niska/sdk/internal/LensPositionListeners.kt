package p.niska.sdk.internal

import p.niska.reflection.CommonCamera

/*
 * A vendor camera's sensor and phase-autofocus callbacks: each records the lens position it reports
 * on the controller, which writes it into the capture's metadata.
 */

class CameraSensorDataListener(private val controller: CameraController) : CommonCamera.CameraSensorDataListener {
    override fun onCameraSensorData(lensPosition: Int) {
        controller.lensPosition = lensPosition
    }
}

class PhaseAutoFocusCallback(private val controller: CameraController) : CommonCamera.PhaseAutoFocusCallback {
    override fun onPhaseAutoFocus(lensPosition: Int) {
        controller.lensPosition = lensPosition
    }
}

class PhaseAFCallback(private val controller: CameraController) : CommonCamera.PhaseAFCallback {
    override fun onPhaseAF(lensPosition: Int) {
        controller.lensPosition = lensPosition
    }
}

class OnPafResultListener(private val controller: CameraController) : CommonCamera.OnPafResultListener {
    override fun onPafResult(lensPosition: Int) {
        controller.lensPosition = lensPosition
    }
}
