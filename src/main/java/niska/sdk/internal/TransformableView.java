/*
 * Exposes a View that accepts a Matrix and binds a RenderingTargetListener.
 */
package niska.sdk.internal;

import android.graphics.Matrix;
import android.view.View;

public interface TransformableView {
    void applyMatrix(Matrix matrix);

    View getView();

    void bindState(RenderingTargetListener listener);
}
