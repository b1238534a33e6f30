package niska.sdk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * The scanner's Fragment. Its presenter (a CalibrationFragment) runs the camera through
 * CameraController2; its screen is the camera preview, with the guidance overlays on top.
 */
open class BasePresenterFragment : Fragment() {
    private var presenter: CalibrationFragment? = null

    fun setPresenter(presenter: CalibrationFragment) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val screen = FrameLayout(inflater.context)
        presenter?.attach(CameraController2(inflater.context))
        return screen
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
        presenter?.destroy()
        super.onDestroyView()
    }
}
