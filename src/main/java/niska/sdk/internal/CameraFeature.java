/*
 * Defines the abstract base for a camera feature. Subclasses implement configuration, still
 * capture, readiness checks and release, while the base holds the shared context, a general
 * handler, a main-thread handler, the controller, the container view, zoom, exposure, focus
 * distance, the frame limit and a map of supported sizes. Callers inject the handlers, controller
 * and view through setters, and the matching getters return null until then. The lifecycle hooks
 * are empty so that subclasses override only what they need.
 */
package niska.sdk.internal;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Future;

public abstract class CameraFeature {
    private boolean started;
    /**
     * Zoom and exposure start at 0.0f and are only stored here; the base never applies them to a
     * camera.
     */
    private float zoom;
    private CameraController2 controller;
    private Context context;
    private Future pendingFuture;
    private float exposure;
    private float focusDistance;
    /**
     * Defaults to 150 until setFrameLimit replaces it; no range is enforced.
     */
    private int frameLimit = 150;
    private Handler handler;
    private Handler mainThreadHandler;
    /**
     * Starts as a TreeMap, so iteration follows the natural order of its keys unless
     * setSupportedSizes installs a different SortedMap.
     */
    private SortedMap supportedSizes;
    private ContainerView view;

    /**
     * Passes the feature itself along with the outcome, so one callback can serve several
     * features.
     */
    public interface FeatureCallback {
        void onResult(CameraFeature cameraFeature, boolean success);
    }

    /**
     * Subclasses configure the camera for the given metering mode and return whether that worked;
     * camera2 access failures surface as CameraAccessException.
     */
    public abstract boolean configure(ExposureMetering exposureMetering) throws CameraAccessException;

    public abstract String getDescription();

    public abstract String getName();

    public abstract boolean isReady();

    public abstract boolean isRunning();

    public abstract boolean isSupported();

    public abstract void captureStill(boolean reconfigure);

    public abstract void release();

    public abstract void setCallback(FeatureCallback featureCallback);

    public CameraFeature(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.supportedSizes = new TreeMap();
    }

    public final void setFrameLimit(int frameLimit) {
        this.frameLimit = frameLimit;
    }

    public final void setFocusDistance(float focusDistance) {
        this.focusDistance = focusDistance;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * Both handlers must be non-null. Subclasses read them through the protected getters, which
     * return null until this method runs.
     */
    public void setHandlers(Handler handler, Handler mainThreadHandler) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(mainThreadHandler, "mainThreadHandler");
        this.handler = handler;
        this.mainThreadHandler = mainThreadHandler;
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    /** After a result, a camera may lock its focus and flash again on the next frames. */
    public void unlockFocus() {
    }

    /**
     * A subclass that overrides this must call super.start, or isStarted keeps returning false.
     */
    public void start() {
        this.started = true;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final Future getPendingFuture() {
        return this.pendingFuture;
    }

    public final SortedMap getSupportedSizes() {
        return this.supportedSizes;
    }

    public final float getZoom() {
        return this.zoom;
    }

    public final float getExposure() {
        return this.exposure;
    }

    public final int getFrameLimit() {
        return this.frameLimit;
    }

    protected final CameraController2 getController() {
        return this.controller;
    }

    protected final ContainerView getView() {
        return this.view;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final Handler getHandler() {
        return this.handler;
    }

    protected final Handler getMainThreadHandler() {
        return this.mainThreadHandler;
    }

    /**
     * The controller and view setters reject null, so once set these references stay non-null.
     */
    public final void setController(CameraController2 controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.controller = controller;
    }

    public final void setPendingFuture(Future future) {
        this.pendingFuture = future;
    }

    public final void setSupportedSizes(SortedMap sortedMap) {
        Intrinsics.checkNotNullParameter(sortedMap, "<set-?>");
        this.supportedSizes = sortedMap;
    }

    public final void setView(ContainerView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public final void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
