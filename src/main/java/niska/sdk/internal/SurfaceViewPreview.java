/*
 * Adapts a SurfaceView to TransformableView. It registers itself as the holder's callback on
 * construction and relays surface creation, size changes and destruction to the listener set by
 * bindState, each wrapped as a HolderSurface carrying the view's current size. applyMatrix does
 * not transform the view itself. Instead it works out which part of the surface stays visible
 * under the matrix and crops the surface to that region through SurfaceCropper.
 */
package niska.sdk.internal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SurfaceViewPreview implements TransformableView, SurfaceHolder.Callback {
    private RenderingTargetListener listener;
    private final SurfaceView surfaceView;
    private final Matrix transformMatrix;
    private final View view;

    public SurfaceViewPreview(SurfaceView surfaceView) {
        Intrinsics.checkNotNullParameter(surfaceView, "v");
        this.surfaceView = surfaceView;
        this.view = surfaceView;
        // Because registration happens here, callbacks can arrive before bindState; those are
        // dropped while the listener is still null.
        surfaceView.getHolder().addCallback(this);
        this.transformMatrix = new Matrix();
    }

    @Override
    public void applyMatrix(Matrix matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        this.transformMatrix.set(matrix);
        // Mapping the view rectangle through the inverse gives the region of content the matrix
        // brings into view. For example, a 1000x500 view, a 2000x1000 surface frame and a 2x scale
        // about the origin map the bounds to (0,0,500,250), which scales to a surface crop of
        // (0,0,1000,500).
        Matrix inverse = new Matrix();
        this.transformMatrix.invert(inverse);
        RectF bounds = new RectF(0.0f, 0.0f, this.surfaceView.getWidth(), this.surfaceView.getHeight());
        RectF mappedBounds = new RectF(0.0f, 0.0f, this.surfaceView.getWidth(), this.surfaceView.getHeight());
        this.transformMatrix.mapRect(mappedBounds);
        inverse.mapRect(bounds);
        // Each edge is scaled from view units to surface-frame units by the ratio of surface-frame
        // size to view size, then truncated toward zero.
        Rect rect = new Rect((int) (((float) this.surfaceView.getHolder().getSurfaceFrame().width()) * bounds.left / ((float) this.surfaceView.getWidth())), (int) (((float) this.surfaceView.getHolder().getSurfaceFrame().height()) * bounds.top / ((float) this.surfaceView.getHeight())), (int) (((float) this.surfaceView.getHolder().getSurfaceFrame().width()) * bounds.right / ((float) this.surfaceView.getWidth())), (int) (((float) this.surfaceView.getHolder().getSurfaceFrame().height()) * bounds.bottom / ((float) this.surfaceView.getHeight())));
        // Any failure while cropping is swallowed, and the surface keeps its previous crop.
        try {
            int[] location = new int[2];
            for (int i = 0; i < 2; i++) {
                location[i] = 0;
            }
            // The second rectangle is the view's extent in the window: its window location plus
            // its width and height.
            this.surfaceView.getLocationInWindow(location);
            SurfaceCropper.INSTANCE.crop(this.surfaceView, new Rect(rect.left, rect.top, rect.right, rect.bottom), new Rect(location[0], location[1], this.surfaceView.getWidth() + location[0], location[1] + this.surfaceView.getHeight()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void bindState(RenderingTargetListener listener) {
        this.listener = listener;
    }

    public RenderingTargetListener getListener() {
        return this.listener;
    }

    /**
     * Passes the view's layout size rather than the width and height arguments, so the listener
     * never sees the buffer size reported here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        RenderingTargetListener listener = getListener();
        if (listener != null) {
            listener.onSurfaceSizeChanged(new HolderSurface(new IntSize(getView().getWidth(), getView().getHeight()), holder));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        RenderingTargetListener listener = getListener();
        if (listener != null) {
            listener.onSurfaceAvailable(new HolderSurface(new IntSize(getView().getWidth(), getView().getHeight()), holder));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        RenderingTargetListener listener = getListener();
        if (listener != null) {
            listener.onSurfaceDestroyed(new HolderSurface(new IntSize(getView().getWidth(), getView().getHeight()), holder));
        }
    }
}
