package app.niska.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

public final class TopCropImageView extends androidx.appcompat.widget.AppCompatImageView {

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required, otherwise the image matrix set in layout is ignored.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Without an image there is nothing to scale yet.
        if (getDrawable() == null) {
            super.layout(l, t, r, b);
            return;
        }
        Matrix matrix = getImageMatrix();
        float scale;
        int viewWidth = r - l;
        int drawableWidth = getDrawable().getIntrinsicWidth();

        // Scale to the view width; the image stays anchored at the top.
        scale = (float) viewWidth / (float) drawableWidth;

        matrix.setScale(scale, scale);

        setImageMatrix(matrix);
        super.layout(l, t, r, b);
    }

}
