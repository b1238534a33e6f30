/*
 * Forwards every value change of a Material Slider, whether from the user or from code, to
 * CalibrationFragment's zoom-slider handler together with the owning fragment.
 */
package niska.sdk.internal;

import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final CalibrationFragment owner;

    public SliderChangeListener(CalibrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        dispatchChange(slider, value, fromUser);
    }

    public final void dispatchChange(Slider slider, float value, boolean fromUser) {
        CalibrationFragment.ZoomSlider.Companion.applyZoomListener(this.owner, slider, value, fromUser);
    }
}
