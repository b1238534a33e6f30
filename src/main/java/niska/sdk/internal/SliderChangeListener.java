package niska.sdk.internal;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.d_2;

/**
 * Forwards slider value changes to the owning CalibrationFragment through
 * CalibrationFragment.ZoomSlider.
 */
public final class SliderChangeListener implements BaseOnChangeListener {
    public final CalibrationFragment owner;

    public SliderChangeListener(CalibrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Object slider, float value, boolean fromUser) {
        // The slider object is cast to d_2, so any other type throws ClassCastException.
        dispatchChange((d_2) slider, value, fromUser);
    }

    public final void dispatchChange(d_2 slider, float value, boolean fromUser) {
        CalibrationFragment.ZoomSlider.onSliderValueChange(this.owner, slider, value, fromUser);
    }
}
