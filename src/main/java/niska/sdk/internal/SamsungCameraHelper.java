/*
 * Looks up two static methods, once, from a vendor camera helper class inside a system framework
 * jar, and calls one of them by reflection on a CameraDevice. The static initializer searches only
 * when the jar file exists and the SDK level is 28 or higher, and either Method stays null when
 * its lookup fails. setSamsungParameter then does nothing when its Method is null or when the call
 * throws. createOutputConfiguration builds an OutputConfiguration through a four-argument
 * constructor found by reflection, and falls back to OutputConfigurations when that fails.
 */
package niska.sdk.internal;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import dalvik.system.PathClassLoader;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Method;

public final class SamsungCameraHelper {
    public static final SamsungCameraHelper INSTANCE = new SamsungCameraHelper();
    private static final Method createOutputConfigurationMethod;
    private static final Method setSamsungParameterMethod;

    static {
        Method method = null;
        if (new File("/system/framework/scamera_sdk_util.jar").exists() && Build.VERSION.SDK_INT >= 28) {
            // The parent loader is the one that loaded android.util.Log, so the platform parameter
            // types resolve through it.
            PathClassLoader pathClassLoader = new PathClassLoader("/system/framework/scamera_sdk_util.jar", Log.class.getClassLoader());
            Method parameterMethod = null;
            try {
                // Each lookup has its own try, so a missing method leaves the other lookup
                // unaffected.
                parameterMethod = Class.forName("com.samsung.android.sdk.camera.impl.internal.CustomInterfaceHelper", true, pathClassLoader)
                        .getMethod("setSamsungParameter", CameraDevice.class, String.class);
            } catch (Exception e) {
            }
            // Static final fields must be assigned exactly once on every path, so each lookup goes
            // through a local first.
            setSamsungParameterMethod = parameterMethod;
            try {
                method = Class.forName("com.samsung.android.sdk.camera.impl.internal.CustomInterfaceHelper", true, pathClassLoader)
                        .getMethod("createOutputConfiguration", Integer.TYPE, Surface.class, Integer.TYPE, Integer.TYPE);
            } catch (Exception e) {
            }
            createOutputConfigurationMethod = method;
        } else {
            createOutputConfigurationMethod = null;
            setSamsungParameterMethod = null;
        }
    }

    private SamsungCameraHelper() {
    }

    public final OutputConfiguration createOutputConfiguration(Surface surface, String name, int dynamicRange) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        Intrinsics.checkNotNullParameter(name, "name");
        try {
            // The constructor is looked up on every call; when no constructor with these four
            // parameter types exists, or creating the object throws, the catch takes over.
            return OutputConfiguration.class.getConstructor(Integer.TYPE, Surface.class, Integer.TYPE, Integer.TYPE).newInstance(-1, surface, 0, Integer.valueOf(dynamicRange));
        } catch (Exception e) {
            return OutputConfigurations.createOutputConfiguration(surface);
        }
    }

    public final void applyShootingModeParameters(CameraDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
        // Sends two fixed parameter strings, in this order; both are skipped when
        // setSamsungParameter's Method was not found.
        setSamsungParameter(device, "first-entrance=true;samsungcamera=true;factorytest=false;shootingmode=0;recording-fps=0;sw-vdis=false;video-beautyface=false;vtmode=0;operation_mode=none;ssm_shot_mode=0;recording_dr_mode=sdr;sw-super_vdis=false;stream_type=0;");
        setSamsungParameter(device, "first-entrance=false;samsungcamera=true;factorytest=false;shootingmode=1;recording-fps=0;sw-vdis=false;video-beautyface=false;vtmode=0;operation_mode=none;ssm_shot_mode=0;recording_dr_mode=sdr;sw-super_vdis=false;stream_type=0;");
    }

    public final void setSamsungParameter(CameraDevice device, String parameters) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        Method method = setSamsungParameterMethod;
        if (method != null) {
            try {
                // The receiver is null because the method is called as a static method; any
                // failure, including an exception thrown inside it, is swallowed.
                method.invoke(null, device, parameters);
            } catch (Exception e) {
            }
        }
    }
}
