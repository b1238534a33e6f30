package niska.sdk.internal;

import android.widget.RelativeLayout;

import scan.ScanResultInfo;

/**
 * Fixed overlay settings: flash and autofocus report true and the description is "Normal".
 */
public class OverlayConfig implements ScanControllerCallbacks {
    private final boolean enabled = true;
    private String label;
    private final String modeName = "Normal";
    private final boolean required = true;
    /**
     * These fields are never assigned in this class, so label and every zoom getter return null.
     */
    private Float scaleMin;
    private Float scaleMax;
    private Float threshold;
    private Float offsetX;
    /**
     * These are never assigned here either, so isScanning, isTorchAvailable and isOverlayShown
     * return false.
     */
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
        return this.visible;
    }

    @Override
    public void attachOverlay(RelativeLayout overlayContainer) {
        // Overlay attachment and the controller callbacks all hand off to ScanControllerDefaults.
        ScanControllerDefaults.attachOverlayDefault(this, overlayContainer);
    }

    @Override
    public boolean isOverlayShown() {
        return this.hidden;
    }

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
        ScanControllerDefaults.releaseControllerDefault(this, controller);
    }

    @Override
    public void onControllerClosed(CameraController2 controller) {
        ScanControllerDefaults.startControllerDefault(this, controller);
    }

    @Override
    public boolean onResultReady(CameraController2 controller, ScanResultInfo resultInfo, Runnable onFound, Runnable onClear) {
        return ScanControllerDefaults.handleResultDefault(this, controller, resultInfo, onFound, onClear);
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
