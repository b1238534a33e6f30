package p.niska.sdk.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import niska.sdk.internal.IntSize;
import niska.sdk.internal.RenderingTarget;

/**
 * A preview target without a SurfaceTexture, offered to the legacy camera as the SurfaceHolder its
 * setPreviewDisplay takes: the target's surface and size. Callbacks are the target's own view's
 * business, so adding one does nothing here.
 */
public final class SurfaceHolderWrapper implements SurfaceHolder {
    private final RenderingTarget target;

    public SurfaceHolderWrapper(RenderingTarget target) {
        this.target = target;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        target.updateBufferSize(width, height);
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return target.getSurface().lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return target.getSurface().lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        target.getSurface().unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        IntSize size = target.getSize();
        return new Rect(0, 0, size.getWidth(), size.getHeight());
    }

    @Override
    public Surface getSurface() {
        return target.getSurface();
    }
}
