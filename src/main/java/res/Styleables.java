/*
 * Pairs each styleable attribute array from the app's R with the index constants of its
 * attributes: a widget obtains a TypedArray with the int[] and reads each attribute at its index
 * constant.
 */
package res;

import org.zenleza.realbarcode.R;

/**
 * Styleable arrays and attribute indices read by the widgets of app.niska.layout (declared in
 * res/values/attrs.xml).
 */
public final class Styleables {
    /**
     * Only the static fields are used; the private constructor stops instances.
     */
    private Styleables() {
    }

    public static final int[] AutoTextView = R.styleable.AutoTextView;
    public static final int AutoTextView_autoDrawableScale = R.styleable.AutoTextView_autoDrawableScale;
    public static final int AutoTextView_autoTextRatio = R.styleable.AutoTextView_autoTextRatio;
    public static final int AutoTextView_autoVertical = R.styleable.AutoTextView_autoVertical;

    /**
     * Same three attribute names as AutoTextView, but these indices belong to the AutoEditText
     * array and must be used with its TypedArray.
     */
    public static final int[] AutoEditText = R.styleable.AutoEditText;
    public static final int AutoEditText_autoDrawableScale = R.styleable.AutoEditText_autoDrawableScale;
    public static final int AutoEditText_autoTextRatio = R.styleable.AutoEditText_autoTextRatio;
    public static final int AutoEditText_autoVertical = R.styleable.AutoEditText_autoVertical;

    public static final int[] PercentConstraintLayout = R.styleable.PercentConstraintLayout;
    public static final int PercentConstraintLayout_dimensionRatio = R.styleable.PercentConstraintLayout_dimensionRatio;

    public static final int[] PercentConstraintLayout_Layout = R.styleable.PercentConstraintLayout_Layout;
    public static final int PercentConstraintLayout_Layout_keepAspect = R.styleable.PercentConstraintLayout_Layout_keepAspect;
}
