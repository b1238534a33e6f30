/*
 * Holds camera capture settings as static state behind one INSTANCE, so every caller that reads or
 * writes through it shares the same values. Plain settings are fields with getters and setters.
 * The camera API, camera id, exposure compensation and torch state are ObservableField objects
 * whose getters return the object itself, so an observer of one sees changes made by any caller.
 */
package niska.sdk.internal;

import androidx.databinding.ObservableField;

public final class CaptureSettings {
    private static boolean hdrEnabled;
    private static boolean nightMode;
    private static boolean videoStabilized;
    private static int orientation;
    private static int jpegQuality;
    private static int exposureMode;
    private static int focusMode;
    private static boolean flashEnabled;
    /**
     * Capture mode is the only plain setting with a set starting value, 1; the other ints start at
     * 0 and the booleans at false.
     */
    private static int captureModeDefault = 1;
    private static int burstCount;
    private static boolean previewRunning;
    private static int imageWidth;
    private static int imageHeight;

    /**
     * The constructor is private, so this is the only instance; its methods touch only static
     * fields.
     */
    public static final CaptureSettings INSTANCE = new CaptureSettings();

    private CaptureSettings() {
    }

    /**
     * Initial values: camera API 1, camera id "0", torch false; the other two start from the
     * no-argument constructor.
     */
    private static final ObservableField cameraApi = new ObservableField(1);
    private static final ObservableField _cameraId = new ObservableField("0");
    private static final ObservableField _exposureCompensation = new ObservableField();
    private static final ObservableField _focusDistance = new ObservableField();
    private static final ObservableField _torchState = new ObservableField(false);

    /**
     * Returns the shared field, not its value: callers read with get() and write with set(), and
     * the change reaches every holder of this same reference.
     */
    public final ObservableField getCameraApi() {
        return cameraApi;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final int getOrientation() {
        return orientation;
    }

    /**
     * Returns 1 until setCaptureMode is called.
     */
    public final int getCaptureMode() {
        return captureModeDefault;
    }

    public final boolean isPreviewRunning() {
        return previewRunning;
    }

    public final ObservableField getCameraId() {
        return _cameraId;
    }

    public final int getExposureMode() {
        return exposureMode;
    }

    public final ObservableField getExposureCompensation() {
        return _exposureCompensation;
    }

    public final int getFocusMode() {
        return focusMode;
    }

    public final void setFocusMode(int value) {
        focusMode = value;
    }

    public final ObservableField getTorchState() {
        return _torchState;
    }

    public final boolean isVideoStabilized() {
        return videoStabilized;
    }

    public final void setVideoStabilized(boolean value) {
        videoStabilized = value;
    }

    public final boolean isNightMode() {
        return nightMode;
    }

    public final int getBurstCount() {
        return burstCount;
    }

    public final void setBurstCount(int value) {
        burstCount = value;
    }

    public final void setCaptureMode(int value) {
        captureModeDefault = value;
    }

    /**
     * Any int is stored as given, with no range check; width and height are set separately.
     */
    public final void setImageHeight(int value) {
        imageHeight = value;
    }

    public final void setImageWidth(int value) {
        imageWidth = value;
    }

    public final void setHdrEnabled(boolean value) {
        hdrEnabled = value;
    }

    public final void setFlashEnabled(boolean value) {
        flashEnabled = value;
    }

    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }

    public final void setNightMode(boolean value) {
        nightMode = value;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final void setPreviewRunning(boolean value) {
        previewRunning = value;
    }

    public final void setExposureMode(int value) {
        exposureMode = value;
    }
}
