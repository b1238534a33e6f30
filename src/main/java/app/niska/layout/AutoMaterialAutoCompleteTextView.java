/*
 * An autocomplete text field whose sizing is delegated to AutoSizeHelper. The helper is built from
 * this view's attributes in the constructor, adjusts the text in onMeasure and applies scaling in
 * onLayout, each time before the superclass call, so the base class measures and lays out whatever
 * the helper has set.
 */
package app.niska.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import androidx.appcompat.R;

import res.Styleables;

public final class AutoMaterialAutoCompleteTextView extends MaterialAutoCompleteTextView {

    final private AutoSizeHelper helper;
    public AutoMaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        // The two-argument constructor used by XML inflation passes the auto-complete style as the
        // default style attribute.
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public final AutoSizeHelper getHelper() {
        return helper;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        helper.applyScale(this, changed, left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        helper.onMeasureText(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AutoMaterialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text ratio, drawable scale and height flag indexes are passed in the order of
        // StyleableIds.
        StyleableIds styleableIds = new StyleableIds(
                Styleables.AutoTextView,
                Styleables.AutoTextView_autoTextRatio,
                Styleables.AutoTextView_autoDrawableScale, Styleables.AutoTextView_autoVertical
        );
        // Built after super(), from the same attribute set the base class received.
        helper = new AutoSizeHelper(context, styleableIds, attrs);
    }
}
