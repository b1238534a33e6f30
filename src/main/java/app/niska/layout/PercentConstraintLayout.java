/*
 * A ConstraintLayout that supports percent-based child sizes through PercentLayoutHelper and caps
 * its own width by a width-to-height ratio read from its dimensionRatio attribute (default
 * 1.3333334, about 4:3). Children get PercentLayoutParams, which carry the percent info and a
 * keepAspect flag. Each measure pass narrows the width to fit the ratio and resolves percent sizes
 * against it. It then gives keep-aspect ImageViews a constraint ratio from their drawable and runs
 * the base measure, repeating it once if the helper reports a child too small. After layout the
 * helper restores the children's original params.
 */
package app.niska.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentLayoutHelper;

import res.Styleables;

import kotlin.math.MathKt;
import kotlin.text.StringsKt;

/**
 * Keep stops code shrinking from removing or renaming the class, so it can still be created by
 * name, for example from layout XML.
 */
@Keep
public final class PercentConstraintLayout extends ConstraintLayout {

    /**
     * Width divided by height; NaN turns off the width cap in onMeasure.
     */
    private float dimensionRatio = 1.3333334f;

    public PercentConstraintLayout(Context context) {
        this(context, null, 0);
    }

    private final PercentLayoutHelper mHelper;

    public final float getDimensionRatio() {
        return dimensionRatio;
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Percent sizes are written into the params only for the current pass; restoring them
        // means the next measure starts from the original values.
        mHelper.restoreOriginalParams();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Narrow the width so that it does not exceed height / dimensionRatio.
        if(!Float.isNaN(dimensionRatio)
                && heightSize != 0
                && heightSize < widthSize * dimensionRatio) {
            // E.g. width 1000, height 600, ratio 1.3333334: 600 < 1333.3, so the width becomes
            // round(600 / 1.3333334) = 450. A zero height skips the cap.
            widthSize = MathKt.roundToInt(heightSize / dimensionRatio);
        }

        // Percent sizes are resolved here, before the base measure, from the narrowed width.
        mHelper.adjustChildren(widthSize, widthSize);

        for (int i = 0, N = getChildCount(); i < N; i++) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutParams p = (PercentLayoutParams) params;
                if(p.isKeepAspect()) {
                    if (view instanceof ImageView) {
                        ImageView imgView = (ImageView) view;
                        if (imgView.getDrawable() != null) {
                            int dh = imgView.getDrawable().getIntrinsicHeight();
                            int dw = imgView.getDrawable().getIntrinsicWidth();
                            // ConstraintLayout's ratio string in width:height form, e.g. a 200 by
                            // 100 drawable gives "200:100"; setLayoutParams makes the view pick up
                            // the change.
                            p.dimensionRatio = dw + ":" + dh;
                            imgView.setLayoutParams(params);
                        }
                    }
                } else {
                    if (view instanceof ImageView) {
                        ImageView imgView = (ImageView) view;
                        if(imgView.getDrawable() != null) {
                            int dh = imgView.getDrawable().getIntrinsicHeight();
                            int dw = imgView.getDrawable().getIntrinsicWidth();
                        }
                    }
                }
            }
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The helper returns true after changing the params of a child that measured smaller than
        // its content needs, and the base measure then runs once more with those params.
        if (mHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Default children fill the parent in both directions.
     */
    @Override protected ConstraintLayout.LayoutParams generateDefaultLayoutParams() {
        return new PercentLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Every inflated child gets PercentLayoutParams, so the helper and the keepAspect check in
     * onMeasure can find them.
     */
    @Override public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLayoutParams(getContext(), attrs);
    }

    /**
     * Child layout params carrying percent layout info and a keep-aspect flag.
     */
    public static final class PercentLayoutParams extends ConstraintLayout.LayoutParams implements
            PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public PercentLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Null when no percent attribute is set; getPercentLayoutInfo creates the info later
            // in that case.
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
            if(percentInfo != null && percentInfo.aspectRatio == 0.0f) {
                // An aspect ratio of 0 is replaced by -1, the same value getPercentLayoutInfo
                // gives a new info.
                percentInfo.aspectRatio = -1.0f;
            }

            final TypedArray a = c.obtainStyledAttributes(attrs, Styleables.PercentConstraintLayout_Layout);

            // False when the attribute is absent; the array is recycled straight after.
            this.keepAspect = a.getBoolean(Styleables.PercentConstraintLayout_Layout_keepAspect, false);
            a.recycle();
        }

        /**
         * Although declared below the constructor, this initializer runs right after super() and
         * before the constructor body, so it does not overwrite the value read there.
         */
        private boolean keepAspect = false;

        /**
         * Creates an empty info on demand for params built without attributes, so the helper never
         * receives null.
         */
        @Override public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            if (percentInfo == null) {
                percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
                percentInfo.aspectRatio = -1.0f;
            }
            return percentInfo;
        }

        public final boolean isKeepAspect() {
            return keepAspect;
        }

        @Override protected void setBaseAttributes(TypedArray a,
                                                   int widthAttr,
                                                   int heightAttr) {
            // Width and height are read through the helper instead of the base implementation.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

        public PercentLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Parses "16:9", "W,16:9", "H,16:9" or a plain number such as "1.5" into width divided by
     * height. An "H" prefix swaps the parts, so "H,4:3" gives 0.75 while "4:3" gives 1.3333334. A
     * missing string, an unparsable number, or a ratio with a zero or negative part gives NaN.
     */
    public final float parseDimensionRatio(TypedArray a, int index) {
        float value = Float.NaN;
        String ratio = a.getString(index);
        NumberFormatException e;
        if(ratio != null) {
            int len = ratio.length();
            int commaIndex = StringsKt.indexOf(ratio, ',', 0, false);
            int start = 0;
            int dimensionRatioSide = -1;
            // A prefix counts only if the comma is neither first nor last; an unknown prefix such
            // as "X," is still skipped but selects no side.
            if(commaIndex > 0 && commaIndex < len - 1){
                String dimension = ratio.substring(0, commaIndex);
                if(StringsKt.equals(dimension, "W", true)) {
                    dimensionRatioSide = 0;
                } else if(StringsKt.equals(dimension, "H", true)) {
                    dimensionRatioSide = 1;
                }
                start = commaIndex + 1;
            }

            int colonIndex = StringsKt.indexOf(ratio, ':', 0, false);
            // A colon at the very end goes to the single-number branch, where parsing "4:" fails
            // and the result stays NaN.
            if(colonIndex >= 0 && colonIndex < len - 1){
                String nominator = ratio.substring(start, colonIndex);
                String denominator = ratio.substring(colonIndex + 1);
                if(nominator.length() > 0 && denominator.length() > 0) {
                    try {
                        float nominatorValue = Float.parseFloat(nominator);
                        float denominatorValue = Float.parseFloat(denominator);
                        if(nominatorValue > 0 && denominatorValue > 0) {
                            if(dimensionRatioSide == 1) {
                                value = Math.abs(denominatorValue / nominatorValue);
                            } else {
                                value = Math.abs(nominatorValue / denominatorValue);
                            }
                        }
                    } catch(NumberFormatException e1){
                        e = e1;
                    }
                }
            } else {
                // Without a colon the rest is read as one number, e.g. "W,1.5" gives 1.5, and the
                // side is ignored.
                String r = ratio.substring(start);
                if(r.length() > 0) {
                    try {
                        value = Float.parseFloat(r);
                    } catch(NumberFormatException e2){
                        e = e2;
                    }
                }
            }
        }

        return value;
    }

    public final void setDimensionRatio(float dimensionRatio) {
        this.dimensionRatio = dimensionRatio;
    }

    public PercentConstraintLayout(Context context,
                                   AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentConstraintLayout(Context context,
                                   AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes the default ratio stays.
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = getContext().obtainStyledAttributes(attrs, Styleables.PercentConstraintLayout);
                int N = a.getIndexCount();
                for(int i = 0; i < N; i++) {
                    int attr = a.getIndex(i);
                    if (attr == Styleables.PercentConstraintLayout_dimensionRatio) {
                        // Only attributes actually present are visited, so an absent
                        // dimensionRatio keeps the default.
                        dimensionRatio = parseDimensionRatio(a, attr);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the attributes falls back to the default ratio.
                dimensionRatio = 1.3333334f;
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }

        }

        // Created last; onMeasure and onLayout both rely on it.
        mHelper = new PercentLayoutHelper(this);
    }

}
