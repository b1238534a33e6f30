package niska.sdk.internal;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fondesa.kpermissions.extension.PermissionsBuilderKt;
import com.fondesa.kpermissions.request.PermissionRequest;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.lordevio.ActionListener;
import app.lordevio.FullResult;
import app.lordevio.ScanCallback;
import config.SdkClient;
import stub.PermissionAsker;

/**
 * The presenter body of CalibrationFragment, written in Java so that its Kotlin subclasses can both
 * read these members as properties and override the getters. It asks for the camera, opens it
 * through CameraController2 as the calibration settings choose, passes each result to its
 * ChallengeHandler and then to the capture listener, relays the camera's events, and hands the
 * processor's guidance to the scanner's overlays.
 */
public class CalibrationPresenter implements CameraController2.Callback, JNIProccessor.Callback {
    private Fragment fragment;
    private String identifier;
    private ScanCallback captureListener;
    private CameraController2 listener;
    private ChallengeHandler challengeHandler;
    private PermissionRequest permissions;
    private boolean permissionGranted;
    private final ObservableBoolean busy = new ObservableBoolean(false);
    private final int requestCode = 0x5ca;
    private Map<String, ObservableBoolean> resultMap;
    private Map<String, ObservableBoolean> labelMap;
    private Map<String, ObservableBoolean> markMap;
    private View primaryChart;
    private View secondaryChart;
    private TabLayout cameraTabs;
    private JNIProccessor.Callback guidance;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final Fragment getFragment() {
        return fragment;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        onIdentifierChanged(identifier);
    }

    public void setCaptureListener(ScanCallback captureListener) {
        this.captureListener = captureListener;
    }

    /** The SDK's client; the host that knows it overrides this. */
    public SdkClient getCameraSettings() {
        return null;
    }

    /** Each processor output that is to be recorded outside a capture; the host overrides this. */
    public void onProcessorOutput(JNIProccessor.ProcessorOutput output, boolean flag) {
    }

    public void onIdentifierChanged(String description) {
    }

    public String readIdentifier() {
        return identifier;
    }

    public final CameraController2 getListener() {
        return listener;
    }

    public final ObservableBoolean getBusy() {
        return busy;
    }

    public final String getDeviceName() {
        return Build.BRAND + "-" + Build.MODEL;
    }

    public final String getDefaultMode() {
        return JNIProccessor.mode.getValue();
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final boolean getPermissionGranted() {
        return permissionGranted;
    }

    public final void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    public final Map<String, ObservableBoolean> getResultMap() {
        return resultMap;
    }

    public final Map<String, ObservableBoolean> getLabelMap() {
        return labelMap;
    }

    public final Map<String, ObservableBoolean> getMarkMap() {
        return markMap;
    }

    public final View getPrimaryChart() {
        return primaryChart;
    }

    public final View getSecondaryChart() {
        return secondaryChart;
    }

    /** The view that shows the processor's guidance (the scanner screen's overlays). */
    public final void setGuidance(JNIProccessor.Callback guidance) {
        this.guidance = guidance;
    }

    /** The camera tabs, when the vendor lets the user choose the camera. */
    public final void setCameraTabs(TabLayout cameraTabs) {
        this.cameraTabs = cameraTabs;
    }

    /** The camera controller for this screen; results, errors and guidance come back here. */
    public final void attach(CameraController2 controller) {
        FragmentActivity activity = fragment.requireActivity();
        listener = controller;
        listener.setCallback(this);
        challengeHandler = new RetryPolicyHandler(activity, (CalibrationFragment) this);
        JNIProccessor.getInstance().callbackRef = new WeakReference<>(this);
        permissions = PermissionsBuilderKt.permissionsBuilder(activity, Manifest.permission.CAMERA)
                .runtimeHandlerProvider(() -> new PermissionAsker(activity)).build();
    }

    /** Asks for the camera; the grant opens it (CalibrationFragment.CameraPermissionCallback). */
    public void resume() {
        busy.set(true);
        FragmentActivity activity = fragment.requireActivity();
        permissions.addListener(new CalibrationFragment.CameraPermissionCallback(permissions, (CalibrationFragment) this, activity));
        permissions.send();
    }

    public void pause() {
        busy.set(false);
        if (listener != null) {
            listener.waitForStop(false);
        }
    }

    public void destroy() {
        if (listener != null) {
            listener.close();
        }
    }

    public void openCurrentCamera() {
        SdkClient settings = getCameraSettings();
        listener.openCamera(getDeviceName(), settings != null ? settings.getProcessor() : JNIProccessor.getInstance(), getDefaultMode(), busy);
    }

    /** The camera tabs: one per camera of each API, the current one selected (PostStartRunnable then opens the camera). */
    public void setupCameraSelector() {
        if (cameraTabs == null) {
            return;
        }
        List<CameraConfigPair> configs = new ArrayList<>();
        for (String id : listener.getCameraIds()) {
            configs.add(new CameraConfigPair(2, id, false));
        }
        for (int id = 0; id < android.hardware.Camera.getNumberOfCameras(); id++) {
            configs.add(new CameraConfigPair(1, String.valueOf(id), false));
        }
        cameraTabs.clearOnTabSelectedListeners();
        cameraTabs.removeAllTabs();
        Object api = CaptureSettings.INSTANCE.getCameraApi().get();
        Object camera = CaptureSettings.INSTANCE.getCameraId().get();
        for (CameraConfigPair config : configs) {
            boolean current = Integer.valueOf(config.getApiLevel()).equals(api) && config.getCameraId().equals(camera);
            cameraTabs.addTab(cameraTabs.newTab().setText("API " + config.getApiLevel() + " / " + config.getCameraId()), current);
        }
        cameraTabs.addOnTabSelectedListener(new CalibrationFragment.CameraSelectionHandler(configs, (CalibrationFragment) this));
    }

    /** After the third failed try: the result is shown, and scanning resumes from there. */
    public void switchPage(Runnable resume, Runnable showResult) {
        fragment.requireActivity().runOnUiThread(showResult);
    }

    @Override
    public void onCameraOpened() {
        if (captureListener != null) {
            captureListener.onLoad();
        }
    }

    @Override
    public void onCameraError(Exception e) {
        if (captureListener != null) {
            captureListener.onCameraNotAvaliable();
        }
    }

    @Override
    public void onCaptureStarted() {
        if (captureListener instanceof ActionListener) {
            ((ActionListener) captureListener).onStart();
        }
    }

    @Override
    public void onCaptureFinished() {
        if (captureListener instanceof ActionListener) {
            ((ActionListener) captureListener).onFinish();
        }
    }

    @Override
    public void onResult(FullResult result, Runnable resume) {
        Runnable showResult = () -> {
            if (captureListener != null) {
                captureListener.onCaptureFinished(result, resume);
            }
        };
        // The listener shows dialogs and screens, so results reach it on the UI thread.
        fragment.requireActivity().runOnUiThread(() -> {
            if (challengeHandler == null || !challengeHandler.onResultReady(listener, result, resume, showResult)) {
                showResult.run();
            }
        });
    }

    @Override
    public void onReferenceSquareDetected(JNIProccessor.ReferenceResult referenceResult) {
        JNIProccessor.Callback view = guidance;
        if (view != null && fragment.getActivity() != null) {
            fragment.requireActivity().runOnUiThread(() -> {
                try {
                    view.onReferenceSquareDetected(referenceResult);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
