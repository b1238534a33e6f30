package niska.sdk.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import p.niska.reflection.CommonCamera;

/**
 * The settings one opening of the camera runs with (CameraController2.getSession()): the device
 * name and camera mode it was opened for, the camera id the calibration settings chose, and the
 * device tuning both camera paths read. Every tuning value starts at "no device-specific tuning":
 * a switch is off, a reading is null, and a limit is the value the camera code treats as "no
 * limit" (999 focus positions and distance, -999 sharpness, and so on). Written in Java so the
 * camera code can read each value both as a call and as a property.
 */
public class CameraSession {
    private final String deviceName;
    private final String cameraMode;
    private final String forcedCameraId;
    private boolean useZsl;
    private boolean busy;
    private boolean exifRead;

    public CameraSession(String deviceName, String cameraMode, String forcedCameraId) {
        this.deviceName = deviceName;
        this.cameraMode = cameraMode == null ? "default" : cameraMode;
        this.forcedCameraId = forcedCameraId;
    }

    // What the camera was opened for.

    public String getDeviceName() {
        return deviceName;
    }

    public String getCameraMode() {
        return cameraMode;
    }

    /** The camera2 id the calibration settings chose; it overrides the camera's own choice. */
    public String forcedCameraId() {
        return forcedCameraId;
    }

    /** A test that picks the camera2 camera by its characteristics; none by default. */
    public Function1<CameraCharacteristics, Boolean> cameraFilter() {
        return null;
    }

    /** True while a still capture is waiting for its image. */
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Set once a still's EXIF gave its ISO and exposure time. */
    public void onExifRead() {
        exifRead = true;
    }

    public boolean isExifRead() {
        return exifRead;
    }

    // Flash, focus and exposure.

    /** The flash mode: "off", "on", "torch" or "single". */
    public String getFlashMode() {
        return "off";
    }

    public String whiteBalance() {
        return "auto";
    }

    public boolean isAutoFocusEnabled() {
        return false;
    }

    public boolean isAutoFocusTriggered() {
        return false;
    }

    public boolean useContinuousFocus() {
        return false;
    }

    public boolean refreshFocusMode() {
        return false;
    }

    public boolean useDelayedAutoFocus() {
        return false;
    }

    public float getFocusDistance() {
        return 0f;
    }

    public float getFocusThreshold() {
        return 0f;
    }

    public boolean isFocusCheckSkipped() {
        return false;
    }

    public Rect getMeteringRegion() {
        return null;
    }

    public boolean isAutoExposureEnabled() {
        return false;
    }

    public Integer getIso() {
        return null;
    }

    public int getIsoValue() {
        return 0;
    }

    public long getExposureTimeNs() {
        return 0L;
    }

    public Integer getExposureCompensationOffset() {
        return null;
    }

    public int minExposureCompensation() {
        return -100;
    }

    /** Reads the ISO from the legacy camera's parameters; none, so stills' EXIF is read instead. */
    public Function1<CommonCamera.Parameters, Object> isoReader() {
        return null;
    }

    public Function1<CommonCamera.Parameters, Object> exposureTimeReader() {
        return null;
    }

    // Limits a legacy still must keep to count as in focus.

    public int maxFocusScale() {
        return Integer.MAX_VALUE;
    }

    public float minFocusDiopter() {
        return 0f;
    }

    public int minLensPosition() {
        return 0;
    }

    public int minFocusValue() {
        return 0;
    }

    public int maxManualFocusPosition() {
        return 999;
    }

    public int minManualFocusPosition() {
        return 0;
    }

    public float maxFocusDistance() {
        return 999.0f;
    }

    public boolean acceptOutOfFocus() {
        return true;
    }

    // Image tuning.

    public Number getEdgeMode() {
        return null;
    }

    public Number getNoiseReduction() {
        return null;
    }

    public boolean isWaiting() {
        return false;
    }

    public Number sharpness() {
        return null;
    }

    public int sharpnessOverride() {
        return -999;
    }

    public boolean keepDenoise() {
        return false;
    }

    public boolean useLowContrast() {
        return false;
    }

    public Bundle extraParameters() {
        return Bundle.EMPTY;
    }

    public Map<Object, Object> parameterOverrides() {
        return null;
    }

    public Map<String, Object> getExtraKeys() {
        return Collections.emptyMap();
    }

    public boolean isCropRegionEnabled() {
        return false;
    }

    /** The calibration zoom (the processor's zoom) crops the camera2 image. */
    public boolean isZoomEnabled() {
        return true;
    }

    public boolean isHdr() {
        return false;
    }

    public boolean isFluorescentLight() {
        return false;
    }

    public String getPreferredFocusMode() {
        return "auto";
    }

    // Capture and session layout.

    public boolean useZsl() {
        return useZsl;
    }

    public void setUseZsl(boolean useZsl) {
        this.useZsl = useZsl;
    }

    public boolean useZsd() {
        return false;
    }

    public boolean usePreviewCapture() {
        return false;
    }

    public boolean useRawCapture() {
        return false;
    }

    public boolean isRawEnabled() {
        return false;
    }

    public boolean isRawOnly() {
        return false;
    }

    public boolean isDngEnabled() {
        return false;
    }

    public boolean isPreviewOnly() {
        return false;
    }

    public boolean usesPreviewOnlySession() {
        return false;
    }

    public boolean captureInOwnSession() {
        return false;
    }

    public boolean nested() {
        return false;
    }

    public boolean fixAperture() {
        return false;
    }

    public boolean isApertureFixed() {
        return false;
    }

    public boolean isShootingModeEnabled() {
        return false;
    }

    public boolean isDualSensorMode() {
        return false;
    }

    public int[] getStreamResolutions() {
        return null;
    }

    public int getSuperResolutionLevel() {
        return 0;
    }

    public String getProductCode() {
        return null;
    }

    public boolean supportsPostProcessReturnMode() {
        return false;
    }

    public boolean supportsSamsungOutputConfig() {
        return false;
    }

    public boolean supportsSharedSurfaces() {
        return false;
    }
}
