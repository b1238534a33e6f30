/*
 * Pending placeholder, not the app's code: the members of CameraController2 that the presenter and
 * CalibrationFragment call, so that ScanFragment compiles while the camera controller is written
 * (issue "Camera"). It opens no camera. The build drops this file by itself once
 * src/main/java/niska/sdk/internal/CameraController2.java compiles.
 */
package niska.sdk.internal;

import android.content.Context;

import androidx.databinding.ObservableBoolean;

import java.util.Collections;
import java.util.List;

import app.lordevio.FullResult;

public class CameraController2 {
    public interface Callback {
        void onCameraOpened();

        void onCameraError(Exception e);

        void onResult(FullResult result, Runnable resume);

        void onCaptureStarted();

        void onCaptureFinished();
    }

    public CameraController2(Context context) {
    }

    public void setCallback(Callback callback) {
    }

    public void openCamera(String deviceName, JNIProccessor processor, String defaultMode, ObservableBoolean busy) {
    }

    public List<String> getCameraIds() {
        return Collections.emptyList();
    }

    public void waitForStop(boolean wait) {
    }

    public void resetState() {
    }

    public void updateFocusRange() {
    }

    public void setExposure(float value) {
    }

    public void setFocus(float value) {
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isSupported() {
        return true;
    }

    public void close() {
    }
}
