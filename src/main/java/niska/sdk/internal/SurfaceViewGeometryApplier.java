package niska.sdk.internal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;

/**
 * Preview on a SurfaceView for API 30 and later: the matrix maps the view's bounds to the frame the
 * surface's buffer is shown in, set with the public Transaction.setGeometry. Surface events reach
 * the listener as SurfaceViewPreview passes them.
 */
public final class SurfaceViewGeometryApplier implements TransformableView {
    private final SurfaceView surfaceView;
    private final SurfaceViewPreview events;

    public SurfaceViewGeometryApplier(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.events = new SurfaceViewPreview(surfaceView);
    }

    @Override
    public void applyMatrix(Matrix matrix) {
        SurfaceControl control = surfaceView.getSurfaceControl();
        if (control == null || !control.isValid()) {
            return;
        }
        RectF bounds = new RectF(0f, 0f, surfaceView.getWidth(), surfaceView.getHeight());
        matrix.mapRect(bounds);
        Rect destination = new Rect();
        bounds.round(destination);
        new SurfaceControl.Transaction().setGeometry(control, null, destination, 0).apply();
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public void bindState(RenderingTargetListener listener) {
        events.bindState(listener);
    }
}
