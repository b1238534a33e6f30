package p.niska.reflection;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * The legacy camera as the SDK calls it: android.hardware.Camera, or a vendor camera class with the
 * same members, reached through the proxies of CommonInvocationHandler. A nested type here stands
 * for the nested type of the same name in the concrete class (Parameters for Camera.Parameters and
 * so on). A member the concrete class lacks does nothing and gives null, so the vendor-only members
 * (sensor data, phase autofocus, focus value) have no effect on android.hardware.Camera.
 */
public interface CommonCamera extends WrapperInterface {
    interface Static extends WrapperInterface {
        CommonCamera open();

        CommonCamera openLegacy(int cameraId, int halVersion);
    }

    interface Size extends WrapperInterface {
        int getWidth();

        int getHeight();
    }

    /** A focus or metering area; the concrete class's Area is built from its rectangle and weight. */
    interface Area extends ObjectInterface {
        static Area invoke(Rect rect, int weight) {
            return new Area() {
                @Override
                public Class<?>[] constructorFields() {
                    return new Class<?>[]{Rect.class, int.class};
                }

                @Override
                public Object[] fieldValues() {
                    return new Object[]{rect, weight};
                }
            };
        }
    }

    interface Parameters extends WrapperInterface {
        String flatten();

        String get(String key);

        void set(String key, String value);

        void set(String key, int value);

        int getExposureCompensation();

        void setExposureCompensation(int value);

        float getExposureCompensationStep();

        int getMaxExposureCompensation();

        int getMinExposureCompensation();

        String getFocusMode();

        void setFocusMode(String value);

        List<String> getSupportedFocusModes();

        List<String> getSupportedFlashModes();

        void setFlashMode(String value);

        List<String> getSupportedSceneModes();

        void setSceneMode(String value);

        void setWhiteBalance(String value);

        int getMaxNumFocusAreas();

        void setFocusAreas(List<? extends Area> areas);

        int getMaxNumMeteringAreas();

        void setMeteringAreas(List<? extends Area> areas);

        void getFocusDistances(float[] output);

        float getHorizontalViewAngle();

        List<Size> getSupportedPreviewSizes();

        List<Size> getSupportedPictureSizes();

        List<Integer> getSupportedPictureFormats();

        void setPreviewSize(int width, int height);

        void setPictureSize(int width, int height);

        int getPreviewFormat();

        int getPictureFormat();

        int getPreviewFrameRate();

        void setPreviewFrameRate(int fps);

        void setJpegQuality(int quality);

        void setZoom(int index);
    }

    interface PreviewCallback {
        void onPreviewFrame(byte[] data, CommonCamera camera);
    }

    interface PictureCallback {
        void onPictureTaken(byte[] data, CommonCamera camera);
    }

    interface ShutterCallback {
        void onShutter();
    }

    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CommonCamera camera);
    }

    /** A vendor camera's sensor data, of which the SDK reads the lens position. */
    interface CameraSensorDataListener {
        void onCameraSensorData(int lensPosition);
    }

    /** A vendor camera's phase-detection autofocus result, as the lens position it reached. */
    interface PhaseAutoFocusCallback {
        void onPhaseAutoFocus(int lensPosition);
    }

    /** Another vendor form of the phase-detection autofocus result. */
    interface PhaseAFCallback {
        void onPhaseAF(int lensPosition);
    }

    /** A vendor camera's phase-detection result listener. */
    interface OnPafResultListener {
        void onPafResult(int lensPosition);
    }

    Parameters getParameters();

    void setParameters(Parameters parameters);

    void setDisplayOrientation(int degrees);

    void setPreviewTexture(SurfaceTexture texture);

    void setPreviewDisplay(SurfaceHolder holder);

    void reconnect();

    void startPreview();

    void stopPreview();

    void unlock();

    void release();

    void addCallbackBuffer(byte[] buffer);

    void setPreviewCallback(PreviewCallback callback);

    void setPreviewCallbackWithBuffer(PreviewCallback callback);

    void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback jpeg);

    void autoFocus(AutoFocusCallback callback);

    boolean enableShutterSound(boolean enabled);

    int getFocusValue();

    void setCameraSensorDataListener(CameraSensorDataListener listener);

    void setCameraSensorDataListenerEnabled(boolean enabled);

    void setPhaseAutoFocusCallback(PhaseAutoFocusCallback callback);

    void setPhaseAFCallback(PhaseAFCallback callback);

    void setOnPafResultListener(OnPafResultListener listener);

    void enablePafReuslt(boolean enabled);
}
