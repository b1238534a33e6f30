/*
 * Sizes a TextView's text and its top compound drawable from the view's size, using three values
 * read once from styled attributes in the constructor. The text size is the padded width, or the
 * padded height when the fit-height flag is set, divided by a ratio, and a zero ratio leaves the
 * text size alone. applyScale works from layout bounds and also scales the drawable, while
 * onMeasureText works from measure specs and acts only on EXACTLY specs.
 */
package app.niska.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class AutoSizeHelper {

    /**
     * Share of the view width given to the top drawable's width; 0 skips drawable scaling.
     */
    private float drawableScale;
    /**
     * Divisor that turns the padded view size into a pixel text size; 0 turns text sizing off.
     */
    private float ratio;
    private boolean fitHeight;

    public AutoSizeHelper(Context context, StyleableIds styleID, AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(styleID, "styleID");
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,  styleID.getStyleIds(), 0, 0);
        Intrinsics.checkNotNullExpressionValue(typedArray, "obtainStyledAttributes(...)");
        // Each value defaults to zero or false when the attribute is absent, which switches its
        // feature off.
        ratio = typedArray.getFloat(styleID.getCapacityId(), 0.0f);
        drawableScale = typedArray.getFloat(styleID.getPercentId(), 0.0f);
        fitHeight = typedArray.getBoolean(styleID.getVerticalId(), false);
        // Recycle only after the last read; the array must not be used afterwards.
        typedArray.recycle();
    }

    public final void applyScale(TextView target, boolean changed, int left, int top, int right, int bottom) {
        Intrinsics.checkNotNullParameter(target, "target");
        int width = right - left;
        int height = bottom - top;

        if (ratio != 0.0f) {
            if (fitHeight) {
                // Example: height 120, padding 10 + 10, ratio 4 gives 25px text.
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height - target.getPaddingBottom() - target.getPaddingTop()) / ratio);
            } else {
                // Example: width 300, padding 20 + 20, ratio 10 gives 26px text.
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width - target.getPaddingLeft() - target.getPaddingRight()) / ratio);
            }
        }

        if (drawableScale == 0.0f) {
            return;
        }

        // Scales the top compound drawable to a share of the view width, keeping its aspect ratio
        Drawable[] drawables = target.getCompoundDrawables();
        Intrinsics.checkNotNullExpressionValue(drawables, "getCompoundDrawables(...)");
        // Index 1 is the top drawable; the array order is left, top, right, bottom.
        Drawable drawable = drawables[1];
        float heightRatio = drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
        int drawableWidth = (int) (width * drawableScale);
        // Example: view width 400, scale 0.25 and an intrinsic size of 48x24 give bounds of
        // 100x50.
        int drawableHeight = (int)(drawableWidth * heightRatio);
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        // Setting the drawables again makes the view pick up the new bounds.
        target.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public final void onMeasureText(TextView target, int widthMeasureSpec, int heightMeasureSpec) {
        Intrinsics.checkNotNullParameter(target, "target");

        if (!fitHeight && ratio != 0.0f) {
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            // Only an exact positive width is used; AT_MOST or UNSPECIFIED specs leave the text
            // size as it is.
            if (size > 0 && mode == View.MeasureSpec.EXACTLY) {
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size - target.getPaddingLeft() - target.getPaddingRight()) / ratio);
            }
        }

        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (fitHeight) {
            if (ratio != 0.0f && heightSize > 0 && heightMode == View.MeasureSpec.EXACTLY) {
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, (heightSize - target.getPaddingBottom() - target.getPaddingTop()) / ratio);
                fitHeight = true;
            }
        }
    }
}
