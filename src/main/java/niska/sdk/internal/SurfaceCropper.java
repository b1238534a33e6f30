package niska.sdk.internal;

import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceControl;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Crops and places a SurfaceView's surface on API 26 to 28, through the hidden SurfaceControl
 * members the platform had then (its mSurfaceControl, setWindowCrop, setMatrix, setPosition and the
 * global transaction). isAvailable is false where they can't be found.
 */
public final class SurfaceCropper {
    public static final SurfaceCropper INSTANCE = new SurfaceCropper();
    private static final SurfaceControlReflection methods = find();
    public static final boolean isAvailable = methods != null;

    private SurfaceCropper() {
    }

    private static SurfaceControlReflection find() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            Field surfaceControl = SurfaceView.class.getDeclaredField("mSurfaceControl");
            surfaceControl.setAccessible(true);
            Class<?> control = SurfaceControl.class;
            return new SurfaceControlReflection(surfaceControl,
                    control.getMethod("setWindowCrop", Rect.class),
                    control.getMethod("setMatrix", float.class, float.class, float.class, float.class),
                    control.getMethod("setPosition", float.class, float.class),
                    control.getMethod("openTransaction"),
                    control.getMethod("closeTransaction"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the crop rectangle of the surface's buffer scaled into frame (window coordinates). */
    public void crop(SurfaceView view, Rect crop, Rect frame) throws Exception {
        if (methods == null || crop.isEmpty()) {
            return;
        }
        Object control = methods.getSurfaceControl().get(view);
        if (control == null) {
            return;
        }
        float scaleX = frame.width() / (float) crop.width();
        float scaleY = frame.height() / (float) crop.height();
        methods.getOpenTransaction().invoke(null);
        try {
            methods.getSetWindowCrop().invoke(control, crop);
            methods.getSetMatrix().invoke(control, scaleX, 0f, 0f, scaleY);
            methods.getSetPosition().invoke(control, frame.left - crop.left * scaleX, frame.top - crop.top * scaleY);
        } finally {
            methods.getCloseTransaction().invoke(null);
        }
    }
}
