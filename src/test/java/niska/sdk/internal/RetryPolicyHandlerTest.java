/*
 * Checks RetryPolicyHandler's per-mark count of failures. An anonymous CalibrationFragment counts
 * its switchPage and onProcessorOutput calls. failure builds a Fail FullResult whose
 * ProcessorOutput carries a mark id and a result code. The test feeds failures in a fixed order
 * and checks onResultReady's return value and both counters.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.VerifyResult;

@RunWith(RobolectricTestRunner.class)
public class RetryPolicyHandlerTest {
    /**
     * These count the fragment's overridden calls, which shows whether giving up switched the page
     * and recorded the output.
     */
    private final AtomicInteger pages = new AtomicInteger();
    private final AtomicInteger recorded = new AtomicInteger();

    private final CalibrationFragment fragment = new CalibrationFragment() {
        @Override
        public void switchPage(Runnable resume, Runnable showResult) {
            pages.incrementAndGet();
        }

        @Override
        public void onProcessorOutput(JNIProccessor.ProcessorOutput output, boolean flag) {
            recorded.incrementAndGet();
        }
    };

    private static FullResult failure(String markId, int code) {
        JNIProccessor.ProcessorOutput output = new JNIProccessor.ProcessorOutput();
        output.markID = markId;
        output.type = "SuperQR";
        output.result = code;
        // Only the SuperQR type, one true flag and the output are filled; the rest is empty, null,
        // zero or false.
        BarcodeProcessingResult info = new BarcodeProcessingResult(MarkType.SuperQR, "", true, null, null, false, false,
                null, 0, null, false, "", null, null, null, null, null, null, null, null, false,
                false, false, false, false, output, null);
        return new FullResult(info, VerifyResult.Fail);
    }

    @Test
    public void givesUpOnTheThirdFailureOfAMark() {
        // The activity is built without setup(), so it is never created or resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RetryPolicyHandler handler = new RetryPolicyHandler(activity, fragment);
        CameraController2 controller = new CameraController2(activity);
        Runnable nothing = () -> { };

        // Code 687 failures are counted: m1's first and second return false.
        assertFalse(handler.onResultReady(controller, failure("m1", 687), nothing, nothing));
        assertFalse(handler.onResultReady(controller, failure("m1", 687), nothing, nothing));
        // Another mark's failures are counted on their own.
        assertFalse(handler.onResultReady(controller, failure("m2", 687), nothing, nothing));
        // m1's third failure returns true, since m2's failure in between did not add to it, and it
        // causes exactly one page switch and one recorded output.
        assertTrue(handler.onResultReady(controller, failure("m1", 687), nothing, nothing));
        assertEquals(1, pages.get());
        assertEquals(1, recorded.get());
        // The count starts again after giving up, and a code outside the retry codes is not counted.
        assertFalse(handler.onResultReady(controller, failure("m1", 687), nothing, nothing));
        for (int i = 0; i < 3; i++) {
            // Three code 1 failures for m3 would reach the limit if they were counted, yet each
            // returns false.
            assertFalse(handler.onResultReady(controller, failure("m3", 1), nothing, nothing));
        }
    }
}
