package niska.sdk.internal;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.databinding.ObservableBoolean;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.VerifyResult;
import p.niska.sdk.internal.CameraController;

/**
 * The controller every CameraFeature talks to. openCamera creates the camera the calibration
 * settings choose (CaptureSettings: "cameraApi" holds the camera API, 2 for camera2 and otherwise
 * camera1; "cameraId" holds the camera id), with a CameraSession of its settings, and hands it
 * the preview view and the camera thread. Every frame the camera delivers (preview frames through
 * onPreviewFrame and processImage, stills through openSession and onTransform) goes to the
 * processor; the controller closes each frame it takes. An output that holds a code becomes a
 * FullResult for the callback (marked "TooDark" when the frame it was read in online is too dark
 * to judge), and the controller then takes no frames until the result's resume runs;
 * onCaptureStarted and onCaptureFinished come around the still that gave it, or before the result
 * of a preview frame. An output that asks for a photo makes the camera take a still once its focus
 * has settled.
 * Written in Java so that Kotlin callers can use both getX() and .x forms.
 */
public class CameraController2 {
    /** What the controller tells its presenter; every call comes on the main thread. */
    public interface Callback {
        void onCameraOpened();

        void onCameraError(Exception e);

        void onResult(FullResult result, Runnable resume);

        void onCaptureStarted();

        void onCaptureFinished();
    }

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;
    /** A frame whose mean luma (0 to 255) is below this is too dark to judge a mark in. */
    private static final double TOO_DARK_LUMA = 40.0;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private ContainerView view;
    private Callback callback;
    private CameraFeature feature;
    private CameraSession session;
    private JNIProccessor processor;
    private ObservableBoolean busy;
    private DetectionResult detection;
    private IntSize pictureSize;
    private IntSize previewSize;
    private int apiLevel;
    private boolean opened;
    private boolean paused;
    private boolean capturing;
    private boolean outOfFocus;
    /** Set while a result waits for its resume: no frame is processed then. */
    private boolean holding;
    private float lastIsoExposure;
    private JNIProccessor.ProcessorOutput lastOutput;

    public CameraController2(Context context) {
        this.context = context;
    }

    /** The preview the camera draws into; the presenter adds it to the screen. */
    public void setView(ContainerView view) {
        this.view = view;
    }

    public ContainerView getView() {
        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens the camera the calibration settings choose, closing the one open before. The device
     * name and mode go into the session; busy is the presenter's "camera wanted" flag, cleared
     * when the controller closes.
     */
    public void openCamera(String deviceName, JNIProccessor processor, String defaultMode, ObservableBoolean busy) {
        close();
        this.processor = processor != null ? processor : JNIProccessor.getInstance();
        this.busy = busy;
        Object api = CaptureSettings.INSTANCE.getCameraApi().get();
        Object cameraId = CaptureSettings.INSTANCE.getCameraId().get();
        apiLevel = api instanceof Integer ? (Integer) api : 1;
        session = new CameraSession(deviceName, defaultMode, cameraId != null ? cameraId.toString() : null);
        holding = false;
        paused = false;
        capturing = false;
        cameraThread = new HandlerThread("CameraController2");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        try {
            CameraFeature camera = apiLevel == 2
                    ? new CameraController3(context, session.forcedCameraId() != null ? session.forcedCameraId() : "0")
                    : new CameraController(context);
            feature = camera;
            camera.setController(this);
            if (view != null) {
                camera.setView(view);
            }
            camera.setHandlers(cameraHandler, mainHandler);
        } catch (Exception e) {
            reportError(e);
        }
    }

    /** The camera2 ids this device offers. */
    public List<String> getCameraIds() {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            return Arrays.asList(manager.getCameraIdList());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Stops the open camera before another is chosen. With wait, returns once the camera thread
     * has run what was posted to it before.
     */
    public void waitForStop(boolean wait) {
        HandlerThread thread = cameraThread;
        stopCamera();
        if (wait && thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Forgets what the last camera chose and delivered, so the next opening starts afresh. */
    public void resetState() {
        detection = null;
        pictureSize = null;
        previewSize = null;
        lastOutput = null;
        holding = false;
        capturing = false;
        outOfFocus = false;
        opened = false;
    }

    /** Brings the camera's focus and exposure range back to its middle (compensation 0). */
    public void updateFocusRange() {
        CameraFeature camera = feature;
        if (camera != null) {
            try {
                camera.configure(new ExposureMetering(ExposureDirection.Reset, 0));
            } catch (Exception e) {
                reportError(e);
            }
        }
    }

    /** The pinch gesture's zoom. */
    public void setExposure(float value) {
        setZoom(value);
    }

    /** The slider's zoom. */
    public void setFocus(float value) {
        setZoom(value);
    }

    /**
     * Zoom within 1x to 3x in steps of 0.5 (the slider's range and grid), kept in the processor's
     * config and in CaptureSettings' "exposureCompensation" (which the slider follows), then
     * applied to the open camera.
     */
    private void setZoom(float value) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.round(value * 2f) / 2f));
        JNIProccessor target = processor != null ? processor : JNIProccessor.getInstance();
        target.mConfig.zoom = zoom;
        CaptureSettings.INSTANCE.getExposureCompensation().set(zoom);
        onCameraThread(camera -> {
            if (camera instanceof CameraController3) {
                ((CameraController3) camera).startRepeating();
            } else if (camera instanceof CameraController) {
                applyLegacyZoom((CameraController) camera, zoom);
            }
        });
    }

    /** The legacy camera zooms by index into its "zoom-ratios" (percent) list. */
    private static void applyLegacyZoom(CameraController camera, float zoom) {
        try {
            camera.applyParameters(parameters -> {
                String ratios = parameters.get("zoom-ratios");
                if (ratios != null) {
                    String[] values = ratios.split(",");
                    int best = 0;
                    for (int i = 0; i < values.length; i++) {
                        float ratio = Integer.parseInt(values[i].trim()) / 100f;
                        if (Math.abs(ratio - zoom) < Math.abs(Integer.parseInt(values[best].trim()) / 100f - zoom)) {
                            best = i;
                        }
                    }
                    parameters.setZoom(best);
                }
                return kotlin.Unit.INSTANCE;
            });
        } catch (Exception ignored) {
        }
    }

    /** Frames stop, and the open camera pauses (its flash goes off). */
    public void pause() {
        paused = true;
        onCameraThread(CameraFeature::onPause);
    }

    /** The open camera resumes, and frames are taken again. */
    public void resume() {
        paused = false;
        onCameraThread(CameraFeature::onResume);
    }

    /** Runs an action on the open camera's thread once it shows its preview; a failure is reported. */
    private void onCameraThread(CameraAction action) {
        CameraFeature camera = feature;
        Handler handler = cameraHandler;
        if (camera != null && handler != null && opened) {
            handler.post(() -> {
                try {
                    action.run(camera);
                } catch (Exception e) {
                    reportError(e);
                }
            });
        }
    }

    private interface CameraAction {
        void run(CameraFeature camera) throws Exception;
    }

    /** Closes the camera and its thread; the presenter's busy flag is cleared. */
    public void close() {
        stopCamera();
        if (busy != null) {
            busy.set(false);
        }
    }

    private void stopCamera() {
        CameraFeature camera = feature;
        feature = null;
        opened = false;
        if (camera != null) {
            Handler handler = cameraHandler;
            if (handler != null) {
                handler.post(camera::start);
            } else {
                camera.start();
            }
        }
        HandlerThread thread = cameraThread;
        cameraThread = null;
        cameraHandler = null;
        if (thread != null) {
            thread.quitSafely();
        }
    }

    /**
     * Failed: the camera gave up (camera1 found no camera). It is closed, and the error goes to the
     * callback.
     */
    public void release() {
        stopCamera();
        reportError(new IllegalStateException("Camera is not available"));
    }

    /** A camera error, for the callback on the main thread. */
    public void reportError(Throwable error) {
        Exception e = error instanceof Exception ? (Exception) error : new Exception(error);
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onCameraError(e);
            }
        });
    }

    /** True while the camera takes a still. */
    public boolean isBusy() {
        return capturing;
    }

    /** The device counts as supported unless the processor's last output said it is not. */
    public boolean isSupported() {
        JNIProccessor.ProcessorOutput output = lastOutput;
        return output == null || !Boolean.FALSE.equals(output.supported);
    }

    // What the camera features read.

    public CameraSession getSession() {
        return session;
    }

    public DetectionResult getDetection() {
        return detection;
    }

    /** The sizes a camera2 feature found; the stream and still sizes are chosen from them. */
    public void setDetection(DetectionResult detection) {
        chooseResolution(detection);
    }

    /**
     * Chooses the stream size (pictureSize) from the edge points and the still size (previewSize)
     * from the corner points: the processor's configured size when the camera offers it, else the
     * largest stream no larger than 1920x1080 and the largest still.
     */
    public void chooseResolution(DetectionResult detection) {
        this.detection = detection;
        JNIProccessor.ProcessorConfig config = (processor != null ? processor : JNIProccessor.getInstance()).mConfig;
        pictureSize = choose(detection.getEdgePoints(), config.previewWidth, config.previewHeight, 1920 * 1080);
        previewSize = choose(detection.getCornerPoints(), config.captureWidth, config.captureHeight, Integer.MAX_VALUE);
        if (previewSize == null) {
            previewSize = pictureSize;
        }
    }

    /** Sizes are IntSizes built from the camera's landscape sizes, so height is the long side. */
    private static IntSize choose(List<?> sizes, int width, int height, int maxArea) {
        IntSize best = null;
        for (Object item : sizes) {
            IntSize size = (IntSize) item;
            if (width > 0 && height > 0 && size.getHeight() == width && size.getWidth() == height) {
                return size;
            }
            int area = size.getWidth() * size.getHeight();
            if (area <= maxArea && (best == null || area > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best;
    }

    /** The preview stream's size (portrait: height is the long side). */
    public IntSize getPictureSize() {
        return pictureSize;
    }

    /** The still capture's size (portrait). */
    public IntSize getPreviewSize() {
        return previewSize;
    }

    /** The size of the preview frames, as their ImageHolders report it. */
    public IntSize getFrameSize() {
        return pictureSize;
    }

    /** Where along the long side the still's square is cut, as a share of it (the processor's centre ratio). */
    public double getZoomRatio() {
        return (processor != null ? processor : JNIProccessor.getInstance()).mConfig.centerRatio;
    }

    /** The capture scale the processor asks for (at least 1). */
    public int getSensorOrientation() {
        return Math.max(1, (processor != null ? processor : JNIProccessor.getInstance()).mConfig.captureScale);
    }

    /** The flash mode the legacy camera sets when the device offers it. */
    public String getFlashMode() {
        return session != null ? session.getFlashMode() : "off";
    }

    /** The focus mode the legacy camera prefers. */
    public String getFocusMode() {
        return session != null ? session.getPreferredFocusMode() : "auto";
    }

    public boolean isFlashOn() {
        return Boolean.TRUE.equals(CaptureSettings.INSTANCE.getTorchState().get());
    }

    public boolean isHdr() {
        return session != null && session.isHdr();
    }

    /** HDR scene mode for camera2 requests. */
    public boolean isRunning() {
        return isHdr();
    }

    /** Fluorescent white balance for the legacy camera. */
    public boolean isReady() {
        return session != null && session.isFluorescentLight();
    }

    /** The camera's ISO and exposure time (seconds), as its results report them. */
    public void applyFocus(int iso, float exposureTime, float zoom) {
        lastIsoExposure = iso * exposureTime;
    }

    /** The ISO and exposure time (seconds) of a camera2 still. */
    public void updateExposure(int iso, float exposureTime, float focusDistance) {
        lastIsoExposure = iso * exposureTime;
    }

    /** A legacy still was taken out of focus. */
    public void notifyOutOfFocus() {
        outOfFocus = true;
    }

    /**
     * Maps a preview of the given size into the view so that it fills the view, centred and
     * cropped, with its proportions kept.
     */
    public Matrix previewToViewMatrix(IntSize size) {
        notifyOpened();
        Matrix matrix = new Matrix();
        ContainerView target = view;
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0
                || size.getWidth() == 0 || size.getHeight() == 0) {
            return matrix;
        }
        float viewWidth = target.getWidth();
        float viewHeight = target.getHeight();
        float scale = Math.max(viewWidth / size.getWidth(), viewHeight / size.getHeight());
        matrix.setScale(size.getWidth() * scale / viewWidth, size.getHeight() * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }

    /**
     * The focus (or, for metering, the exposure) area within a camera's full area: centred, a
     * third of each side for focus and half for metering.
     */
    public Rect toSensorRect(Rect area, boolean metering) {
        float share = metering ? 0.5f : 1f / 3f;
        int halfWidth = (int) (area.width() * share / 2f);
        int halfHeight = (int) (area.height() * share / 2f);
        return new Rect(area.centerX() - halfWidth, area.centerY() - halfHeight,
                area.centerX() + halfWidth, area.centerY() + halfHeight);
    }

    // Frames.

    /** A camera2 preview frame. */
    public void onPreviewFrame(ImageHolder frame, CameraFeature camera) {
        process(frame, camera, false);
    }

    /** A camera1 preview frame. */
    public void processImage(ImageHolder frame, CameraFeature camera) {
        process(frame, camera, false);
    }

    /** A camera1 still. */
    public void openSession(ListenableFuture<? extends ImageHolder> still, CameraFeature camera) {
        takeStill(still, camera);
    }

    /** A camera2 still. */
    public void onTransform(ListenableFuture<? extends ImageHolder> still, CameraController3 camera) {
        takeStill(still, camera);
    }

    private void takeStill(ListenableFuture<? extends ImageHolder> still, CameraFeature camera) {
        still.addListener(() -> {
            ImageHolder frame = null;
            try {
                frame = still.get();
            } catch (Exception e) {
                reportError(e);
            }
            capturing = false;
            if (session != null) {
                session.setBusy(false);
            }
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onCaptureFinished();
                }
            });
            if (frame != null) {
                process(frame, camera, true);
            }
        }, Runnable::run);
    }

    private void notifyOpened() {
        if (!opened) {
            opened = true;
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onCameraOpened();
                }
            });
        }
    }

    /**
     * Runs one frame through the processor and closes it. Frames are dropped while paused, while a
     * result waits for its resume, and (preview frames) while a still is being taken.
     */
    private void process(ImageHolder frame, CameraFeature camera, boolean still) {
        JNIProccessor.ProcessorOutput output = null;
        try {
            if (camera != feature || paused || holding || (capturing && !still)) {
                return;
            }
            notifyOpened();
            output = (processor != null ? processor : JNIProccessor.getInstance())._1(frame, isOnline(), false);
            // A frame taken offline keeps its "NoConnection": that dialog comes first.
            if (output != null && output.barcodeID != null && !"NoConnection".equals(output.markStatus)
                    && meanLuma(frame) < TOO_DARK_LUMA) {
                output.markStatus = "TooDark";
            }
        } catch (Exception e) {
            reportError(e);
        } finally {
            frame.close();
        }
        if (output == null) {
            return;
        }
        lastOutput = output;
        if (output.barcodeID != null) {
            holding = true;
            FullResult result = buildResult(output, camera);
            mainHandler.post(() -> {
                if (callback != null) {
                    if (!still) {
                        callback.onCaptureStarted();
                        callback.onCaptureFinished();
                    }
                    callback.onResult(result, this::resumeFrames);
                }
            });
        } else if (output.capturePhoto && !still && !capturing && camera.isRunning()) {
            capturing = true;
            session.setBusy(true);
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onCaptureStarted();
                }
                camera.captureStill(false);
            });
        }
    }

    /**
     * The mean luma of the frame's luminance plane, which the processor read. A frame reports its
     * size upright; from a sensor turned 90 or 270 degrees its plane lies the other way round.
     */
    private static double meanLuma(ImageHolder frame) {
        boolean turned = frame.orientation() == 90 || frame.orientation() == 270;
        int width = turned ? frame.getHeight() : frame.getWidth();
        int height = turned ? frame.getWidth() : frame.getHeight();
        ByteBuffer buffer = frame.getBuffer().duplicate();
        buffer.rewind();
        byte[] plane = new byte[buffer.remaining()];
        buffer.get(plane);
        int stride = frame.getBufferStride() > 0 ? frame.getBufferStride() : width;
        return new LumaAnalyzer(plane, frame.getSize(), new Rect(0, 0, width, height), stride).getMeanLuma();
    }

    /** A result's resume: frames are taken again, and the camera may lock focus and flash anew. */
    private void resumeFrames() {
        holding = false;
        onCameraThread(CameraFeature::unlockFocus);
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * The processor's output as the SDK's result: the mark type it names (Unknown otherwise), the
     * code it read, and the verdict its mark status gives.
     */
    private FullResult buildResult(JNIProccessor.ProcessorOutput output, CameraFeature camera) {
        output.isoExposureProduct = lastIsoExposure;
        VerifyResult verdict = verdict(output);
        boolean owned = verdict == VerifyResult.Success || verdict == VerifyResult.Fail;
        Map<String, Object> extras = new HashMap<>();
        extras.put("camera", camera.getName());
        extras.put("api", apiLevel == 2 ? 2 : 1);
        extras.put("outOfFocus", outOfFocus);
        outOfFocus = false;
        BarcodeProcessingResult info = new BarcodeProcessingResult(markType(output.type),
                output.barcodeType != null ? output.barcodeType : "", owned, output.barcodeID, output.subIB,
                Boolean.FALSE.equals(output.supported), Boolean.FALSE.equals(output.calibrated), output.markID, 0,
                new ArrayList<>(), output.notAuthenticate, "", null, null, null, null, null, null, null, null,
                false, session != null && session.isAutoFocusEnabled(), isFlashOn(), true, isFlashOn(), output, extras);
        return new FullResult(info, verdict);
    }

    private static MarkType markType(String type) {
        if (type != null) {
            for (MarkType value : MarkType.values()) {
                if (value.name().equals(type)) {
                    return value;
                }
            }
        }
        return MarkType.Unknown;
    }

    /**
     * An inactive mark is not activated; a genuine mark ("Real") passes and a fake one fails;
     * a frame too dark or blurred to judge is TooBlur; anything else, such as a plain code with no
     * secure mark ("NotSyteTix"), is unrecognized.
     */
    private static VerifyResult verdict(JNIProccessor.ProcessorOutput output) {
        if (Boolean.TRUE.equals(output.inactive)) {
            return VerifyResult.NotActivated;
        }
        String status = output.markStatus;
        if ("Real".equals(status)) {
            return VerifyResult.Success;
        }
        if ("Fake".equals(status)) {
            return VerifyResult.Fail;
        }
        if ("Expired".equals(status)) {
            return VerifyResult.Expired;
        }
        if ("TooDark".equals(status) || "TooBlur".equals(status)) {
            return VerifyResult.TooBlur;
        }
        return VerifyResult.Unrecognized;
    }
}
