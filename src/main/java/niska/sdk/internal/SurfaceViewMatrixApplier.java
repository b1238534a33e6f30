/*
 * Turns a view-space preview matrix into a buffer-space scale and position, applied together in
 * one transaction; surface events reach the listener through the SurfaceViewPreview built with the
 * view.
 */
package niska.sdk.internal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;

/**
 * Preview on a SurfaceView for API 29: the matrix scales the surface's buffer through the hidden
 * Transaction.setMatrix found by SurfaceControlReflection2. Surface events reach the listener as
 * SurfaceViewPreview passes them.
 */
public final class SurfaceViewMatrixApplier implements TransformableView {
    private final SurfaceView surfaceView;
    private final SurfaceViewPreview events;

    public SurfaceViewMatrixApplier(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.events = new SurfaceViewPreview(surfaceView);
    }

    @Override
    public void applyMatrix(Matrix matrix) {
        SurfaceControl control = surfaceView.getSurfaceControl();
        Rect frame = surfaceView.getHolder().getSurfaceFrame();
        // Returns quietly until the surface exists and has a size, which also keeps the divisions
        // below off a zero width or height.
        if (control == null || frame == null || frame.isEmpty()) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Matrix scale is in view units, so it is rescaled to buffer pixels: view 1080 wide,
        // buffer 540, matrix scale 1.2 gives 1.2 × 1080 / 540 = 2.4.
        float scaleX = values[Matrix.MSCALE_X] * surfaceView.getWidth() / frame.width();
        float scaleY = values[Matrix.MSCALE_Y] * surfaceView.getHeight() / frame.height();
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        // If any reflective call throws, nothing is applied and the surface keeps its previous
        // geometry.
        try {
            SurfaceControlReflection2.setWindowCrop.invoke(transaction, control, frame);
            SurfaceControlReflection2.setMatrix.invoke(transaction, control, scaleX, 0f, 0f, scaleY);
            // The translation is used unscaled, straight from the matrix.
            transaction.setPosition(control, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
            transaction.apply();
        } catch (Exception ignored) {
        }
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
