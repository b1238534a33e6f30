/*
 * Adapts a TextureView's surface callbacks to a RenderingTargetListener. Each callback wraps the
 * SurfaceTexture in a new SurfaceTextureTarget carrying the view's current width and height plus
 * the buffer size, then forwards it. Frame updates are not forwarded.
 */
package niska.sdk.internal;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import kotlin.jvm.internal.Intrinsics;

public final class TextureViewSurfaceListener implements TextureView.SurfaceTextureListener {
    private final RenderingTargetListener listener;
    private final TextureView textureView;

    public TextureViewSurfaceListener(TextureView textureView, RenderingTargetListener renderingTargetListener) {
        Intrinsics.checkNotNullParameter(textureView, "textureView");
        Intrinsics.checkNotNullParameter(renderingTargetListener, "renderingTargetListener");
        this.textureView = textureView;
        this.listener = renderingTargetListener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        // The width and height from the callback are the buffer size; the view's own size is read
        // separately and can differ from it.
        this.listener.onSurfaceAvailable(new SurfaceTextureTarget(new IntSize(this.textureView.getWidth(), this.textureView.getHeight()), new IntSize(width, height), surfaceTexture));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        // The buffer size is reported as 0 by 0; the listener's result goes back to TextureView,
        // where true lets it release the SurfaceTexture.
        return this.listener.onSurfaceDestroyed(new SurfaceTextureTarget(new IntSize(this.textureView.getWidth(), this.textureView.getHeight()), new IntSize(0, 0), surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        this.listener.onSurfaceSizeChanged(new SurfaceTextureTarget(new IntSize(this.textureView.getWidth(), this.textureView.getHeight()), new IntSize(width, height), surfaceTexture));
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Only checks the argument; per-frame updates reach no listener.
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
    }
}
