package niska.sdk.internal

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import app.sytetix.config.AppThemes
import com.google.android.material.tabs.TabLayout

/**
 * The scanner's Fragment. Its presenter (a CalibrationFragment) runs the camera through
 * CameraController2; its screen is the camera preview, with the guidance overlays on top, and the
 * calibration controls where the vendor lets the user calibrate the camera.
 */
open class BasePresenterFragment : Fragment() {
    private var presenter: CalibrationFragment? = null
    private var zoomSync: Observable.OnPropertyChangedCallback? = null
    private var pinch: ScaleGestureDetector? = null

    fun setPresenter(presenter: CalibrationFragment) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The pinch sees every touch on the screen before the preview and the controls take theirs.
        val screen = object : FrameLayout(inflater.context) {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                pinch?.onTouchEvent(event)
                return super.dispatchTouchEvent(event)
            }
        }
        val preview = ContainerView(inflater.context, false, true)
        screen.addView(preview, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val controller = CameraController2(inflater.context)
        controller.setView(preview)
        presenter?.attach(controller)
        addGuidance(screen)
        val calibration = presenter
        if (calibration != null && JNIProccessor.getInstance().isCameraSelectorEnabled) {
            addCalibrationControls(screen, calibration)
        }
        return screen
    }

    /**
     * The processor's guidance: the mark's outline and corner square, and the hint with its arrow.
     * The outline takes the mark's corners (four x,y pairs) only while it is on screen.
     */
    private fun addGuidance(screen: FrameLayout) {
        val alignment = AlignmentDeviceView(screen.context)
        screen.addView(alignment, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val guidance = GuidanceOverlay(screen.context)
        screen.addView(guidance, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        presenter?.setGuidance { result ->
            guidance.showState(result.type ?: "", false)
            if (alignment.isAttachedToWindow) {
                alignment.index = result.squareIndex
                alignment.points = result.points?.takeIf { it.size >= 8 }
            }
        }
    }

    /**
     * The camera tabs on top (the presenter fills them once the camera is granted), the zoom slider
     * at the bottom, following the zoom the camera keeps in CaptureSettings, and pinch to zoom.
     */
    private fun addCalibrationControls(screen: FrameLayout, calibration: CalibrationFragment) {
        val context = ContextThemeWrapper(screen.context, AppThemes.calibrationTheme)
        val tabs = TabLayout(context)
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        screen.addView(tabs, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        calibration.setCameraTabs(tabs)
        val slider = CalibrationFragment.ZoomSlider(context, calibration)
        screen.addView(slider, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        val sync = CalibrationFragment.ZoomRatioSync(slider)
        CaptureSettings.INSTANCE.exposureCompensation.addOnPropertyChangedCallback(sync)
        zoomSync = sync
        pinch = ScaleGestureDetector(context, CalibrationFragment.PinchZoomHandler(calibration))
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onPause() {
        presenter?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        zoomSync?.let { CaptureSettings.INSTANCE.exposureCompensation.removeOnPropertyChangedCallback(it) }
        zoomSync = null
        presenter?.destroy()
        super.onDestroyView()
    }
}
