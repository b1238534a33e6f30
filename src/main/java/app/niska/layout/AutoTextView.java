package app.niska.layout;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import res.Styleables;

public final class AutoTextView extends androidx.appcompat.widget.AppCompatTextView {

    final private AutoSizeHelper helper;
    public AutoTextView(Context context, AttributeSet attrs) {
        // There is no default style attribute here, unlike the other auto-size views.
        this(context, attrs, 0);
    }

    public final AutoSizeHelper getHelper() {
        return helper;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The helper runs before the superclass, so the superclass lays out with whatever the
        // helper changed.
        helper.applyScale(this, changed, left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        helper.onMeasureText(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the AutoEditText styleable, not AutoTextView as the other auto-size views do. The
        // order of indexes is text ratio, drawable scale, height flag.
        StyleableIds styleableIds = new StyleableIds(
                Styleables.AutoEditText,
                Styleables.AutoEditText_autoTextRatio,
                Styleables.AutoEditText_autoDrawableScale, Styleables.AutoEditText_autoVertical
        );
        helper = new AutoSizeHelper(context, styleableIds, attrs);
        // The text set from attributes is rendered as HTML.
        setText(Html.fromHtml(getText().toString()));

    }
}
