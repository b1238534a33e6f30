/*
 * Adapts a TextureView to TransformableView. applyMatrix sets the matrix directly as the view's
 * transform, and bindState installs a TextureViewSurfaceListener that wraps the given listener as
 * the view's single surface texture listener.
 */
package niska.sdk.internal;

import android.graphics.Matrix;
import android.view.TextureView;

import kotlin.jvm.internal.Intrinsics;

public final class TextureViewPreview implements TransformableView {
    private final TextureView textureView;

    public TextureViewPreview(TextureView textureView) {
        Intrinsics.checkNotNullParameter(textureView, "v");
        this.textureView = textureView;
    }

    @Override
    public void applyMatrix(Matrix matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        getView().setTransform(matrix);
    }

    @Override
    public TextureView getView() {
        return this.textureView;
    }

    @Override
    public void bindState(RenderingTargetListener listener) {
        TextureView view = getView();
        TextureView target = getView();
        // A null listener throws here, whereas SurfaceViewPreview accepts null.
        Intrinsics.checkNotNull(listener);
        view.setSurfaceTextureListener(new TextureViewSurfaceListener(target, listener));
    }
}
