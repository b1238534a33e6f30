/*
 * ChallengeHandler configuration whose autofocus and flash flags are fixed at true and whose
 * description is fixed at "Normal". The label, the zoom values and the torch, overlay and scanning
 * flags are all read from private fields.
 */
package niska.sdk.internal;

import android.widget.RelativeLayout;

import app.lordevio.FullResult;

public class OverlayConfig extends ChallengeHandler {
    private final boolean enabled = true;
    /**
     * label and the fields below are assigned nowhere in this class, so their getters return null
     * for each String or Float and false for each boolean.
     */
    private String label;
    private final String modeName = "Normal";
    private final boolean required = true;
    private Float scaleMin;
    private Float scaleMax;
    private Float threshold;
    private Float offsetX;
    private boolean active;
    private boolean visible;
    private boolean hidden;

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String getDescription() {
        return this.modeName;
    }

    @Override
    public boolean isAutoFocus() {
        return this.required;
    }

    @Override
    public boolean isFlashAvailable() {
        return this.enabled;
    }

    @Override
    public boolean isTorchAvailable() {
        // Torch availability reads visible, and isOverlayShown below reads hidden.
        return this.visible;
    }

    @Override
    public void attachOverlay(RelativeLayout overlayContainer) {
        // Overlay attachment and the controller callbacks all hand off to ChallengeHandler's defaults.
        super.attachOverlay(overlayContainer);
    }

    @Override
    public boolean isOverlayShown() {
        return this.hidden;
    }

    /**
     * Zoom getters read their fields as follows: min from offsetX, max from threshold, default
     * from scaleMax, focus from scaleMin.
     */
    @Override
    public Float getMinZoom() {
        return this.offsetX;
    }

    @Override
    public Float getMaxZoom() {
        return this.threshold;
    }

    @Override
    public void onControllerReady(CameraController2 controller) {
        super.onControllerReady(controller);
    }

    @Override
    public void onControllerClosed(CameraController2 controller) {
        super.onControllerClosed(controller);
    }

    @Override
    public boolean onResultReady(CameraController2 controller, FullResult resultInfo, Runnable onFound, Runnable onClear) {
        // Returns ChallengeHandler's answer unchanged and hands it the same onFound and onClear
        // runnables.
        return super.onResultReady(controller, resultInfo, onFound, onClear);
    }

    @Override
    public Float getDefaultZoom() {
        return this.scaleMax;
    }

    @Override
    public Float getFocusZoom() {
        return this.scaleMin;
    }

    @Override
    public boolean isScanning() {
        return this.active;
    }
}
