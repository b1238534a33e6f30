package niska.sdk.internal

import android.hardware.camera2.CameraCaptureSession

class SessionStateCallback(private val camera: CameraController3) :
    CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        CameraController3.setCaptureSession(camera, session)
        // Each successful configuration completes only the oldest pending result, with null.
        // isBusy is cleared even when nothing was pending.
        if (camera.getPendingResults().size > 0) {
            camera.getPendingResults().removeFirst().set(null)
        }
        CameraController3.setBusy(camera, false)
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        // A failed configuration completes the oldest pending result too, so its waiter does not
        // hang, and the controller is no longer busy.
        if (camera.getPendingResults().size > 0) {
            camera.getPendingResults().removeFirst().set(null)
        }
        CameraController3.setBusy(camera, false)
    }

    override fun onReady(session: CameraCaptureSession) {

    }

    override fun onActive(session: CameraCaptureSession) {
        super.onActive(session)
    }
}
