/*
 * Connects the calibration screen's tabs, pinch gestures, zoom slider and permission flow to the
 * fragment's camera listener and the global CaptureSettings values. Choosing a tab stops the
 * camera and reconfigures the processor, then reopens the camera, flags matching entries in the
 * fragment's three maps and redraws both charts. Gesture and slider callbacks pass values to the
 * listener, while observable callbacks push setting changes back to the UI thread or the slider.
 * After a permission result, the fragment either sets up the camera selector or reopens the
 * current camera, or shows a dialog whose dismissal opens the app's system settings page.
 */
package niska.sdk.internal

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.ScaleGestureDetector
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.Observable
import androidx.fragment.app.FragmentActivity
import com.fondesa.kpermissions.PermissionStatus
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.request.PermissionRequest
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref
import app.sytetix.config.AppThemes
import java.util.Objects

/**
 * Each nested handler keeps a reference to this fragment and reads or calls its members directly.
 */
open class CalibrationFragment : CalibrationPresenter() {
    /**
     * configs is indexed by tab position, so it must hold one entry per tab, in tab order.
     */
    internal class CameraSelectionHandler(
        private val configs: List<CameraConfigPair>,
        private val calibrationFragment: CalibrationFragment
    ) : TabLayout.OnTabSelectedListener {

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val selected = CaptureSettings.INSTANCE.cameraApi.get() as Int?
            if (selected != null) {
                // When the stored cameraApi is 0, every tab selection is ignored; a null value
                // lets selection proceed.
                if (selected == 0) return
            }
            val config = configs[tab!!.position]
            val level = config.apiLevel
            val pos = config.cameraId
            val cacheLevel = CaptureSettings.INSTANCE.cameraApi.get() as Int?
            if (cacheLevel == null || cacheLevel != level || CaptureSettings.INSTANCE.cameraId.get() != pos || config.isSuperClear) {
                // The stop is awaited before the processor is reconfigured; the reset and
                // focus-range update follow, and openCamera comes last.
                calibrationFragment.listener?.waitForStop(false)
                calibrationFragment.cameraSettings!!.processor.enableSuperClear(config.isSuperClear)
                calibrationFragment.cameraSettings!!.processor.selectCamera(config.cameraId)
                calibrationFragment.cameraSettings!!.processor.useCamera2Api(config.apiLevel == 2)
                calibrationFragment.listener?.resetState()
                calibrationFragment.listener?.updateFocusRange()
                calibrationFragment.listener?.openCamera(
                    calibrationFragment.deviceName,
                    calibrationFragment.cameraSettings!!.processor,
                    calibrationFragment.defaultMode,
                    calibrationFragment.busy
                )
                // The key has the form "cameraApi/cameraId", e.g. API level 2 with camera id
                // "1" gives "2/1". In each map, only the entry with that key gets true.
                val format = "${CaptureSettings.INSTANCE.cameraApi.get()}/${CaptureSettings.INSTANCE.cameraId.get() as String?}"
                calibrationFragment.resultMap?.forEach { (key, jVar) ->
                    jVar.set(key == format)
                }
                calibrationFragment.labelMap?.forEach { (key, jVar) ->
                    jVar.set(key == format)
                }
                calibrationFragment.markMap?.forEach { (key, jVar) ->
                    jVar.set(key == format)
                }
                // The charts redraw so they pick up the new map flags; null charts are skipped.
                calibrationFragment.primaryChart?.invalidate()
                calibrationFragment.secondaryChart?.invalidate()
            }
        }
    }

    /**
     * currentZoom carries over between gestures: each onScale sends it times the gesture's scale
     * factor, and onScaleEnd folds that factor in. For example, 1.0 ending at 1.5 gives 1.5, and a
     * later gesture scaling by 2.0 sends up to 3.0, with no clamping.
     */
    internal class PinchZoomHandler(private val calibrationFragment: CalibrationFragment) :
        ScaleGestureDetector.OnScaleGestureListener {
        private var currentZoom = 1.0f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            calibrationFragment.listener?.setExposure(currentZoom * detector.scaleFactor)
            // Returning false keeps the detector accumulating, so scaleFactor stays relative to
            // the start of the gesture, which the multiplication depends on.
            return false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            currentZoom *= detector.scaleFactor
        }
    }

    internal class OverlayRedrawSync(
        private val activity: FragmentActivity,
        private val onChange: () -> Unit
    ) : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The property may be set from any thread, so onChange is posted to the UI thread.
            activity.runOnUiThread { onChange() }
        }
    }

    internal class ZoomRatioSync(private val slider: Slider) :
        Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // sender and propertyId are ignored; the slider always takes the current global
            // exposureCompensation.
            slider.value = (CaptureSettings.INSTANCE.exposureCompensation.get() as Number).toFloat()
        }
    }

    /**
     * The range 1 to 3 with a step of 0.5 allows five positions: 1, 1.5, 2, 2.5 and 3.
     */
    internal class ZoomSlider(context: ContextThemeWrapper, calibrationFragment: CalibrationFragment) : Slider(context) {
        companion object {
            fun applyZoomListener(
                calibrationFragment: CalibrationFragment,
                slider: Slider,
                value: Float,
                fromUser: Boolean
            ) {
                // The value goes to the listener's setFocus whatever fromUser is.
                calibrationFragment.listener?.setFocus(value)
            }

            fun formatLabel(value: Float): String {
                // For example, 1.5 shows as "1.5X".
                return "${value}X"
            }
        }

        init {
            stepSize = 0.5f
            valueFrom = 1.0f
            valueTo = 3.0f
            // valueFrom is set first so the slider has a valid value when there is no processor,
            // no config or no zoom. A stored zoom is used as it is and is not adjusted to the
            // range or step.
            this.value = valueFrom
            // Start from the zoom stored in the native processor's config, if any
            val processor = JNIProccessor.getInstance()
            val zoom = processor?.mConfig?.zoom
            if (zoom != null) {
                this.value = zoom
            }
            setLabelFormatter { value -> formatLabel(value) }
            addOnChangeListener(SliderChangeListener(calibrationFragment))
        }
    }

    internal class PostStartRunnable(private val calibrationFragment: CalibrationFragment) : Runnable {
        override fun run() {
            calibrationFragment.setupCameraSelector()
            // The selector is set up first, and the camera is opened only while busy is set.
            if (calibrationFragment.busy.get()) {
                calibrationFragment.openCurrentCamera()
            }
        }
    }

    internal class PostFrameTimeout(private val calibrationFragment: CalibrationFragment) : Runnable {
        override fun run() {
            // The camera is reopened only when busy is set and a listener exists.
            if (calibrationFragment.busy.get()) {
                val listener: Any? = calibrationFragment.listener
                if (listener != null) {
                    Objects.toString(calibrationFragment.busy)
                    calibrationFragment.openCurrentCamera()
                }
            }
        }
    }

    internal class CameraPermissionCallback(
        private val manager: PermissionRequest,
        private val calibrationFragment: CalibrationFragment,
        private val activity: FragmentActivity
    ) : PermissionRequest.Listener {
        /**
         * removeListener(this) is called after either outcome, granted or denied.
         */
        override fun onPermissionsResult(result: List<PermissionStatus>) {
            if (result.allGranted()) {
                Objects.toString(calibrationFragment.busy)
                val settings = calibrationFragment.cameraSettings
                // The identity is loaded and permissionGranted is set before either runnable is
                // posted, so both see the granted state.
                settings?.loadIdentity()
                calibrationFragment.permissionGranted = true
                if (settings!!.processor.isCameraSelectorEnabled()) {
                    try {
                        // Any exception while posting is swallowed.
                        activity.runOnUiThread(PostStartRunnable(calibrationFragment))
                    } catch (ignored: Exception) {
                    }
                } else {
                    activity.runOnUiThread(PostFrameTimeout(calibrationFragment))
                }
            } else {
                // On denial, the dialog uses the fragment's current activity, not the one given to
                // this callback; if that activity is null, nothing is shown.
                val fragmentActivity: FragmentActivity? = calibrationFragment.fragment.activity
                val hostActivity: Activity? = calibrationFragment.fragment.activity
                hostActivity?.runOnUiThread(PermissionDeniedRunnable(fragmentActivity, calibrationFragment))
            }
            manager.removeListener(this)
        }
    }

    internal class PermissionDeniedDialogListener(
        private val activity: FragmentActivity,
        private val calibrationFragment: CalibrationFragment
    ) : DialogInterface.OnDismissListener {
        /**
         * Every dismissal, whether by the button, by back or by a tap outside, opens settings. The
         * positive button has no listener of its own, so dismissal is the only way to act.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            val settingsIntent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
            try {
                // The fragment's requestCode is passed so the result comes back to the fragment,
                // and launch failures are ignored.
                calibrationFragment.fragment.startActivityForResult(
                    settingsIntent,
                    calibrationFragment.requestCode
                )
            } catch (ignored: Exception) {
            }
        }
    }

    internal class PermissionDeniedRunnable(
        private val activity: FragmentActivity?,
        private val calibrationFragment: CalibrationFragment
    ) : Runnable {
        override fun run() {
            val host = activity
            if (host != null) {
                // The dialog is shown only when an activity is present.
                AlertDialog.Builder(host, AppThemes.dialogTheme)
                    .setMessage("We are unable to get the permission for camera and location. You may need to setup permission.")
                    .setPositiveButton("Go To Setting", null)
                    .show()
                    .setOnDismissListener(PermissionDeniedDialogListener(host, calibrationFragment))
            }
        }
    }

    internal class DetectionDialogDismissListener(
        private val result: Ref.BooleanRef,
        private val runnable: Runnable?
    ) : DialogInterface.OnDismissListener {
        // The callback only runs while the captured flag is still unset
        override fun onDismiss(dialog: DialogInterface?) {
            // The BooleanRef is shared with whoever created this listener, so setting it before
            // dismissal stops the runnable.
            if (!result.element) {
                runnable?.run()
            }
        }
    }
}
