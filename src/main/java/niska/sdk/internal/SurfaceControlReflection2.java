package niska.sdk.internal;

import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceControl;

import java.lang.reflect.Method;

/**
 * The SurfaceControl.Transaction members that API 29 has but does not publish: setMatrix and
 * setWindowCrop. isAvailable is true on API 29 when both are found.
 */
public final class SurfaceControlReflection2 {
    static final Method setMatrix = find("setMatrix", SurfaceControl.class, float.class, float.class, float.class, float.class);
    static final Method setWindowCrop = find("setWindowCrop", SurfaceControl.class, Rect.class);
    public static final boolean isAvailable = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
            && setMatrix != null && setWindowCrop != null;

    private SurfaceControlReflection2() {
    }

    private static Method find(String name, Class<?>... types) {
        try {
            return SurfaceControl.Transaction.class.getMethod(name, types);
        } catch (Exception e) {
            return null;
        }
    }
}
