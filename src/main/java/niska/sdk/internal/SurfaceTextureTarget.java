/*
 * Adapts a SurfaceTexture to RenderingTarget and creates a new Surface over it in the constructor.
 * Readiness is fixed at construction: on API 26 and newer it reflects isReleased at that moment,
 * and on older versions the target always reports ready.
 */
package niska.sdk.internal;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

/**
 * @exclude
 */
public final class SurfaceTextureTarget implements RenderingTarget {

    private final IntSize surfaceSize;

    private final IntSize layoutSize;

    private final SurfaceTexture surfaceTexture;

    private final Surface surface;
    private final boolean released;
    private final SurfaceTexture texture;

    public SurfaceTextureTarget(IntSize layoutSize, IntSize surfaceSize, SurfaceTexture surfaceTexture) {
        this.layoutSize = layoutSize;
        this.surfaceSize = surfaceSize;
        this.surfaceTexture = surfaceTexture;
        this.surface = new Surface((SurfaceTexture)surfaceTexture);
        // SurfaceTexture.isReleased exists only from API 26 on, so older devices are treated as
        // not released.
        this.released = Build.VERSION.SDK_INT >= 26 ? surfaceTexture.isReleased() : false;
        this.texture = (SurfaceTexture) surfaceTexture;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return this.texture;
    }

    @Override
    public IntSize getSize() {

        return this.layoutSize;
    }

    @Override
    public boolean isReady() {

        return !this.released;
    }


    @Override
    public void updateBufferSize(int height, int width) {

        // setDefaultBufferSize takes width then height, so the first argument, named height here,
        // becomes the buffer width.
        this.surfaceTexture.setDefaultBufferSize(height, width);
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }

}
