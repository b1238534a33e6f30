/*
 * Adapts a SurfaceHolder to the RenderingTarget interface. The surface, its validity and the
 * holder's frame size are read once in the constructor, so later changes to the holder are not
 * seen. getSize returns the layout size supplied by the caller, not the frame size.
 */
package niska.sdk.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import kotlin.jvm.internal.Intrinsics;

/**
 * @exclude
 */
public final class HolderSurface implements RenderingTarget {

    private final IntSize layoutSize;

    private final SurfaceHolder holder;

    private final Surface surface;

    private final boolean valid;

    private final IntSize frameSize;

    public  HolderSurface(IntSize layoutSize, SurfaceHolder holder)
    {
        this.layoutSize = layoutSize;
        this.holder = holder;
        Surface _surface = holder.getSurface();

        Intrinsics.checkNotNullExpressionValue(_surface, "getSurface(...)");
        this.surface = _surface;
        // isReady reports this snapshot, taken when the object was built.
        this.valid = this.getSurface().isValid();
        // The frame dimensions come from the holder's frame rect as it was at construction time.
        this.frameSize = new IntSize(
                this.holder.getSurfaceFrame().width(),
                this.holder.getSurfaceFrame().height()
        );
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }


    // never assigned, so always null
    private SurfaceTexture surfaceTexture;

    @Override
    public IntSize getSize() {

        return this.layoutSize;
    }

    @Override
    public boolean isReady() {

        return this.valid;
    }

    @Override
    public void updateBufferSize(int height, int width) {

        // SurfaceHolder.setFixedSize takes width then height, so the first argument, named height
        // here, becomes the fixed width.
        this.holder.setFixedSize(height, width);
    }

    public IntSize getFrameSize() {
        return this.frameSize;
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }


}
