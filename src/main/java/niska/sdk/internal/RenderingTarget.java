/*
 * Drawing destination exposing a Surface, SurfaceTexture, IntSize, readiness and a buffer-size
 * setter.
 */
package niska.sdk.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface RenderingTarget {
    Surface getSurface();

    SurfaceTexture getSurfaceTexture();

    IntSize getSize();

    boolean isReady();

    void updateBufferSize(int width, int height);
}
