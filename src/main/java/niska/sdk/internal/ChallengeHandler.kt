package niska.sdk.internal

import android.widget.RelativeLayout
import app.lordevio.FullResult

/**
 * Sees each result before the capture listener does. Returning true means the handler has taken
 * the result over (it resumes or shows it itself); false lets the result go on to the listener.
 * A handler may also describe its scanning mode (label, camera features, zoom, an overlay) and
 * follow the controller's opening and closing; by default it describes none and does nothing.
 * OverlayConfig knew this type as ScanControllerCallbacks, its defaults as ScanControllerDefaults.
 */
abstract class ChallengeHandler {
    open val label: String? get() = null
    open val description: String? get() = null
    open val isAutoFocus: Boolean get() = false
    open val isFlashAvailable: Boolean get() = false
    open val isTorchAvailable: Boolean get() = false
    open val isOverlayShown: Boolean get() = false
    open val isScanning: Boolean get() = false
    open val minZoom: Float? get() = null
    open val maxZoom: Float? get() = null
    open val defaultZoom: Float? get() = null
    open val focusZoom: Float? get() = null

    open fun attachOverlay(overlayContainer: RelativeLayout) {}

    open fun onControllerReady(controller: CameraController2) {}

    open fun onControllerClosed(controller: CameraController2) {}

    open fun onResultReady(
        controller: CameraController2,
        result: FullResult,
        resume: Runnable,
        showResult: Runnable
    ): Boolean = false
}
