/*
 * Checks the sizing, layout and touch handling of the app's custom views: AutoTextView,
 * PercentConstraintLayout, TopCropImageView and FocalLengthSelector. Each view is built on a plain
 * Activity with attributes from Robolectric's attribute-set builder. Each test then drives the
 * view with explicit measure, layout or touch calls and checks the numbers that come out.
 */
package app.niska.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zenleza.realbarcode.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A bare Activity is enough to give the views a context and resources, without starting the
     * app's own screens.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an EXACTLY measure spec, so the view is given this exact size.
     */
    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void autoTextViewTakesItsTextSizeFromHeightOverRatio() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoTextRatio, "4")
                .addAttribute(R.attr.autoVertical, "true")
                .build();
        AutoTextView view = new AutoTextView(activity, attrs);
        view.setPadding(0, 10, 0, 10);

        // Worked example: a height of 120 minus 10 + 10 of vertical padding leaves 100, and 100
        // divided by the ratio 4 gives the 25 px text size that is asserted.
        view.measure(exactly(300), exactly(120));

        assertEquals(25f, view.getTextSize(), 0.01f);
    }

    @Test
    public void percentConstraintLayoutResolvesChildrenAgainstNoMoreThanHeightTimesThreeQuarters() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dimensionRatio, "4:3")
                .build();
        PercentConstraintLayout layout = new PercentConstraintLayout(activity, attrs);
        // The "4:3" attribute is parsed into the float 4/3.
        assertEquals(4f / 3f, layout.getDimensionRatio(), 0.0001f);
        View child = new View(activity);
        AttributeSet childAttrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "0dp")
                .addAttribute(android.R.attr.layout_height, "0dp")
                .addAttribute(R.attr.layout_widthPercent, "100%")
                .addAttribute(R.attr.layout_heightPercent, "50%")
                .build();
        layout.addView(child, layout.generateLayoutParams(childAttrs));

        // With a 1000 x 400 space the cap is 400 × 3/4 = 300. The 100% width becomes 300 and the
        // 50% height becomes 150, so both percentages are taken of 300, not of 1000 or 400.
        layout.measure(exactly(1000), exactly(400));

        assertEquals(300, child.getMeasuredWidth());
        assertEquals(150, child.getMeasuredHeight());
    }

    @Test
    public void topCropImageViewScalesToTheViewWidthFromTheTop() {
        TopCropImageView view = new TopCropImageView(activity, null);
        // laid out before its image is set
        view.layout(0, 0, 400, 600);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));

        // A second layout with the same bounds makes the view work out its matrix again, now that
        // it has a drawable. The 100 px wide bitmap in a 400 px wide view gives a scale of 4 on
        // both axes. The translation is 0, so the image is anchored at the top-left, and its
        // scaled height of 200 is cut at the bottom rather than centred.
        view.layout(0, 0, 400, 600);

        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(4f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(4f, values[Matrix.MSCALE_Y], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void tappingAFocalLengthCallsTheListenerButSettingThemDoesNot() {
        FocalLengthSelector selector = new FocalLengthSelector(activity, null);
        List<Float> calls = new ArrayList<>();
        selector.setOnFocalLengthChangedListener(calls::add);
        selector.setFocalLengths(Arrays.asList(1.0f, 2.0f, 3.0f), 0);
        // Setting the values and the selected index 0 must not notify the listener; only a tap
        // does.
        assertTrue(calls.isEmpty());
        // An UNSPECIFIED spec lets the selector choose its own size, which the test then reads
        // back to place its taps.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        selector.measure(spec, spec);
        selector.layout(0, 0, selector.getMeasuredWidth(), selector.getMeasuredHeight());

        // three equal slots: the last one's centre lies five sixths of the way across
        float x = selector.getWidth() * 5f / 6f, y = selector.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the slot under that
        // point.
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(Arrays.asList(3.0f), calls);
    }

    @Test
    public void focalLengthsSetAfterLayoutAreTappedWhereTheyAreDrawn() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // This two-slot selector is only measured, never shown, so its width can be compared with
        // the three-slot one.
        FocalLengthSelector two = new FocalLengthSelector(activity, null);
        two.setFocalLengths(Arrays.asList(1.0f, 2.0f), 0);
        two.measure(spec, spec);
        FocalLengthSelector selector = new FocalLengthSelector(activity, null);
        List<Float> calls = new ArrayList<>();
        selector.setOnFocalLengthChangedListener(calls::add);
        selector.setFocalLengths(Arrays.asList(1.0f, 2.0f, 3.0f), 0);
        selector.measure(spec, spec);
        selector.layout(0, 0, selector.getMeasuredWidth(), selector.getMeasuredHeight());
        // one slot more makes the row one pitch wider
        float pitch = selector.getMeasuredWidth() - two.getMeasuredWidth();

        // two values in the same width: the row stays centred, the second slot half a pitch right of the centre
        selector.setFocalLengths(Arrays.asList(1.0f, 2.0f), 0);
        // The second of two slots spans from the centre to one pitch right of it, so 0.6 pitch
        // falls inside it. Under the stale three-slot layout, the middle slot spans ±0.5 pitch, so
        // 0.6 pitch would land in the third slot instead; the assertion tells the two layouts
        // apart.
        float x = selector.getWidth() / 2f + 0.6f * pitch, y = selector.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(Arrays.asList(2.0f), calls);
    }
}
