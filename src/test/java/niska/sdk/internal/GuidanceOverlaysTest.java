/*
 * Checks how processor guidance reaches the screen. The first test stacks a GuidanceOverlay over
 * an AlignmentDeviceView laid out at a fixed 1000 x 1600 px. It feeds ReferenceResults through a
 * JNIProccessor.Callback lambda that forwards each one to both views, then reads the overlay's
 * label and icon and the alignment view's mark location. The second test checks the start and end
 * values of AngleEvaluator's rotation tween. guidance builds the results from a type string and
 * eight corner coordinates.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zenleza.realbarcode.R;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidanceOverlaysTest {

    /**
     * Only type and points are set, so squareIndex keeps its default, and the callback passes that
     * to setIndex.
     */
    private static JNIProccessor.ReferenceResult guidance(String type, float... points) {
        JNIProccessor.ReferenceResult result = new JNIProccessor.ReferenceResult();
        result.type = type;
        result.points = points;
        return result;
    }

    @Test
    public void processorGuidanceShowsOnBothOverlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        AlignmentDeviceView alignment = new AlignmentDeviceView(activity);
        GuidanceOverlay overlay = new GuidanceOverlay(activity);
        screen.addView(alignment, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        // Measuring and laying out by hand at 1000 x 1600 gives the normalised points fixed pixel
        // positions, with no real screen involved.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1000, 1600);
        // The forwarding the presenter's guidance callback does on the UI thread.
        JNIProccessor.Callback callback = result -> {
            overlay.showState(result.type, false);
            alignment.setIndex(result.squareIndex);
            alignment.setPoints(result.points);
        };
        TextView label = overlay.findViewById(R.id.guidanceLabel);
        ImageView icon = overlay.findViewById(R.id.guidanceIcon);

        // The corners span 0.4 to 0.6 on both axes; the expected centre is 500 px on each axis and
        // the size 200 px, which is 0.2 of the 1000 px width.
        callback.onReferenceSquareDetected(guidance("MOVE_CLOSER", 0.4f, 0.4f, 0.6f, 0.4f, 0.6f, 0.6f, 0.4f, 0.6f));
        assertEquals("Move closer", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertNull(icon.getDrawable());
        assertEquals(500f, alignment.getMarkLocation().getCenter().x, 1f);
        assertEquals(500f, alignment.getMarkLocation().getCenter().y, 1f);
        assertEquals(200f, alignment.getMarkLocation().getSize(), 1f);

        // The square moves 0.1 to the right, so the expected centre x goes from 500 to 600 px;
        // only x is checked again.
        callback.onReferenceSquareDetected(guidance("PAN_LEFT", 0.5f, 0.4f, 0.7f, 0.4f, 0.7f, 0.6f, 0.5f, 0.6f));
        // The arrow and the label take turns (Robolectric plays animations to their end at once).
        assertTrue(overlay.animator.isRunning());
        // Advancing the looper 100 ms runs the pending step of the alternation, after which the
        // label shows the new text and the icon has its blue fill.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("Move left", label.getText().toString());
        assertEquals(Color.parseColor("#FF1E88E5"),
                ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        assertEquals(600f, alignment.getMarkLocation().getCenter().x, 1f);
    }

    @Test
    public void markRotationTweenStartsAtTheOldAngleAndEndsAtTheNewOne() {
        // At fraction 0 the result must equal the start angle. At fraction 1 it is compared only
        // modulo a quarter turn, because taking the shorter way across the wrap can end outside 0
        // to π/2.
        AngleEvaluator evaluator = new AngleEvaluator();
        float quarter = (float) (Math.PI / 2);
        // {start, end}: a short step down, and a step up that is shorter across the wrap.
        float[][] steps = {{1.0f, 0.8f}, {0.1f, 1.4f}};
        for (float[] step : steps) {
            assertEquals(step[0], evaluator.evaluateAngle(0f, step[0], step[1]), 1e-4f);
            float last = evaluator.evaluateAngle(1f, step[0], step[1]);
            // The double modulo folds negative results into [0, π/2); for the step 0.1 to 1.4, an
            // end value of 1.4 - π/2 ≈ -0.171 folds back to 1.4.
            assertEquals(step[1], ((last % quarter) + quarter) % quarter, 1e-4f);
        }
    }
}
