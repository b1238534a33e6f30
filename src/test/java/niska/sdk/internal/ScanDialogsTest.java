/*
 * capture launches MainActivity, builds a TooBlur result whose ProcessorOutput carries the given
 * markStatus, and hands it to the CalibrationPresenter registered as JNIProccessor's callback.
 * After the looper idles, it checks that no ResultFragment was added. It then returns the first
 * child fragment of the first fragment, the ScanFragment, as the notice. The tests check which
 * dialog class each markStatus selects, and that the TooBlur notice's button runs the resume and
 * removes the notice.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.ScanFragment;
import app.lordevio.VerifyResult;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.fragment.ResultFragment;

/** The scanner's own notices for a too-blurry or too-dark capture, through the launcher's scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScanDialogsTest {
    /**
     * Counts runs of the resume handed over with the result; the button test expects exactly one.
     */
    private final AtomicInteger resumed = new AtomicInteger();

    private CalibrationDialogFragment2 capture(String markStatus) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JNIProccessor.ProcessorOutput output = new JNIProccessor.ProcessorOutput();
        output.markStatus = markStatus;
        output.calibrated = true;
        output.supported = true;
        BarcodeProcessingResult info = new BarcodeProcessingResult(MarkType.QRCode, "QR_CODE", false, "code",
                null, false, false, null, 0, null, false, "", null, null, null, null, null, null, null, null, false,
                false, false, true, false, output, null);
        // The cast relies on the launched scanner having put a CalibrationPresenter into
        // JNIProccessor's callbackRef.
        CalibrationPresenter presenter = (CalibrationPresenter) JNIProccessor.getInstance().callbackRef.get();
        // The verdict is TooBlur in both tests, so markStatus alone decides which notice class
        // appears.
        presenter.onResult(new FullResult(info, VerifyResult.TooBlur), resumed::incrementAndGet);
        // Idling runs the work posted to the main thread, so the fragments are in place before the
        // managers are read.
        shadowOf(Looper.getMainLooper()).idle();

        ScanFragment scanner = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ResultFragment);
        }
        return (CalibrationDialogFragment2) scanner.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void tooBlurryShowsItsNoticeWhoseButtonResumesScanning() {
        CalibrationDialogFragment2 notice = capture("TooBlur");
        assertTrue(notice instanceof PlainCalibrationDialog);
        assertEquals(notice.getString(resources.Strings.calib_new_title), notice.getBinding().message.getText().toString());

        // The click runs the resume once and dismisses the notice, which is no longer added after
        // the idle.
        notice.getBinding().positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, resumed.get());
        assertFalse(notice.isAdded());
    }

    @Test
    public void tooDarkShowsTheOtherNotice() {
        assertTrue(capture("TooDark") instanceof AlternateCalibrationDialog);
    }
}
